/*
 * Holds one code string for observers as read-only LiveData; init posts it, and observers get it
 * later on the main thread.
 */
package notiz.signage.player.ui.fragments.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import javax.inject.Inject
import notiz.signage.player.data.SocketClient
import notiz.signage.player.data.utils.DeviceInfoUtils

class MessageViewModel @Inject constructor(
    private val mSocket: SocketClient,
    private val mDeviceInfoUtils: DeviceInfoUtils
) : ViewModel() {
    private val codeLiveData = MutableLiveData<String>()

    val code :LiveData<String> get() = codeLiveData

    private val TAG: String = "RegistrationViewModel"

    fun init(code:String?){
        // postValue may be called from any thread, and a null code is delivered to observers as
        // null.
        codeLiveData.postValue(code)
    }
}
