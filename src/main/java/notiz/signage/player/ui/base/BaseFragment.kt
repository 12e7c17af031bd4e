package notiz.signage.player.ui.base

import android.os.Handler
import android.os.Looper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import notiz.signage.player.data.Playlist
import notiz.signage.player.data.utils.BasePref
import notiz.signage.player.domain.IPlaylistController
import notiz.signage.player.domain.model.Content

/**
 * Parent of the media fragments: shows its media for media.duration seconds, then asks its
 * playlist controller for the next one.
 */
@AndroidEntryPoint
open class BaseFragment : Hilt_BaseFragment() {

    @Inject
    lateinit var mPref: BasePref

    @Inject
    lateinit var mPlaylist: Playlist

    var playlistController: IPlaylistController? = null
    var playlistID: Int = -1

    /**
     * The media MediaFactory put into the arguments.
     */
    val media: Content?
        get() = arguments?.getSerializable("extra_media") as? Content

    private val handler = Handler(Looper.getMainLooper())
    private val timeout = Runnable { playlistController?.nextMedia(playlistID) }

    fun addPlaylistController(controller: IPlaylistController, id: Int) {
        playlistController = controller
        playlistID = id
    }

    override fun onResume() {
        super.onResume()
        resetTime()
    }

    override fun onPause() {
        handler.removeCallbacks(timeout)
        super.onPause()
    }

    /**
     * Starts the media's duration again from now; a media without a numeric duration stays.
     */
    fun resetTime() {
        handler.removeCallbacks(timeout)
        val seconds = media?.duration?.trim()?.toLongOrNull() ?: return
        handler.postDelayed(timeout, seconds * 1000)
    }
}
