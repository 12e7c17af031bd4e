/*
 * Hilt application class that initializes PRDownloader once, when the application object is
 * created.
 */
package notiz.signage.player

import com.downloader.PRDownloader
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class App : Hilt_App() {
    private val TAG = "App"

    override fun onCreate() {
        super.onCreate()
        PRDownloader.initialize(this)
    }


}
