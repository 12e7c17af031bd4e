/*
 * Shows a placeholder layout and checks the playlist for scheduled media every five seconds, from
 * onResume until onStop. Each check runs on the IO pool; when media is found, the registered
 * IScheduler's onStart runs on the main thread. The loop keeps going after a hit, so onStart can
 * fire on every tick until the fragment stops.
 */
package notiz.signage.player.ui.fragments.schedule

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notiz.signage.player.R
import notiz.signage.player.data.Playlist
import notiz.signage.player.ui.fragments.message.MessageFragment

@AndroidEntryPoint
class NoScheduleFragment : Hilt_NoScheduleFragment() {

    @Inject
    lateinit var mPlaylist: Playlist

    private var mIScheduler: IScheduler? = null
    /**
     * This scope is not tied to the fragment lifecycle, so polling stops only when onStop cancels
     * its loop; onResume starts a new one.
     */
    private val pollingScope = CoroutineScope(Dispatchers.Default)

    companion object {
        private const val CONNECTION_KEY = "CONNECTION_KEY"
        private const val MESSAGE_KEY = "MESSAGE_KEY"

        var TAG: String = NoScheduleFragment::class.java.name

        fun newInstance(
            message: String?,
        ): MessageFragment {
            val args = Bundle().apply { putString(MESSAGE_KEY, message) }
            val fragment = MessageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.noschedule_fragment, container, false)
    }

    interface IScheduler {
        fun onStart()
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one; with no listener, a
     * tick that finds media does nothing.
     */
    fun addScheduleListener(listener: IScheduler) {
        this.mIScheduler = listener
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: ")
        startPeriodicApiCall()
    }

    override fun onStop() {
        super.onStop()
        // cancelChildren stops the loop but leaves the scope usable, so the next onResume can
        // launch a new loop in it.
        pollingScope.coroutineContext.cancelChildren()
    }


    private fun startPeriodicApiCall() {
        Log.d(TAG, "startPeriodicApiCall: ")
        pollingScope.launch {
            while (true) {
                verifySchedule()
                // Cancellation from onStop ends the loop here or inside a withContext switch in
                // verifySchedule.
                delay(5000)
            }
        }
    }

    private suspend fun verifySchedule() {
        withContext(Dispatchers.IO) {
            val hasScheduleMedia = mPlaylist.hasScheduledMedia()
            Log.d(TAG, "scheduledMedia : $hasScheduleMedia")
            if (hasScheduleMedia) {
                // Only the listener call moves to Main; the playlist check stays on IO.
                withContext(Dispatchers.Main) {
                    mIScheduler?.onStart()
                }
            }
        }
    }
}
