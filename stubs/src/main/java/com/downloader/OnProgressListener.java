// Stand-in for PRDownloader's OnProgressListener (com.mindorks.android:prdownloader is not served here).
package com.downloader;

/** Receives download progress on the Android main thread. */
public interface OnProgressListener {

    void onProgress(Progress progress);
}
