// Stand-in for PRDownloader (com.mindorks.android:prdownloader is not served here): a small working
// replacement with only the members the app calls, built on OkHttp.
package com.downloader;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.OkHttpClient;

/** Entry point: initialize once, then download(url, dirPath, fileName).build().start(listener). */
public final class PRDownloader {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, Status> STATUSES = new ConcurrentHashMap<>();
    private static volatile OkHttpClient client;
    private static volatile ExecutorService executor;

    private PRDownloader() {
    }

    public static void initialize(Context context) {
        client();
        executor();
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** RUNNING while the download runs, then COMPLETED or FAILED; UNKNOWN for an unknown id. */
    public static Status getStatus(int downloadId) {
        Status status = STATUSES.get(downloadId);
        return status != null ? status : Status.UNKNOWN;
    }

    static int register() {
        int id = NEXT_ID.getAndIncrement();
        STATUSES.put(id, Status.RUNNING);
        return id;
    }

    static void finish(int id, Status status) {
        STATUSES.put(id, status);
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, runnable -> {
                Thread thread = new Thread(runnable, "PRDownloader");
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }
}
