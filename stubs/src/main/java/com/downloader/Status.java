// Stand-in for PRDownloader's Status (com.mindorks.android:prdownloader is not served here).
package com.downloader;

/** State of a download id, as answered by PRDownloader.getStatus(int). */
public enum Status {
    RUNNING,
    COMPLETED,
    FAILED,
    UNKNOWN
}
