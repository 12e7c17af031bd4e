/*
 * Downloads a content item's file with PRDownloader into a temporary directory and, when it
 * completes, moves the file into a target directory on a background scope. start adds each
 * request's id to downloadList and records it in downLoadID. The completion and error callbacks
 * remove that id again, so isDownloaderRunning checks only requests still tracked. On error, the
 * partial file with a .temp suffix is deleted. Progress is logged in megabytes.
 */
package notiz.signage.player.data

import android.util.Log
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.downloader.Status
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notiz.signage.player.domain.model.Content

class DownloadManager {
    val TAG = "DownloadManager"
    /**
     * Replaced with a new list on every change, so a loop in isDownloaderRunning walks a snapshot
     * that later adds or removes don't alter.
     */
    private var downloadList: List<String> = ArrayList()
    /**
     * Id of the most recently started request; stays -1 until start is first called.
     */
    var downLoadID: Int = -1
    /**
     * SupervisorJob keeps one failing move or delete coroutine from cancelling the others.
     */
    val downloadScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    suspend fun start(
        media: Content,
        tempPath: String,
        targetPath: String
    ) = withContext(Dispatchers.IO) {
        val fileName = Playlist.getFileName(media)
        // Each download's callbacks remove its own id, not the one a later start put in downLoadID.
        var id = -1
        id = PRDownloader.download(
            media.url,
            tempPath,
            fileName
        ).build()
            .setOnProgressListener { progress ->
                Log.d(
                    TAG,
                    "Progress: ${getProgressDisplayLine(progress)}"
                )
            }
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    Log.d(TAG, "Download complete, moving file to working directory")
                    downloadScope.launch {
                        FileManager.moveFile(tempPath, targetPath, fileName)
                    }
                    removeDownloadId(id.toString())
                }

                override fun onError(error: Error) {
                    Log.e(TAG, "Download error: ${error.serverErrorMessage}")
                    removeDownloadId(id.toString())
                    downloadScope.launch {
                        // The partial file is looked for at tempPath/fileName.temp.
                        val file = File("$tempPath/$fileName.temp")
                        if (FileManager.deleteFile(file)) {
                            Log.d(TAG, "File deleted successfully: ${file.absolutePath}")
                        } else {
                            Log.w(TAG, "Failed to delete file: ${file.absolutePath}")
                        }
                    }
                }
            })
        downLoadID = id
        addDownloadId(id.toString())
    }

    fun getProgressDisplayLine(progress: Progress): String {
        return getBytesToMBString(progress.currentBytes) + "/" + getBytesToMBString(progress.totalBytes)
    }

    private fun getBytesToMBString(bytes: Long): String {
        // Example: 1,572,864 bytes / 1,048,576 = 1.5, shown as "1.50Mb"; Locale.ENGLISH keeps the
        // decimal separator a dot.
        return String.format(Locale.ENGLISH, "%.2fMb", bytes / (1024.00 * 1024.00))
    }

    @Synchronized
    fun addDownloadId(downloadId: String) {
        // plus builds a new list, and a duplicate id is appended again.
        downloadList = downloadList + downloadId
    }

    @Synchronized
    fun removeDownloadId(downloadId: String) {
        // minus drops only the first matching entry.
        downloadList = downloadList - downloadId
    }

    suspend fun isDownloaderRunning(): Boolean {
        return withContext(Dispatchers.IO) {
            for (id in downloadList) {
                // Ids stored as strings are parsed back to Int; the first RUNNING one ends the
                // loop with true.
                if (PRDownloader.getStatus(id.toInt()) == Status.RUNNING) {
                    return@withContext true
                }
            }
            return@withContext false
        }
    }
}
