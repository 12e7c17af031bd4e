/*
 * Runs the player under Robolectric against the in-process SignageServer that Host holds, and
 * checks what each server event does to the running MainActivity, the stored preferences, the
 * media cache and the watchdog. All tests except the last start the same way: launchAndJoin
 * launches MainActivity and waits for the registration-code fragment. The server then pushes pair,
 * message or command events to Host.mac, or serves files and an APK. Each effect is awaited with
 * Host.waitFor rather than checked once, and tearDown calls Host.stop after every test.
 */
package notiz.signage.player

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import notiz.signage.player.data.DownloadManager
import notiz.signage.player.data.utils.BasePref
import notiz.signage.player.domain.model.Content
import notiz.signage.player.ui.fragments.AlertFragment
import notiz.signage.player.ui.fragments.ExoPlayerFragment
import notiz.signage.player.ui.fragments.registration.RegistrationCodeFragment
import notiz.signage.player.ui.main.BlankActivity
import notiz.signage.player.ui.main.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * What the server's events and the app's own calls to it do, through SocketService and
 * MainActivity as the app joins them.
 */
@RunWith(RobolectricTestRunner::class)
class ServerCommandTest {
    /**
     * Set by launchAndJoin and read by current() and the close and reload tests, so any test that
     * touches it must call launchAndJoin first; lateinit throws otherwise.
     */
    private lateinit var main: MainActivity

    @After
    fun tearDown() = Host.stop()

    /**
     * The fragment now in the media container, or null when it is empty; every screen check in
     * these tests goes through it.
     */
    private fun current() = main.supportFragmentManager.findFragmentById(R.id.media_container)

    /**
     * Returns only once the registration-code fragment shows, so the server events that follow
     * reach a player that has got that far.
     */
    private fun launchAndJoin() {
        main = Host.launch()
        Host.waitFor { current() is RegistrationCodeFragment }
    }

    @Test
    fun screenJoinsOnConnectAndAgainOnRefresh() {
        launchAndJoin()
        // The server counts each "join" it receives per mac, so one launch must give exactly one;
        // the refresh command must make the player join again, raising the count to 2.
        assertEquals(1, Host.server.joins(Host.mac))
        Host.server.command(Host.mac, "INSTANT_EVENT_REFRESH_SCREEN")
        Host.waitFor { Host.server.joins(Host.mac) == 2 }
    }

    @Test
    fun screenEventStoresTheDevice() {
        launchAndJoin()
        // Pairs with an empty playlist at orientation 0; the state the server sends then has
        // connected true, which must end up in device_details.
        Host.server.pair(Host.mac, JSONArray(), 0)
        Host.waitFor { BasePref(Host.app).getString("device_details").contains("\"connected\":true") }
    }

    @Test
    fun messageShowsForItsDurationThenSignageStartsAgain() {
        launchAndJoin()
        // A 1-second duration, sent to the player as the string "1".
        Host.server.message(Host.mac, "Fire drill at noon", 1)
        Host.waitFor { (current() as? AlertFragment)?.view?.findViewById<TextView>(R.id.alert_message)?.text == "Fire drill at noon" }
        Host.cycle(current()!!, Lifecycle.State.CREATED)
        Host.waitFor { current() is RegistrationCodeFragment }
    }

    @Test
    fun closeFinishesThePlayerAndLaunchStartsIt() {
        launchAndJoin()
        Host.server.command(Host.mac, "INSTANT_EVENT_CLOSE_SCREEN")
        // The close command must finish this MainActivity; the launch command must then start a
        // second one, counted by Host.launches.
        Host.waitFor { main.isFinishing }
        Host.server.command(Host.mac, "INSTANT_EVENT_LAUNCH_SCREEN")
        Host.waitFor { Host.launches(MainActivity::class.java).size == 2 }
    }

    @Test
    fun reloadClosesThenLaunchesAfterThreeSeconds() {
        launchAndJoin()
        Host.server.command(Host.mac, "INSTANT_EVENT_RELOAD_SCREEN")
        Host.waitFor { main.isFinishing }
        // When the player finishes there must still be only the first launch, so the relaunch for
        // reload comes later, not together with the close.
        assertEquals(1, Host.launches(MainActivity::class.java).size)
        Host.waitFor { Host.launches(MainActivity::class.java).size == 2 }
    }

    @Test
    fun resetClearsTheCacheAndStartsSignage() {
        launchAndJoin()
        val cached = File(BasePref(Host.app).getDefaultCachePath("media_store"), "old.mp4").apply { writeText("x") }
        // A 600-second message keeps an AlertFragment up, so the return to
        // RegistrationCodeFragment below can come only from the reset, not from the message
        // running out.
        Host.server.message(Host.mac, "hold", 600)
        Host.waitFor { current() is AlertFragment }
        Host.server.command(Host.mac, "INSTANT_EVENT_RESET_SCREEN")
        Host.waitFor { !cached.exists() && current() is RegistrationCodeFragment }
    }

    @Test
    fun heartbeatsReachTheWatchdogAndTheServer() {
        launchAndJoin()
        // The server counts a ping each time the player calls GET /api/screens/<mac>/ping.
        Host.waitFor { Host.server.pings(Host.mac) >= 1 }
        // first throws if no broadcast with this action was sent; the ping must also be addressed
        // to the watchdog package.
        val ping = shadowOf(Host.app).broadcastIntents.first { it.action == "com.watchdog.ping" }
        assertEquals("notiz.signage.watchdog", ping.`package`)
    }

    @Test
    fun liveUpdateHandsTheDownloadedApkToTheInstaller() {
        // Published before launch, so the update is already on offer when the player posts its
        // version to /api/updates; updateFor gives true and the URL files/player-9.9.9.apk for any
        // lower version.
        val apk = File(Host.server.filesDir(), "player-9.9.9.apk").apply { writeText("new release") }
        Host.server.publishApk("9.9.9", apk)
        launchAndJoin()
        Host.waitFor { Host.launches(BlankActivity::class.java).isNotEmpty() }
        val blank = Host.launches(BlankActivity::class.java).single()
        assertEquals("new release", File(blank.getStringExtra("data")!!).readText())

        // Builds BlankActivity from the intent the player sent; it must start an ACTION_VIEW of
        // the APK type through the app's provider authority.
        val installer = Robolectric.buildActivity(BlankActivity::class.java, blank).create().get()
        val view = shadowOf(installer).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/vnd.android.package-archive", view.type)
        assertEquals("notiz.signage.player.provider", view.data!!.authority)
    }

    @Test
    fun mediaIsDownloadedIntoTheCacheAndThenPlayedFromThere() {
        // 65,536 bytes counting 0..255 over and over; toByte wraps, so index 256 gives 0 again and
        // index 200 gives -56.
        File(Host.server.filesDir(), "clip.mp4").writeBytes(ByteArray(64 * 1024) { it.toByte() })
        launchAndJoin()
        val item = JSONObject().put("type", "video").put("duration", "1").put("url", "${Host.server.url()}files/clip.mp4")
        Host.server.pair(Host.mac, JSONArray().put(item), 0)
        val cached = File(BasePref(Host.app).getDefaultCachePath("media_store"), "clip.mp4")
        // Waits for the full 65,536 bytes, so a partial file does not pass.
        Host.waitFor { cached.length() == 64 * 1024L }
        // The player must play the cached file's path, not the server URL.
        Host.waitFor {
            (current() as? ExoPlayerFragment)?.player?.currentMediaItem?.localConfiguration?.uri?.toString() == cached.absolutePath
        }
    }

    @Test
    fun aDownloadIsStillSeenRunningWhenAnEarlierOneCompletes() = runBlocking {
        File(Host.server.filesDir(), "done.png").writeText("x")
        // Takes the request and never answers it.
        ServerSocket(0).use { silent ->
            val pref = BasePref(Host.app)
            val (temp, target) = listOf("media_store_temp", "media_store").map { pref.getDefaultCachePath(it)!! }
            // A DownloadManager of its own, outside the player, given both the temp and the target
            // cache directories.
            val manager = DownloadManager()
            manager.start(Content(type = "image", url = "${Host.server.url()}files/done.png", duration = "1"), temp, target)
            manager.start(Content(type = "image", url = "http://127.0.0.1:${silent.localPort}/slow.png", duration = "1"), temp, target)
            Host.waitFor { File(target, "done.png").exists() }
            // The first download has finished, yet the second is stuck on the silent socket, so
            // the manager must still report running.
            assertTrue(manager.isDownloaderRunning())
        }
    }
}
