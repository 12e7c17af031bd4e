package notiz.signage.player

import android.widget.TextView
import notiz.signage.player.ui.fragments.message.MessageFragment
import notiz.signage.player.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun launcherOpensThePlayerAskingToConnectWhenNoDeviceIsStored() {
        assertTrue(Host.app is App)
        // No server answers, so no device gets stored.
        val main: MainActivity = Host.launch("http://127.0.0.1:9/")
        Host.waitFor { main.supportFragmentManager.findFragmentById(R.id.media_container) is MessageFragment }
        val view = main.supportFragmentManager.findFragmentById(R.id.media_container)!!.requireView()
        Host.waitFor { view.findViewById<TextView>(R.id.preview_display_message).text.isNotEmpty() }
        assertEquals(main.getString(R.string.message_connect_server), view.findViewById<TextView>(R.id.preview_display_message).text)
    }
}
