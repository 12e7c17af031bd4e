/*
 * Holds the ordered content list a signage player cycles through, and answers cache questions
 * about each item by checking files in the cache directories that the preferences provide.
 * initialize replaces the list and rewinds the cursor, and getNextMedia then walks the list
 * round-robin. A ".temp" twin of a file in the temp directory marks a download still in progress.
 */
package notiz.signage.player.data

import com.android.multitasker.domain.utils.CONSTANT
import com.google.gson.Gson
import java.io.File
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import notiz.signage.player.data.utils.BasePref
import notiz.signage.player.data.utils.DeviceResponseParser
import notiz.signage.player.data.utils.ScheduleHelper
import notiz.signage.player.domain.model.Content
import notiz.signage.player.domain.model.DeviceModel
import org.json.JSONException
import org.json.JSONObject

class Playlist(private val mPref: BasePref) : Serializable {
    val mediaList = ArrayList<Content>()
    /**
     * Cursor into mediaList; -1 means the next getNextMedia call returns the first item.
     */
    private var ptr: Int = 0

    fun rewind() {
        ptr = -1
    }

    private fun parse(playlist: List<Content>): Playlist {
        try {
            // Rewinds first so a replaced list starts at index 0.
            rewind()
            mediaList.clear()
            mediaList.addAll(playlist)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * True only for items not typed "url" or "template" that have neither a finished file nor a
     * ".temp" file, so a download is never restarted while one runs.
     */
    suspend fun hasDownloadableMedia(media: Content): Boolean {
        return withContext(Dispatchers.IO) {
            media.type != "url" && media.type != "template" && !isFileCached(
                media
            ) && !isFileDownloading(
                media
            )
        }
    }

    suspend fun isFileCached(media: Content): Boolean {
        return withContext(Dispatchers.IO) {
            // "url" items count as cached; an exception while resolving the path counts as not
            // cached.
            media.type == "url" || try {
                File(mPref.getDefaultCachePath(WORKING_DIR), getFileName(media)).exists()
            } catch (e: Exception) {
                false
            }
        }
    }

    private fun isFileDownloading(media: Content): Boolean {
        return try {
            File(mPref.getDefaultCachePath(WORKING_DIR_TEM), getTempFileName(media)).exists()
        } catch (e: Exception) {
            false
        }

    }

    /**
     * The name the downloader writes while it runs, e.g. ".../clip.mp4" gives "clip.mp4.temp".
     */
    private fun getTempFileName(media: Content): String {
        return getFileName(media) + ".temp"
    }

    fun getFilePath(media: Content): String {
        return mPref.getDefaultCachePath(WORKING_DIR) + "/" + getFileName(media)
    }

    fun initialize(playlist: List<Content>) {
        try {
            parse(playlist)
        } catch (e: Exception) {
            e.printStackTrace()
            // Drops the stored screen list so a list that failed to load is not reused.
            mPref.remove(CONSTANT.screenlist.toString())
        }
    }

    fun getDevice(): DeviceModel? {
        return try {
            // Falls back to Gson when the parser returns null; if either throws, builds a minimal
            // DeviceModel from code, playlistStatus and connected, or returns null.
            val stored = mPref.getString("device_details")
            val parsed = DeviceResponseParser.parse(stored)
            parsed ?: Gson().fromJson(stored, DeviceModel::class.java)
        } catch (e: Exception) {
            try {
                val raw: String? = mPref.getString("device_details")
                val json = JSONObject(raw)
                val code = json.getString("code")
                val playlistStatus = json.getBoolean("playlistStatus")
                val connected = json.getBoolean("connected")

                DeviceModel(null, code, playlistStatus, "", connected)
            } catch (_: Exception) {
                null
            }
        }
    }

    suspend fun hasScheduledMedia(): Boolean {
        return mediaList.any { ScheduleHelper.isScheduled(it.schedule) }
    }

    /**
     * With three items after rewind, calls return indices 0, 1 and 2, then 3 % 3 = 0 again; the
     * list must not be empty.
     */
    fun getNextMedia(): Content {
        val size = mediaList.size
        return mediaList[++ptr % size]
    }

    companion object {
        const val WORKING_DIR = "media_store"
        const val WORKING_DIR_TEM = "media_store_temp"

        fun getFileName(media: Content): String {
            return media.url.substringAfterLast('/')
        }
    }
}
