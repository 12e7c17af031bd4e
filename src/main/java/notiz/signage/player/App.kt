package notiz.signage.player

import com.downloader.PRDownloader
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp
class App : Hilt_App() {
    private val TAG = "App"

    @Inject
    override fun onCreate() {
        super.onCreate()
        // PRDownloader must be initialized once, before any download request is built.
        PRDownloader.initialize(this)
    }


}
