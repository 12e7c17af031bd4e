/*
 * The receiver acts only on the boot-completed broadcast and opens SplashActivity. Its super call
 * runs first and is what injects the receiver through its generated parent.
 */
package notiz.signage.player.data.receiver

import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import notiz.signage.player.ui.SplashActivity

/**
 * Starts the player once the device has booted.
 */
@AndroidEntryPoint
class BootDetectorReceiver : Hilt_BootDetectorReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            val start = Intent(context, SplashActivity::class.java)
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(start)
        }
    }
}
