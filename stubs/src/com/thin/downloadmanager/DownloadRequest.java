/* Stand-in for ThinDownloadManager (com.thin.downloadmanager; the registries this build reaches do not serve
 * it): downloads a URL to a file on a small thread pool, with the members the app calls. */
package com.thin.downloadmanager;

import android.content.Context;
import android.net.Uri;

/** One download: where from, where to, and who is told. */
public class DownloadRequest {

    public enum Priority { LOW, NORMAL, HIGH, IMMEDIATE }

    final Uri uri;
    Uri destination;
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
    Priority priority = Priority.NORMAL;
    Context context;
    DownloadStatusListener listener;
    int id;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy policy) {
        this.retryPolicy = policy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setDownloadContext(Context context) {
        this.context = context;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        this.listener = listener;
        return this;
    }
}
