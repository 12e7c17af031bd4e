/*
 * Wraps one Socket.IO client whose URL comes from the signage.socket.url system property, with a
 * fixed host used when the property is unset. The socket is built in init; establishConnection and
 * closeConnection connect and disconnect it, and emitDeviceDetails sends a JSON payload on a named
 * event. Callers attach listeners for the companion's event and command names through getSocket.
 */
package notiz.signage.player.data

import android.util.Log
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URISyntaxException
import org.json.JSONObject

class SocketClient() {

    private val TAG = "SocketClient"
    private lateinit var mSocket: Socket

    /**
     * Event names for emits and incoming messages, plus the command strings that the server sends
     * to control the screen.
     */
    companion object {
        const val EVENT_DEVICE_UPDATES = "screen"
        const val EVENT_JOIN = "join"
        const val EVENT_MESSAGE = "message_recieved"

        //COMMANDS
        const val EVENT_RELOAD_APP = "INSTANT_EVENT_RELOAD_SCREEN"
        const val EVENT_REFRESH_APP = "INSTANT_EVENT_REFRESH_SCREEN"
        const val EVENT_CLOSE_APP = "INSTANT_EVENT_CLOSE_SCREEN"
        const val EVENT_LAUNCH_APP = "INSTANT_EVENT_LAUNCH_SCREEN"
        const val EVENT_RESET_APP = "INSTANT_EVENT_RESET_SCREEN"
    }

    init {
        try {
            // A malformed URL is only logged, leaving mSocket unassigned.
            mSocket = IO.socket(System.getProperty("signage.socket.url", "https://signage-host.example/"))
        } catch (e: URISyntaxException) {
            Log.e("TAG", "setSocket: ", e)
        }
    }

    fun getSocket(): Socket {
        return mSocket
    }

    fun establishConnection() {
        mSocket.connect()
    }

    fun closeConnection() {
        mSocket.disconnect()
    }

    fun emitDeviceDetails(event: String, details: JSONObject) {
        mSocket.emit(event, details)

        Log.d(TAG, "emitDeviceDetails: $details")
    }
}
