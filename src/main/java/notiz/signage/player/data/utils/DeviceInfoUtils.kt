package notiz.signage.player.data.utils

import android.app.Application
import android.os.Build
import notiz.signage.player.BuildConfig
import org.json.JSONObject

class DeviceInfoUtils(
    private val networkUtils: NetworkUtils,
    private val app: Application,
    private val pref: BasePref
) {
    /**
     * What the screen tells the server when it joins: its identifier, the device, the app and how
     * the screen is set up.
     */
    fun getDetails(): JSONObject {
        val metrics = app.resources.displayMetrics
        return JSONObject()
            .put("mac", networkUtils.getMacAddress())
            .put("model", Build.MODEL)
            .put("manufacturer", Build.MANUFACTURER)
            .put("osVersion", Build.VERSION.RELEASE)
            .put("appVersion", BuildConfig.VERSION_NAME)
            .put("resolution", "${metrics.widthPixels}x${metrics.heightPixels}")
            .put("orientation", pref.getInt("DEVICE_ORIENTATION"))
    }
}
