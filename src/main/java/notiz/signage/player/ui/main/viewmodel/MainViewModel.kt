/*
 * Drives a signage player's screen state from the device record that Playlist holds, and pushes
 * each state to the UI through one LiveData. Creating it starts a loop that pings the server with
 * the device MAC address every 45 seconds while the network is up. start() chooses a message, a
 * pairing code or playback. nextMedia() steps through the playlist until it finds media inside its
 * schedule, posts it, and then asks DownloadManager to fetch that media if it is not stored yet.
 * onCleared() cancels all three coroutine scopes, which stops the ping loop and any pending
 * playback or download work.
 */
package notiz.signage.player.ui.main.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bumptech.glide.load.HttpException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notiz.signage.player.R
import notiz.signage.player.data.DownloadManager
import notiz.signage.player.data.Playlist
import notiz.signage.player.data.repository.RetrofitClient
import notiz.signage.player.data.utils.BasePref
import notiz.signage.player.data.utils.NetworkUtils
import notiz.signage.player.data.utils.ScheduleHelper
import notiz.signage.player.domain.model.Content
import javax.inject.Inject

class MainViewModel @Inject constructor(
    private val application: Application,
    private val mPref: BasePref,
    private val mPlaylist: Playlist,
    private val mNetworkUtils: NetworkUtils
) : ViewModel() {

    /**
     * Screen states for the observer: playback of one item (cached tells whether its file is
     * already stored), no scheduled media, a text message with connection flag, or a pairing code.
     */
    sealed class SMainViewModel {
        data class StartSignage(val media: Content, val cached: Boolean) : SMainViewModel()
        data class NoScheduleMedia(val message: String) : SMainViewModel()
        data class DisplayMessage(val message: String, val isConnected: Boolean) : SMainViewModel()
        data class DisplayCode(val code: String) : SMainViewModel()
    }

    /**
     * Written with postValue because writers run on IO and Default threads.
     */
    private val uiManager = MutableLiveData<SMainViewModel>()
    /**
     * SupervisorJob keeps one failed playback or download coroutine from cancelling the others in
     * this scope.
     */
    private val asyncScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val mainThreadScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Runs only the endless ping loop and has no SupervisorJob, so an uncaught failure there ends
     * the loop.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.Default)


    private var mDownloadManager: DownloadManager = DownloadManager()

    companion object {
        var TAG = MainViewModel::class.java.name
    }

    /**
     * Observers get a read-only view, so only this class can emit states.
     */
    fun communicator(): LiveData<SMainViewModel> = uiManager

    fun start() {
        startSignage()
    }

    /**
     * The ping loop starts as soon as the object is built, before start() is called.
     */
    init {
        startPeriodicApiCall()
    }

    private fun startPeriodicApiCall() {
        viewModelScope.launch {
            while (true) {
                pingScreen()
                // Wait for 45 seconds before the next call
                delay(45000L)
            }
        }
    }

    /**
     * Returns quietly when offline; HTTP and other errors are logged and swallowed, so the loop
     * keeps running.
     */
    private suspend fun pingScreen() {
        val isNetworkAvailable = NetworkUtils.isNetworkAvailable(application)
        if (!isNetworkAvailable) {
            Log.w(TAG, "network is not connected can't proceed for network call")
            return
        }
        try {
            val macAddress = mNetworkUtils.getMacAddress()
            val joinRequest = withContext(Dispatchers.IO) {
                RetrofitClient.apiService.joinScreen(macAddress)
            }
            Log.d(TAG, "ping api response " + joinRequest.string() + " " + macAddress)
        } catch (e: HttpException) {
            Log.e(TAG, "pingScreen http exception $e")
        } catch (e: Exception) {
            Log.e(TAG, "pingScreen exception", e)
        }
    }


    private fun startSignage() {
        val device = mPlaylist.getDevice()
        Log.d(TAG, "startSignage: ")
        // Branch order matters: the null check comes first so the later branches can read device
        // fields safely.
        when {
            device == null -> {
                val message = application.getString(R.string.message_connect_server)
                uiManager.postValue(SMainViewModel.DisplayMessage(message, false))
            }

            !device.connected -> {
                uiManager.postValue(SMainViewModel.DisplayCode(device.code))
            }

            // Playback needs both playlistStatus and a non-empty playlist; initialize then rewind
            // starts from the first item.
            device.playlistStatus && !device.playlist.isNullOrEmpty() -> {
                mPlaylist.initialize(device.playlist)
                mPlaylist.rewind()
                nextMedia()
            }

            else -> {
                val message = application.getString(R.string.add_playlist_label)
                uiManager.postValue(SMainViewModel.DisplayMessage(message, false))
            }
        }
        // Runs after every branch except a null device; an orientation such as "1" is stored as 1,
        // and a non-numeric value throws, is caught and leaves the stored value as it was.
        try {
            val deviceOrientation = device?.orientation
            Log.d(TAG, "orientation $deviceOrientation")
            if (deviceOrientation != null && deviceOrientation != "")
                mPref.setInt(
                    "DEVICE_ORIENTATION",
                    deviceOrientation.toInt()
                )
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    fun nextMedia() {
        // An empty list posts nothing, so the screen keeps its last state.
        if (mPlaylist.mediaList.size == 0) {
            return
        }

        asyncScope.launch {
            // This check is what ends the skipping below; without any scheduled item, each
            // unscheduled pick launches another nextMedia() call.
            if (!mPlaylist.hasScheduledMedia()) {
                uiManager.postValue(SMainViewModel.NoScheduleMedia("No schedule media found"))
                return@launch
            }
            val media = mPlaylist.getNextMedia()
            val isScheduled = ScheduleHelper.isScheduled(media.schedule)
            if (!isScheduled) {
                nextMedia()
                Log.d(TAG, "current media is not scheduled")
                return@launch
            }
            Log.d(TAG, "media is scheduled $media")

            // The cache check runs on the main thread before the state is posted, so the flag
            // matches the file state when playback begins.
            withContext(Dispatchers.Main) {
                val cached = mPlaylist.isFileCached(media)
                uiManager.postValue(SMainViewModel.StartSignage(media, cached))
            }

            // Downloading is separate from playback: the current item plays at once, streamed or
            // cached, while its file is fetched for later.
            downloadNewMedia(media)
        }
    }

    override fun onCleared() {
        super.onCleared()
        asyncScope.cancel()
        mainThreadScope.cancel()
        viewModelScope.cancel()
    }

    /**
     * A request passes four checks in turn: network up, media not yet stored, both cache paths
     * present, downloader idle. If the downloader is busy, the request is only logged and not
     * queued.
     */
    private fun downloadNewMedia(media: Content) {
        asyncScope.launch {
            val isNetworkAvailable = NetworkUtils.isNetworkAvailable(application)
            if (!isNetworkAvailable) {
                Log.w(TAG, "network is not connected can't proceed for network call")
                return@launch
            }
            val notDownloadedYet = mPlaylist.hasDownloadableMedia(media)
            if (!notDownloadedYet) {
                Log.d(TAG, "Media already downloaded")
                return@launch
            }

            Log.d(TAG, "downloading request has been start for media " + media.url)

            val tempPath = mPref.getDefaultCachePath(Playlist.WORKING_DIR_TEM)
            val finalPath = mPref.getDefaultCachePath(Playlist.WORKING_DIR)
            if (tempPath == null || finalPath == null) {
                Log.d(TAG, "downloading request failed due to null path")
                return@launch
            }
            if (mDownloadManager.isDownloaderRunning())
                Log.d(TAG, "downloader is already downloading files")
            else
                mDownloadManager.start(media, tempPath, finalPath)
        }
    }

    /**
     * Rewinding makes playback start again from the first playlist item, whether or not the cache
     * was cleared.
     */
    fun restart(clearCache: Boolean) {
        asyncScope.launch {
            // The cache clear runs on IO, and playback starts again only once it has finished.
            if (clearCache) {
                mPref.clearCache()
            }
            mPlaylist.rewind()
            nextMedia()
        }
    }

}
