package notiz.signage.player.data.utils

import android.app.Application
import android.content.Context
import java.io.File
import notiz.signage.player.data.Playlist

/**
 * The app's stored settings, and the cache folders that hold the downloaded media.
 */
class BasePref(private val app: Application) {
    private val prefs = app.getSharedPreferences("signage_player", Context.MODE_PRIVATE)

    /**
     * "" when the key was never set.
     */
    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    fun setString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    /**
     * 0 when the key was never set.
     */
    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun setInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun remove(key: String) = prefs.edit().remove(key).apply()

    /**
     * The folder name under the app's cache dir, created when missing; null when it cannot be made.
     */
    fun getDefaultCachePath(name: String): String? {
        val dir = File(app.cacheDir, name)
        return if (dir.isDirectory || dir.mkdirs()) dir.absolutePath else null
    }

    /**
     * Drops every cached and half-downloaded media file; true when both folders are gone.
     */
    fun clearCache(): Boolean {
        return listOf(Playlist.WORKING_DIR, Playlist.WORKING_DIR_TEM).all {
            File(app.cacheDir, it).deleteRecursively()
        }
    }
}
