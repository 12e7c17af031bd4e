// Stand-in for PRDownloader's DownloadRequestBuilder (com.mindorks.android:prdownloader is not served here).
package com.downloader;

/** Holds the url and destination given to PRDownloader.download(...). */
public class DownloadRequestBuilder {

    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
