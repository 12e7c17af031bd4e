/*
 * Reads the device's network identity and its connectivity. DeviceInfoUtils sends getMacAddress in
 * its join details, and isNetworkAvailable is a static check that Java can call without an
 * instance.
 */
package notiz.signage.player.data.utils

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import java.net.NetworkInterface

class NetworkUtils(private val app: Application) {

    /**
     * The screen's identifier: the hardware address of its Ethernet or Wi-Fi interface, or the
     * device's ANDROID_ID where the system hides both.
     */
    fun getMacAddress(): String {
        val mac = try {
            // Only eth0 and wlan0 count, taken in the order the system lists them; one with a null
            // or empty address is skipped, and any exception during the lookup falls through to
            // null.
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .filter { it.name == "eth0" || it.name == "wlan0" }
                .firstNotNullOfOrNull { it.hardwareAddress?.takeIf { address -> address.isNotEmpty() } }
        } catch (e: Exception) {
            null
        }
        // Each byte prints as two lowercase hex digits joined by colons, so six bytes give 17
        // characters; a negative byte still prints two digits because %02x formats a Byte as
        // unsigned.
        return mac?.joinToString(":") { String.format("%02x", it) }
            ?: Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
            ?: "unknown"
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun isNetworkAvailable(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // False both when there is no active network and when the active one is not connected.
            return manager.activeNetworkInfo?.isConnected == true
        }
    }
}
