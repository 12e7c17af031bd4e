/*
 * Shows a message and, after a delay given in seconds, tells a registered IMessageTimeout listener
 * that time is up. newInstance puts the message and duration into the fragment arguments, and
 * onCreateView reads them back and starts the timer on a background coroutine scope. onDestroyView
 * cancels any pending timer. A listener set after the delay ends misses the timeout.
 */
package notiz.signage.player.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import notiz.signage.player.R

@AndroidEntryPoint
class AlertFragment : Hilt_AlertFragment() {

    private var messageTimeoutListener: IMessageTimeout? = null

    /**
     * The timer runs on an IO thread, so onTimeout is called off the main thread.
     */
    private val asyncScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    companion object {

        private const val MESSAGE_KEY = "MESSAGE_KEY"

        private const val DURATION_KEY = "CONNECTION_KEY"

        fun newInstance(message: String?, duration: Int): AlertFragment {
            val bundle = Bundle()
            bundle.putString(MESSAGE_KEY, message)
            bundle.putInt(DURATION_KEY, duration)
            return AlertFragment().apply { arguments = bundle }
        }

    }

    interface IMessageTimeout {

        fun onTimeout()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_instant_message, container, false)
        view.findViewById<TextView>(R.id.alert_message).text = requireArguments().getString(MESSAGE_KEY)
        // getInt returns 0 when the key is missing, so the timeout then fires almost at once.
        val duration = requireArguments().getInt(DURATION_KEY)
        asyncScope.launch {
            // The multiplication is done in Long, so 30 seconds gives 30_000 ms. A zero or
            // negative value does not wait.
            delay(duration * 1_000L)
            // With no listener set, the timeout is dropped without notice.
            messageTimeoutListener?.onTimeout()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling drops a pending timeout so the listener is not called once the view is gone;
        // the scope stays usable for the timeout of a new view.
        asyncScope.coroutineContext.cancelChildren()
    }

    fun setMessageTimeoutListener(listener: IMessageTimeout) {
        messageTimeoutListener = listener
    }
}
