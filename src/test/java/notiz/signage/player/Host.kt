package notiz.signage.player

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
import androidx.lifecycle.Lifecycle
import java.nio.file.Files
import java.time.Duration
import notiz.signage.player.data.utils.NetworkUtils
import notiz.signage.player.data.service.SocketService
import notiz.signage.player.ui.SplashActivity
import notiz.signage.player.ui.main.MainActivity
import notiz.signage.server.SignageServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/**
 * Plays Android's part for the tests and the start: starts the stand-in server that the app's
 * settings point at, launches the manifest's launcher (or boots), opens the MainActivity that it
 * starts, and creates and binds the SocketService that MainActivity starts.
 */
object Host {
    private var running: SignageServer? = null

    /**
     * A fresh stand-in server for each test.
     */
    val server: SignageServer
        get() = running ?: SignageServer(0, Files.createTempDirectory("signage-files").toFile())
            .apply { start() }.also { running = it }

    /**
     * Every fragment the player resumed, children of a template included, in order.
     */
    val shown = mutableListOf<Fragment>()

    private var service: ServiceController<SocketService>? = null
    private var activity: ActivityController<MainActivity>? = null

    val app get() = RuntimeEnvironment.getApplication()

    /**
     * The identifier the screen joins under.
     */
    val mac get() = NetworkUtils(app).getMacAddress()

    /**
     * The launcher opens MainActivity, set up with the intent SplashActivity sent; after a boot,
     * BOOT_COMPLETED goes to the manifest's receivers first and SplashActivity opens with the intent
     * they sent. The app's settings point it at serverUrl, the stand-in server unless a test names
     * another.
     */
    fun launch(serverUrl: String = server.url(), boot: Boolean = false): MainActivity {
        System.setProperty("signage.socket.url", serverUrl)
        System.setProperty("signage.api.url", serverUrl)
        val socketService = Robolectric.buildService(SocketService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, SocketService::class.java), socketService.get().onBind(Intent())
        )
        pending = socketService
        shown.clear()
        started.clear()
        if (boot) {
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
            shadowOf(Looper.getMainLooper()).idle()
            Robolectric.buildActivity(SplashActivity::class.java, launches(SplashActivity::class.java).single()).setup()
        } else {
            Robolectric.buildActivity(SplashActivity::class.java).setup()
        }
        return open(launches(MainActivity::class.java).last())
    }

    private var pending: ServiceController<SocketService>? = null

    /**
     * Opens MainActivity with the intent that started it; it starts SocketService, which is then
     * created, as Android does, after the activity has bound it, and only once.
     */
    fun open(intent: Intent): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                shown.add(f)
            }
        }, true)
        if (shadowOf(app).nextStartedService?.component?.className == SocketService::class.java.name && service == null) {
            service = pending?.create()
        }
        return controller.get()
    }

    /**
     * Android's part once MainActivity has finished: it is paused, stopped and destroyed.
     */
    fun close() {
        activity?.pause()?.stop()?.destroy()
        activity = null
    }

    /**
     * Takes a fragment down to the given state and back up to resumed, as its host can.
     */
    fun cycle(fragment: Fragment, down: Lifecycle.State) {
        for (state in listOf(down, Lifecycle.State.RESUMED)) {
            fragment.parentFragmentManager.beginTransaction().setMaxLifecycle(fragment, state).commitNow()
        }
    }

    private val started = mutableListOf<Intent>()

    /**
     * The intents that started the given activity since the last launch.
     */
    fun launches(activity: Class<*>): List<Intent> {
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { started.add(it) }
        return started.filter { it.component?.className == activity.name }
    }

    /**
     * Runs the main looper until the condition holds, while the app's background work goes on.
     */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The main looper's clock moves on with the real one, so that delayed work comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    fun stop() {
        close()
        service?.destroy()
        running?.stop()
        service = null
        pending = null
        running = null
    }
}
