/*
 * Checks how the player comes up from the launcher, from BlankActivity with no APK to install, and
 * from the boot broadcast. Only the first test launches through Host, at an address where nothing
 * answers. The other two only read which activity gets started.
 */
package notiz.signage.player

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import notiz.signage.player.ui.SplashActivity
import notiz.signage.player.ui.fragments.message.MessageFragment
import notiz.signage.player.ui.main.BlankActivity
import notiz.signage.player.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        // The fragment shows before its message text is filled in, so the text is awaited before
        // it is compared.
        Host.waitFor { view.findViewById<TextView>(R.id.preview_display_message).text.isNotEmpty() }
        assertEquals(main.getString(R.string.message_connect_server), view.findViewById<TextView>(R.id.preview_display_message).text)
    }

    @Test
    fun blankScreenWithoutAnApkHandsOffToTheLauncher() {
        val blank = Robolectric.buildActivity(BlankActivity::class.java).create().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(blank).nextStartedActivity.component!!.className)
        assertTrue(blank.isFinishing)
    }

    @Test
    fun bootStartsThePlayer() {
        Host.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Runs the broadcast's receiver on the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val start = shadowOf(Host.app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, start.component!!.className)
        // NEW_TASK is needed to start an activity from a context that is not an activity, such as
        // a broadcast receiver.
        assertTrue(start.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
