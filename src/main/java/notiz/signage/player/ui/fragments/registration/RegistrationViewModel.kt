/*
 * Keeps a possibly null code in private MutableLiveData that only init changes, while observers
 * read it through the read-only code property.
 */
package notiz.signage.player.ui.fragments.registration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class RegistrationViewModel : ViewModel() {
    private val codeLiveData = MutableLiveData<String>()
    private val TAG: String = "RegistrationViewModel"

    val code: LiveData<String>
        get() = codeLiveData

    fun init(code: String?) {
        codeLiveData.postValue(code)
    }
}
