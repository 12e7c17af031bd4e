/*
 * Shows a message and the screen's connection state, both passed in through the fragment's
 * arguments. newInstance stores them in a Bundle. onCreateView reads them back, writes the
 * connection label directly and hands the message to MessageViewModel. The view model's code
 * LiveData then fills the message TextView while the view lives.
 */
package notiz.signage.player.ui.fragments.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.AndroidEntryPoint
import notiz.signage.player.R

@AndroidEntryPoint
class MessageFragment : Hilt_MessageFragment() {

    companion object {
        private const val MESSAGE_KEY = "MESSAGE_KEY"
        private const val CONNECTION_KEY = "CONNECTION_KEY"

        fun newInstance(message: String?, isConnected: Boolean): MessageFragment {
            val bundle = Bundle()
            bundle.putString(MESSAGE_KEY, message)
            bundle.putBoolean(CONNECTION_KEY, isConnected)
            return MessageFragment().apply { arguments = bundle }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.message_fragment, container, false)
        // The view model is scoped to the fragment, not its view, so one instance serves every
        // view this fragment creates.
        val viewModel = ViewModelProvider(this)[MessageViewModel::class.java]
        viewModel.code.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.preview_display_message).text = it
        }
        // NoScheduleFragment.newInstance puts no connection state, which reads as not connected.
        val connected = requireArguments().getBoolean(CONNECTION_KEY)
        view.findViewById<TextView>(R.id.connection_message).text = if (connected) "Connected" else "Not connected"
        // The observer is attached before init, so the value init sets reaches the TextView.
        viewModel.init(requireArguments().getString(MESSAGE_KEY))
        return view
    }
}
