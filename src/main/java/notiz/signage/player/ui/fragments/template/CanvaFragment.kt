/*
 * Renders a canvas layout from the JSON in media.canva. onResume parses it into CanvasData,
 * ZoneDesigner sizes and places one FrameLayout per canvas object inside zoneContainer, and
 * ZoneManager turns each object into a list of Content. The first item of each list is shown as a
 * child fragment that replaces that zone's view, and this fragment is registered as the child's
 * IPlaylistController so nextMedia can step through the list. Image and video items also start a
 * download on asyncScope, and onPause cancels those downloads. onCreateView must create
 * zoneContainer and zoneManager before onResume uses them, and rewind must run after every zone is
 * parsed and before any nextMedia call.
 */
package notiz.signage.player.ui.fragments.template

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.gson.GsonBuilder

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import notiz.signage.player.R
import notiz.signage.player.data.DownloadManager
import notiz.signage.player.data.MediaFactory
import notiz.signage.player.data.Playlist
import notiz.signage.player.data.utils.AnimUtils
import notiz.signage.player.domain.IPlaylistController
import notiz.signage.player.domain.model.CanvasData
import notiz.signage.player.domain.model.CanvasObject
import notiz.signage.player.domain.model.CanvasObjectDeserializer
import notiz.signage.player.domain.model.Content
import notiz.signage.player.ui.fragments.ExoPlayerFragment
import notiz.signage.player.ui.fragments.ImageFragment
import notiz.signage.player.ui.fragments.WebViewFragment
import notiz.signage.player.ui.main.viewmodel.MainViewModel

@AndroidEntryPoint
class CanvaFragment : Hilt_CanvaFragment(), IPlaylistController {

    private val TAG = "CanvaFragment"
    private lateinit var zoneManager: ZoneManager
    private lateinit var zoneContainer: FrameLayout
    /**
     * The IO dispatcher with a SupervisorJob means one failing download coroutine does not cancel
     * the others or the scope itself.
     */
    private val asyncScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * setupZones sets this value, and image and video fragments receive it. It stays null until
     * zones are laid out.
     */
    private var backgroundColor: String? = null
    private var mDownloadManager: DownloadManager = DownloadManager()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout
        val view = inflater.inflate(R.layout.fragment_canva, container, false)
        // Initialize zoneContainer
        zoneContainer = view.findViewById(R.id.zone_container_1)
        // A new ZoneManager is made for each view, so its media lists and pointers start empty
        // whenever the view is recreated.
        zoneManager = ZoneManager(requireContext())

        Log.d(TAG, "rotation ${mPref.getInt("DEVICE_ORIENTATION")}")

        // The whole inflated view is rotated by the stored DEVICE_ORIENTATION. ZoneDesigner reads
        // the same preference to swap width and height when it scales.
        AnimUtils.rotateView(mPref.getInt("DEVICE_ORIENTATION"), view,  requireActivity().windowManager)

        return view
    }

    override fun onResume() {
        super.onResume()
        // Zones are laid out once per view; a later resume keeps them and the children playing in
        // them.
        if (zoneContainer.childCount > 0) {
            return
        }
        try {
            media?.let {
                Log.d(TAG, "canva object: ${it.canva}")

                // Registering CanvasObjectDeserializer makes Gson build each CanvasObject with it
                // instead of with default reflection.
                val canvasData = GsonBuilder()
                    .registerTypeAdapter(CanvasObject::class.java, CanvasObjectDeserializer())
                    .create()
                    .fromJson(it.canva, CanvasData::class.java)

                // Gson returns null for null or empty JSON input, and in that case no zones are
                // built.
                canvasData?.let {
                    setupZones(it, false)
                }
            }

        } catch (e: Exception) {
            // Malformed canvas JSON, a bad background colour or a null src in ZoneManager all end
            // up here. Zones added before the failure stay, and because the container is then
            // non-empty, later resumes return early.
            Log.e(TAG, "onResume: ", e)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling the scope's jobs stops download coroutines started from this fragment once it
        // leaves the foreground; the scope stays usable for downloads after a resume.
        asyncScope.coroutineContext.cancelChildren()
    }

    /**
     * With overlay false, zones are scaled to the screen, and the only caller here passes false.
     */
    private fun setupZones(zones: CanvasData, overlay: Boolean) {
        media?.let {
            // The transparent default is replaced by zones.background when the canvas has one.
            // Color.parseColor throws on a malformed value, and onResume's catch handles that.
            backgroundColor = zones.background ?: "#00000000"
        }
        Log.d(TAG, "background color ${backgroundColor}")
        zoneContainer.setBackgroundColor(Color.parseColor(backgroundColor))

        // Each object gets its own zone view. The view's generated id becomes the zoneID in its
        // Content, which is how showFragment finds the container to fill.
        zones.objects.forEach { zone ->
            val zoneView: FrameLayout = ZoneDesigner.design(
                zones.canvasWidth,
                zones.canvasHeight,
                zone,
                requireContext(),
                overlay,
                mPref.getInt("DEVICE_ORIENTATION")
            )

            zoneContainer.addView(zoneView)
            Log.d(TAG, "zones $zone")

            zoneManager.parse(zoneView.id, zone)
        }

        // mediaList holds one list per zone that produced content, so listSize can be smaller than
        // zones.objects.size. The indexes below are list positions, not zone ids.
        val listSize = zoneManager.mediaList.size
        Log.d(TAG, "media list size ${listSize}")
        // rewind adds a pointer of -1 for each list, so the first nextMedia(index) below returns
        // item 0.
        zoneManager.rewind()

        for (index in 0 until listSize) {
            val media = zoneManager.nextMedia(index)
            showFragment(media, index)
        }
    }

    /**
     * Runs on the IO scope. The request is dropped, not retried, when the media needs no download,
     * when either cache path is null, or when the downloader is already busy.
     */
    private fun downloadNewMedia(media: Content) {
        asyncScope.launch {
            if (!mPlaylist.hasDownloadableMedia(media)) {
                Log.d(MainViewModel.TAG, "Media already downloaded")
                return@launch
            }

            Log.d(MainViewModel.TAG, "downloading request has been start for media ${media.url}")
            val tempFilePath = mPref.getDefaultCachePath(Playlist.WORKING_DIR_TEM)
            val targetFilePath = mPref.getDefaultCachePath(Playlist.WORKING_DIR)

            if (tempFilePath == null || targetFilePath == null) {
                Log.d(MainViewModel.TAG, "downloading request failed due to null path")
                return@launch
            }

            if (!mDownloadManager.isDownloaderRunning()) {
                mDownloadManager.start(media, tempFilePath, targetFilePath)
            } else {
                Log.d(MainViewModel.TAG, "downloader is already downloading files")
            }
        }
    }

    /**
     * Builds the fragment for one Content and places it in that content's zone. index is the
     * mediaList position registered with the fragment.
     */
    private fun showFragment(media: Content, index: Int) {
        if (!isAdded) {
            Log.w(TAG, "fragment not added yet")
            return
        }

        // The result is nullable. When it is null, none of the type checks below match and nothing
        // is shown.
        val fragment = MediaFactory.create(media)

        if (fragment is ImageFragment) {
            fragment.apply {
                setCached(false)
                setFitXY(media.mediaDetails.fitXY, true)
                Log.d(TAG, "fitXY ${media.mediaDetails.fitXY}")
                backgroundColor?.let { setBackgroundColor(it) }
            }
            downloadNewMedia(media)
        }

        if (fragment is WebViewFragment) {
            fragment.setFitXY(media.mediaDetails.fitXY)
        }

        if (fragment is ExoPlayerFragment) {
            fragment.apply {
                setCached(false)
                setFitXY(media.mediaDetails.fitXY, true)
                Log.d(TAG, "fitXY ${media.mediaDetails.fitXY}")
                backgroundColor?.let { setBackgroundColor(it) }
            }
            downloadNewMedia(media)
        }

        fragment?.apply {
            // Registers this fragment with index, so nextMedia(index) advances this same zone's
            // list.
            addPlaylistController(this@CanvaFragment, index)
            Log.d(TAG, "showFragment: $media")
            val canvaDesignChild = zoneContainer.findViewById<View>(media.zoneID)
            try {
                // A zoneID of -1, or an id with no matching view in zoneContainer, leaves no
                // container to place the fragment into.
                if (media.zoneID != -1 && canvaDesignChild != null) {
                    // replace removes whatever fragment the zone was showing. The fragment manager
                    // applies the commit later, not immediately.
                    this@CanvaFragment.childFragmentManager.beginTransaction().replace(media.zoneID, this).commit()
                } else {
                    Log.w(TAG, "failed to show fragment ....!")
                }
            } catch (e: Exception) {
                Log.e(TAG, "showFragment: ", e)
            }
        }
    }

    /**
     * playlistID is a mediaList index. For a zone with 3 items, repeated calls after the first
     * item show items 1, 2, 0, 1 and so on.
     */
    override fun nextMedia(playlistID: Int) {
        Log.d(TAG, "nextMedia: $playlistID")

        val media = zoneManager.nextMedia(playlistID)
        showFragment(media, playlistID)
    }

    override fun restartPlayer(clearCache: Boolean) {
        // ignore
    }

}
