/* Stand-in for ThinDownloadManager (com.thin.downloadmanager; the registries this build reaches do not serve
 * it): downloads a URL to a file on a small thread pool, with the members the app calls. */
package com.thin.downloadmanager;

/** Retries a failed download a few times. */
public class DefaultRetryPolicy {

    private final int maxRetries;

    public DefaultRetryPolicy() {
        this(1);
    }

    public DefaultRetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getMaxRetries() {
        return maxRetries;
    }
}
