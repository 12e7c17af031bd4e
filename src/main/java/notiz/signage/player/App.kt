package notiz.signage.player

import android.app.Application
import com.downloader.PRDownloader
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp
class App : Application() {
    private val TAG = "App"

    @Inject
    override fun onCreate() {
        super.onCreate()
        // PRDownloader must be initialized once, before any download request is built.
        PRDownloader.initialize(this)
    }


}
