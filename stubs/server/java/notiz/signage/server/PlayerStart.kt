package notiz.signage.server

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.io.File
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import notiz.signage.player.Host
import notiz.signage.player.R
import notiz.signage.player.ui.base.BaseFragment
import notiz.signage.player.ui.fragments.registration.RegistrationCodeFragment
import notiz.signage.player.ui.main.BlankActivity
import notiz.signage.player.ui.main.MainActivity
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: runs the stand-in server on player.port and the player under Robolectric, its host,
 * for player.seconds, printing each screen the player shows, and opens each activity that the app
 * starts, as Android would. With player.boot=true it starts as after a boot. Given player.playlist
 * (a JSON array), it plays the operator and pairs the screen with it once the pairing code shows;
 * otherwise pair it through the server's /operator/pair.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerStart {

    @Test
    fun run() {
        val server = SignageServer(System.getProperty("player.port", "3000").toInt(), File(System.getProperty("player.files", ".")))
        server.start()
        say("Signage server at ${server.url()}")
        val boot = System.getProperty("player.boot").toBoolean()
        var main: MainActivity? = Host.launch(server.url(), boot)
        say("Screen ${Host.mac} started${if (boot) " after a boot, through BootDetectorReceiver" else ""}")
        val playlist = System.getProperty("player.playlist")?.let { JSONArray(it) }
        var paired = false
        var last = ""
        var mains = Host.launches(MainActivity::class.java).size
        var blanks = 0
        val millis = System.getProperty("player.seconds", "60").toLong() * 1000
        val end = System.currentTimeMillis() + millis
        try {
            Host.waitFor(millis + 1000) {
                val current = main?.supportFragmentManager?.findFragmentById(R.id.media_container)
                val screen = if (main == null) "MainActivity closed" else describe(current)
                if (screen != last) say("screen: $screen")
                last = screen
                if (!paired && playlist != null && current is RegistrationCodeFragment && screen.contains(server.code(Host.mac))) {
                    say("operator: pairing ${Host.mac} with $playlist")
                    server.pair(Host.mac, playlist, 0)
                    paired = true
                }
                if (main?.isFinishing == true) {
                    Host.close()
                    main = null
                }
                // Android's part for the activities that the app starts.
                val opened = Host.launches(MainActivity::class.java)
                if (opened.size > mains) {
                    mains = opened.size
                    if (main == null) {
                        say("MainActivity opened by ${opened.last()}")
                        main = Host.open(opened.last())
                    } else {
                        say("MainActivity started, and already open")
                    }
                }
                val updates = Host.launches(BlankActivity::class.java)
                if (updates.size > blanks) {
                    blanks = updates.size
                    val apk = File(updates.last().getStringExtra("data").orEmpty())
                    say("BlankActivity opened with $apk (${apk.length()} bytes downloaded)")
                    val installer = Robolectric.buildActivity(BlankActivity::class.java, updates.last()).setup().get()
                    shadowOf(installer).nextStartedActivity?.let {
                        say("installer intent: action ${it.action}, type ${it.type}, uri ${it.data}")
                    }
                }
                System.currentTimeMillis() > end
            }
        } finally {
            Host.stop()
            server.stop()
        }
    }

    private fun say(line: String) = println("${LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"))} $line")

    private fun describe(fragment: Fragment?): String {
        fragment ?: return "nothing"
        val media = (fragment as? BaseFragment)?.media?.let { " ${it.type} ${it.url}".trimEnd() }.orEmpty()
        val children = fragment.childFragmentManager.fragments.joinToString("") { " [${describe(it)}]" }
        val turn = fragment.view?.rotation?.takeIf { it != 0f }?.let { " (turned ${it.toInt()}°)" }.orEmpty()
        return "${fragment::class.java.simpleName}$media$turn ${texts(fragment.view)}".trimEnd() + children
    }

    private fun texts(view: View?): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).map { texts(view.getChildAt(it)) }.filter { it.isNotBlank() }.joinToString(" | ")
        else -> ""
    }
}
