/*
 * Hands a downloaded APK to the system installer. The path arrives in the "data" extra. Without
 * it, the splash screen is shown and this activity finishes. With it, the file is turned into a
 * content URI through the app's FileProvider and opened with a package-archive ACTION_VIEW intent.
 * A missing file or a failed launch is logged and reported with a toast.
 */
package notiz.signage.player.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File

import notiz.signage.player.ui.SplashActivity

class BlankActivity : Activity() {

    private val TAG = "BlankActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filePath = intent.getStringExtra("data")

        // No path means there is nothing to install, so control goes to the splash screen and
        // finish() drops this activity from the back stack.
        if (filePath == null) {
            val intent = Intent(this,SplashActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            Log.d(TAG,"in blank activity !!!!.")
            installApkFromCache(filePath)
        }
    }
    private fun installApkFromCache(filePath: String) {
        Log.d(TAG, "file path $filePath")
        val file = File(filePath)

        if (file.exists()) {

            Log.d(TAG, "file path exists $file")
            // The authority must match the provider declared for this package, and the file must
            // lie inside one of that provider's configured paths.
            val apkUri = FileProvider.getUriForFile(
                this,
                "$packageName.provider",
                file
            )

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                // The read grant lets the installer open this content URI even though it belongs
                // to this app's provider.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }

            // ActivityNotFoundException lands here when no installer handles the intent.
            try {
                startActivity(intent)
            } catch (e: Exception) {
                Log.e(TAG, "Error installing APK: ${e.message}")
                Toast.makeText(this, "Error installing APK", Toast.LENGTH_SHORT).show()
            }

        } else {
            Log.e(TAG, "APK file does not exist.")
            Toast.makeText(this, "APK file not found", Toast.LENGTH_SHORT).show()
        }
    }
}
