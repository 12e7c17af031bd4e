// Stand-in for PRDownloader's OnDownloadListener (com.mindorks.android:prdownloader is not served here).
package com.downloader;

/** Receives the end of a download on the Android main thread. */
public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
