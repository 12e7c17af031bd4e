// Stand-in for PRDownloader's Error (com.mindorks.android:prdownloader is not served here).
package com.downloader;

/** Why a download failed: an HTTP status line or an IO failure message. */
public class Error {

    private final String serverErrorMessage;

    public Error(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    @Override
    public String toString() {
        return "Error{" + serverErrorMessage + "}";
    }
}
