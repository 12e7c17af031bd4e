/*
 * Shows full-screen signage in one fragment container, media_container. The container is driven by
 * the view model's communicator states and by commands from SocketService. Each resume takes the
 * wake lock and hides the system bars. If the accessibility service is enabled, it then makes sure
 * SocketService is started and bound and calls mainViewModel.start; otherwise it asks the user to
 * open accessibility settings. Once connected, the activity registers itself as the service's
 * command callback, so remote commands and the IPlaylistController calls from fragments both end
 * in MainViewModel. Pausing removes the shown fragment and releases the lock, and stopping
 * unbinds.
 */
package notiz.signage.player.ui.main

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.Window

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider

import dagger.hilt.android.AndroidEntryPoint

import notiz.signage.player.R
import notiz.signage.player.data.MediaFactory
import notiz.signage.player.data.service.SocketService
import notiz.signage.player.data.service.SocketService.Companion.isAccessibilityServiceEnabled
import notiz.signage.player.data.service.SocketService.Companion.isRunning
import notiz.signage.player.domain.IPlaylistController
import notiz.signage.player.domain.model.Content
import notiz.signage.player.ui.base.BaseFragment
import notiz.signage.player.ui.fragments.AlertFragment
import notiz.signage.player.ui.fragments.ExoPlayerFragment
import notiz.signage.player.ui.fragments.ImageFragment
import notiz.signage.player.ui.fragments.PdfFragment
import notiz.signage.player.ui.fragments.message.MessageFragment
import notiz.signage.player.ui.fragments.registration.RegistrationCodeFragment
import notiz.signage.player.ui.fragments.schedule.NoScheduleFragment
import notiz.signage.player.ui.main.viewmodel.MainViewModel
import notiz.signage.player.ui.main.viewmodel.MainViewModel.SMainViewModel

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), IPlaylistController, SocketService.ISocketCommands {

    private val TAG = MainActivity::class.java.name
    /**
     * Root layout, passed to hideSystemUI as the view for the insets controller.
     */
    private lateinit var mMainUI: ConstraintLayout
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected.
     */
    private var myService: SocketService? = null
    lateinit var mainViewModel: MainViewModel
    private var isBound = false
    private var wakeLock: PowerManager.WakeLock? = null


    /**
     * The binder is cast straight to SocketService.MyBinder, which works only for a service
     * running in this process. Registering the activity as the callback is what routes socket
     * commands such as nextMedia, restartPlayer and displayMessage back here.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {

            val binder = service as SocketService.MyBinder
            myService = binder.getService()
            isBound = true
            Log.d(TAG, "service bind successfully.")
            myService?.setSocketCallback(this@MainActivity)
            Log.d(TAG, "callback assigned successfully")
        }

        // Android calls this when the service's process goes away unexpectedly, not on
        // unbindService, which is why onStop also clears isBound itself.
        override fun onServiceDisconnected(name: ComponentName?) {
            myService = null
            isBound = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_main)

        mMainUI  = findViewById(R.id.mainConstraintLayoutHome)
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // Keeps the CPU running but not the screen. onResume acquires it, and onPause releases it
        // only when held, since releasing an unheld lock throws.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp:WakeLock")

        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        // Each state replaces whatever currently fills media_container, so the last state
        // delivered decides what is on screen.
        mainViewModel.communicator().observe(this) {
            when (it) {
                is SMainViewModel.StartSignage -> {
                    Log.d(TAG, "start signage")
                    loadFragment(it.media, it.cached)
                }
                is SMainViewModel.DisplayMessage -> {
                    Log.d(TAG, "display message")
                    loadFragment(MessageFragment.newInstance(it.message, it.isConnected))
                }

                is SMainViewModel.DisplayCode -> {
                    Log.d(TAG, "display code")
                    loadFragment(RegistrationCodeFragment.newInstance(it.code))
                }
                is SMainViewModel.NoScheduleMedia -> {
                    // When the fragment reports onStart, the listener asks the view model to begin
                    // the schedule again.
                    loadFragment(NoScheduleFragment().apply {
                        addScheduleListener(object : NoScheduleFragment.IScheduler {
                            override fun onStart() {
                                mainViewModel.start()
                            }
                        })
                    })
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        Log.d(TAG, "onResume: ")
        // acquire() without a timeout holds the lock until onPause releases it.
        wakeLock?.acquire()

        hideSystemUI(mMainUI)

        // check if accessibility service is enabled or not
        if (isAccessibilityServiceEnabled(this)) {
            // bindService below passes flags 0, which does not create the service, so a service
            // that is not running is started first. Otherwise the connection would never arrive.
            if (isRunning(this)) {
                Log.d(TAG, "bind service here")
                bindService()
            } else {
                startSocketService()
                bindService()
            }
            // Binding completes asynchronously, so start runs before onServiceConnected has set
            // the callback.
            mainViewModel.start()
        } else {
            accessibilityPopup()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause: ")
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
        // Taking the fragment down stops its playback while the activity is in the background; the
        // start call in onResume is what loads content again. commitAllowingStateLoss avoids the
        // exception a plain commit throws once state has been saved.
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragment = fragmentManager.findFragmentById(R.id.media_container)

        if (fragment != null) {
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.remove(fragment)
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop: ")
        // isBound is set once bindService succeeds, so a binding whose connection has not arrived
        // yet is undone too.
        if (isBound) {
            unbindService(serviceConnection)
            isBound = false
        }
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy: ")
        super.onDestroy()
        Log.d(TAG, "onDestroy: ")
    }



    /**
     * The dialog offers only an Allow button. The result of the settings screen is not read here;
     * when the user returns, onResume runs the accessibility check again.
     */
    private fun accessibilityPopup() {
        val builder = AlertDialog.Builder(this)
        builder.apply {
            setTitle("Accessibility Permission")
            setMessage(getString(R.string.accessibility_service_description))
            setPositiveButton("Allow") { dialog, which ->
                dialog.dismiss()
                val intent =
                    Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                try {
                    startActivityForResult(intent, 0)
                } catch (ignore: java.lang.Exception) {
                    // no settings screen available; nothing to do
                }
            }
        }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Lets the layout draw behind the system bars and hides the status and navigation bars. A
     * swipe shows them briefly, and they hide again afterwards.
     */
    private fun hideSystemUI(mainLayout : View) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, mainLayout).let { controller ->
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /**
     * replace removes any fragment already in media_container before adding the new one.
     */
    private fun loadFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.media_container, fragment)
            .commit()
    }

    /**
     * MediaFactory returns null for content it cannot show, and the screen is then left unchanged.
     * The cached flag reaches only the three fragment types checked below; other fragments from
     * the factory never receive it.
     */
    private fun loadFragment(media : Content, isDownloaded : Boolean) {
        val fragment: BaseFragment = MediaFactory.create(media) ?: return
        fragment.addPlaylistController(this, -1)
        if (fragment is ExoPlayerFragment) {
            fragment.setCached(isDownloaded)
        }
        if (fragment is ImageFragment) {
            fragment.setCached(isDownloaded)
        }
        if (fragment is PdfFragment) {
            fragment.setCached(isDownloaded)
        }

        loadFragment(fragment)
    }

    /**
     * playlistID is ignored; the view model alone picks the next item.
     */
    override fun nextMedia(playlistID: Int) {
        mainViewModel.nextMedia()
    }

    override fun restartPlayer(clearCache: Boolean) {
        mainViewModel.restart(clearCache)
    }

    override fun startSignage() {
        mainViewModel.start()
    }

    override fun closeApp() {
        finish()
    }

    /**
     * Fragment transactions must run on the main thread. runOnUiThread runs the block at once when
     * already on it and otherwise posts it there. When the alert times out, signage restarts
     * through mainViewModel.start.
     */
    override fun displayMessage(message: String, duration: Int) {
        runOnUiThread {
            loadFragment(
                AlertFragment.newInstance(message, duration).apply {
                    setMessageTimeoutListener(object : AlertFragment.IMessageTimeout {
                        override fun onTimeout() {
                            mainViewModel.start()
                        }
                    })
                }
            )
        }
    }

    /**
     * isBound records whether bindService accepted the request, not whether the connection has
     * been made.
     */
    private fun bindService() {
        val serviceIntent = Intent(this, SocketService::class.java)
        isBound = bindService(
            serviceIntent,
            serviceConnection,
            0
        )
    }
    /**
     * A started service keeps running after onStop unbinds, so sockets can stay open while the
     * activity is stopped.
     */
    private fun startSocketService() {
        val intent = Intent(this, SocketService::class.java)
        startService(intent)
    }
}
