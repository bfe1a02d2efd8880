/* Stand-in for ThinDownloadManager (com.thin.downloadmanager; the registries this build reaches do not serve
 * it): downloads a URL to a file on a small thread pool, with the members the app calls. */
package com.thin.downloadmanager;

public interface DownloadStatusListener {

    default void onDownloadComplete(int id) {
    }

    void onDownloadFailed(int id, int errorCode, String errorMessage);

    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
