/*
 * Plays a video in an ExoPlayer on a TextureView inside the inflated frame and loops it until
 * BaseFragment's timer or a playback error moves the playlist on. onCreateView turns the view to
 * the stored orientation unless the fragment sits inside a canvas. An IO coroutine then asks the
 * playlist whether the file is cached and picks the local path or the URL, and the player is built
 * on the main thread. The setters take effect only when called before onCreateView, which reads
 * fitXY, isCanvaFragment and backgroundColor.
 */
package notiz.signage.player.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notiz.signage.player.R
import notiz.signage.player.data.utils.AnimUtils
import notiz.signage.player.ui.base.BaseFragment

/**
 * Plays a video, from the cache when it is there, otherwise from its URL.
 */
@AndroidEntryPoint
class ExoPlayerFragment : BaseFragment() {

    private var fitXY: Boolean = false
    private var isCanvaFragment: Boolean = false
    private var isCached = true
    private var backgroundColor: String? = null
    var player: ExoPlayer? = null
    val TAG = "ExoPlayerFragment"

    /**
     * The scope is this fragment's own and uses a SupervisorJob; onDestroyView cancels it, so a
     * lookup still running when the view goes away does not reach play.
     */
    private val asyncScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun setFitXY(fitXY: Boolean, isCanvaFragment: Boolean) {
        this.fitXY = fitXY
        this.isCanvaFragment = isCanvaFragment
    }

    fun setCached(isCached: Boolean) {
        this.isCached = isCached
    }

    fun setBackgroundColor(color: String) {
        this.backgroundColor = color
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.vlc_player_fragment, container, false)
        // Color.parseColor throws on a string it cannot read, so the colour must already be in a
        // form such as #RRGGBB or #AARRGGBB.
        backgroundColor?.let { view.setBackgroundColor(Color.parseColor(it)) }
        if (!isCanvaFragment) {
            AnimUtils.rotateView(mPref.getInt("DEVICE_ORIENTATION"), view, requireActivity().windowManager)
        }
        asyncScope.launch {
            // As in ImageFragment, the cache decides what plays.
            isCached = mPlaylist.isFileCached(media!!)
            val path = if (isCached) mPlaylist.getFilePath(media!!) else media!!.url
            withContext(Dispatchers.Main) {
                play(view.findViewById(R.id.mainFrameLayoutExoplayer), path)
            }
        }
        return view
    }

    private fun play(layout: FrameLayout, path: String) {
        // The lookup may finish after the fragment has left its activity, and then nothing is
        // built.
        if (activity == null) {
            return
        }
        Log.d(TAG, "playing video path is ----> $path")
        // A TextureView is drawn as an ordinary view, so the rotation and translation set by
        // AnimUtils apply to the video as well.
        val surface = TextureView(requireContext())
        layout.addView(surface, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER
        ))
        player = ExoPlayer.Builder(requireContext()).build().apply {
            setVideoTextureView(surface)
            addListener(object : Player.Listener {
                override fun onVideoSizeChanged(videoSize: VideoSize) {
                    // fitXY stretches the video over the whole frame; otherwise it keeps its shape.
                    if (fitXY || videoSize.width == 0 || videoSize.height == 0) return
                    // The smaller of the two ratios makes the video fit inside the frame. For
                    // example, a 1920x1080 video with square pixels in a 1080x1920 frame gives
                    // min(0.5625, 1.78) = 0.5625 and a centred 1080x607 surface.
                    val scale = minOf(
                        layout.width / (videoSize.width * videoSize.pixelWidthHeightRatio),
                        layout.height / videoSize.height.toFloat()
                    )
                    surface.layoutParams = FrameLayout.LayoutParams(
                        (videoSize.width * videoSize.pixelWidthHeightRatio * scale).toInt(),
                        (videoSize.height * scale).toInt(),
                        Gravity.CENTER
                    )
                }

                override fun onPlayerError(error: PlaybackException) {
                    Log.e(TAG, "onPlayerError: ", error)
                    // A file or URL that cannot be played skips straight to the next media instead
                    // of waiting out its duration.
                    playlistController?.nextMedia(playlistID)
                }
            })
            // Looping keeps a short video running until BaseFragment's timer moves on; a media
            // without a numeric duration keeps looping.
            repeatMode = Player.REPEAT_MODE_ALL
            setMediaItem(MediaItem.fromUri(path))
            prepare()
            playWhenReady = true
        }
    }

    override fun onDestroyView() {
        // The scope is cancelled before the player is released, so a pending lookup cannot start
        // another player afterwards. Releasing frees the player's decoder and surface.
        asyncScope.cancel()
        player?.release()
        player = null
        super.onDestroyView()
    }
}
