/*
 * Moves and deletes files on local storage, reporting failure through a Boolean or a log entry
 * instead of throwing. The File-based moveFile copies through NIO channels, while the suspend
 * overload copies on Dispatchers.IO and only logs the outcome. Deletion is offered as a blocking
 * delete by path and as a suspend deleteFile.
 */
package notiz.signage.player.data

import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * FileManager
 *
 * Utility object for handling local file operations on the device.
 * Provides methods for moving and deleting files.
 */
object FileManager {
    private const val TAG = "FileManager"

    /**
     * Copies file into dir under the same name and then deletes the source; returns false only if
     * opening or copying throws.
     */
    fun moveFile(file: File, dir: File): Boolean {
        val outputFile = File(dir, file.name)
        return try {
            // Both channels are closed on every path, an exception included.
            FileOutputStream(outputFile).channel.use { outChannel ->
                FileInputStream(file).channel.use { inChannel ->
                    inChannel.transferTo(0, inChannel.size(), outChannel)
                }
            }
            file.delete()
            true
        } catch (e: Exception) {
            false
        }
    }


    //Delete file by path
    fun delete(path: String): Boolean {
        // A missing path or any exception gives false; otherwise the result of File.delete is
        // returned.
        return try {
            val file = File(path)
            if (file.exists()) {
                file.delete()
            } else
                false
        } catch (e: Exception) {
            false
        }
    }

    suspend fun moveFile(sourceDir: String, targetDir: String, fileName: String) {
        withContext(Dispatchers.IO) {
            try {
                val sourceFile = File(sourceDir, fileName)
                val destinationFile = File(targetDir, fileName)

                // overwrite = true replaces an existing destination; a missing source throws and
                // is caught below.
                sourceFile.copyTo(destinationFile, overwrite = true)

                // If this delete fails, the copy is already in place, so the file exists in both
                // directories.
                if (sourceFile.delete()) {
                    Log.d(TAG, "File moved successfully to working directory")
                } else {
                    Log.w(TAG, "Failed to delete temporary file")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error moving file: ${e.message}")
            }
        }
    }

    suspend fun deleteFile(file: File): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                file.delete()
            } catch (e: Exception) {
                Log.e(TAG, "Error deleting file: ${e.message}")
                false
            }
        }
    }

}
