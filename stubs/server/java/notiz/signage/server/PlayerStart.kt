package notiz.signage.server

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.io.File
import notiz.signage.player.Host
import notiz.signage.player.R
import notiz.signage.player.ui.base.BaseFragment
import notiz.signage.player.ui.fragments.registration.RegistrationCodeFragment
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: runs the stand-in server on player.port and the player under Robolectric, its host,
 * for player.seconds, printing each screen the player shows. Given player.playlist (a JSON array),
 * it plays the operator and pairs the screen with it once the pairing code shows; otherwise pair
 * it through the server's /operator/pair.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerStart {

    @Test
    fun run() {
        val server = SignageServer(System.getProperty("player.port", "3000").toInt(), File(System.getProperty("player.files", ".")))
        server.start()
        println("Signage server at ${server.url()}")
        val main = Host.launch(server.url())
        println("Screen ${Host.mac} started")
        val playlist = System.getProperty("player.playlist")?.let { JSONArray(it) }
        var paired = false
        var last = ""
        val millis = System.getProperty("player.seconds", "60").toLong() * 1000
        val end = System.currentTimeMillis() + millis
        try {
            Host.waitFor(millis + 1000) {
                val current = main.supportFragmentManager.findFragmentById(R.id.media_container)
                val screen = describe(current)
                if (screen != last) println("screen: $screen")
                last = screen
                if (!paired && playlist != null && current is RegistrationCodeFragment && screen.contains(server.code(Host.mac))) {
                    println("operator: pairing ${Host.mac} with $playlist")
                    server.pair(Host.mac, playlist, 0)
                    paired = true
                }
                main.isFinishing || System.currentTimeMillis() > end
            }
        } finally {
            Host.stop()
            server.stop()
        }
    }

    private fun describe(fragment: Fragment?): String {
        fragment ?: return "nothing"
        val media = (fragment as? BaseFragment)?.media?.let { " ${it.type} ${it.url}".trimEnd() }.orEmpty()
        val children = fragment.childFragmentManager.fragments.joinToString("") { " [${describe(it)}]" }
        return "${fragment::class.java.simpleName}$media ${texts(fragment.view)}".trimEnd() + children
    }

    private fun texts(view: View?): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).map { texts(view.getChildAt(it)) }.filter { it.isNotBlank() }.joinToString(" | ")
        else -> ""
    }
}
