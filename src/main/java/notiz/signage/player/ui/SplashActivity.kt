/*
 * onCreate shows the splash layout, starts MainActivity and finishes at once, so Back from the
 * player does not return to the splash.
 */
package notiz.signage.player.ui

import android.content.Intent
import android.os.Bundle
import dagger.hilt.android.AndroidEntryPoint
import notiz.signage.player.R
import notiz.signage.player.ui.main.MainActivity

/**
 * The launcher: shows the app's name and opens the player.
 */
@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
