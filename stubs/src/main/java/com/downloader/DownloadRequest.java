// Stand-in for PRDownloader's DownloadRequest (com.mindorks.android:prdownloader is not served here).
package com.downloader;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download: fetched with OkHttp on a background thread into dirPath/fileName.temp, renamed to
 * dirPath/fileName when done. Callbacks run on the Android main thread.
 */
public class DownloadRequest {

    private static final long PROGRESS_INTERVAL_MS = 100;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private Handler mainHandler;
    private int id;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * This stub takes only a progress listener. PRDownloader's DownloadRequest also takes
     * start-or-resume, pause and cancel listeners, and it can pause, resume and cancel a download.
     */
    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id for PRDownloader.getStatus(int). */
    public int start(OnDownloadListener listener) {
        this.onDownloadListener = listener;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Each start takes a new id from a counter in this stub, while PRDownloader derives the id
        // from the url, directory and file name, so the same download keeps the same id there.
        this.id = PRDownloader.register();
        PRDownloader.executor().execute(this::run);
        return id;
    }

    private void run() {
        File dir = new File(dirPath);
        File tempFile = new File(dir, fileName + ".temp");
        File targetFile = new File(dir, fileName);
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create directory " + dir);
            }
            Request request = new Request.Builder().url(url).build();
            try (Response response = PRDownloader.client().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + url);
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IOException("empty response for " + url);
                }
                copy(body, tempFile);
            }
            if (targetFile.exists() && !targetFile.delete()) {
                throw new IOException("cannot replace " + targetFile);
            }
            if (!tempFile.renameTo(targetFile)) {
                throw new IOException("cannot rename " + tempFile + " to " + targetFile);
            }
            PRDownloader.finish(id, Status.COMPLETED);
            mainHandler.post(() -> {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadComplete();
                }
            });
        } catch (IOException | RuntimeException e) {
            tempFile.delete();
            PRDownloader.finish(id, Status.FAILED);
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            mainHandler.post(() -> {
                if (onDownloadListener != null) {
                    onDownloadListener.onError(new Error(message));
                }
            });
        }
    }

    private void copy(ResponseBody body, File tempFile) throws IOException {
        long total = body.contentLength();
        long current = 0;
        long lastReport = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tempFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    reportProgress(current, total);
                }
            }
        }
        reportProgress(current, total);
    }

    private void reportProgress(long current, long total) {
        OnProgressListener listener = onProgressListener;
        if (listener != null) {
            Progress progress = new Progress(current, total);
            mainHandler.post(() -> listener.onProgress(progress));
        }
    }
}
