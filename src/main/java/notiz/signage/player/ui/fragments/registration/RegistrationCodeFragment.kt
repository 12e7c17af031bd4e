/*
 * Shows a pairing code passed in through the fragment's arguments. newInstance stores it in a
 * Bundle, and onCreateView hands it to RegistrationViewModel, whose code LiveData writes it into
 * the display TextView.
 */
package notiz.signage.player.ui.fragments.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.AndroidEntryPoint
import notiz.signage.player.R

/**
 * Shows the pairing code that the server gave this screen.
 */
@AndroidEntryPoint
class RegistrationCodeFragment : Hilt_RegistrationCodeFragment() {

    companion object {
        private const val CODE_KEY = "CODE_KEY"

        fun newInstance(code: String?): RegistrationCodeFragment {
            val bundle = Bundle()
            bundle.putString(CODE_KEY, code)
            return RegistrationCodeFragment().apply { arguments = bundle }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.registration_fragment, container, false)
        val viewModel = ViewModelProvider(this)[RegistrationViewModel::class.java]
        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, so
        // the captured view is not written afterwards.
        viewModel.code.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.preview_display_code).text = it
        }
        // requireArguments throws if no arguments were set; a missing code reaches init as null.
        viewModel.init(requireArguments().getString(CODE_KEY))
        return view
    }
}
