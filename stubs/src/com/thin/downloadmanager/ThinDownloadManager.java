/* Stand-in for ThinDownloadManager (com.thin.downloadmanager; the registries this build reaches do not serve
 * it): downloads a URL to a file on a small thread pool, with the members the app calls. */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** add(request) queues a download and returns its id; query(id) is its status (STATUS_NOT_FOUND when not queued
 * or running); release() stops taking new downloads. Listeners are called on the main thread. */
public class ThinDownloadManager {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_STARTED = 1 << 1;
    public static final int STATUS_RUNNING = 1 << 2;
    public static final int STATUS_SUCCESSFUL = 1 << 3;
    public static final int STATUS_FAILED = 1 << 4;
    public static final int STATUS_NOT_FOUND = 1 << 6;

    private final ExecutorService pool;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, Integer> status = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public ThinDownloadManager(int threadPoolSize) {
        pool = Executors.newFixedThreadPool(Math.max(1, threadPoolSize));
    }

    public int add(final DownloadRequest request) {
        final int id = nextId.getAndIncrement();
        request.id = id;
        status.put(id, STATUS_PENDING);
        // Runs in arrival order on the fixed pool; the request's priority is ignored, whereas the
        // library queues requests by priority.
        pool.execute(() -> run(request));
        return id;
    }

    public int query(int downloadId) {
        Integer s = status.get(downloadId);
        return s == null ? STATUS_NOT_FOUND : s;
    }

    /**
     * Only stops new work: queued and running downloads go on, unlike the library's release(),
     * which cancels them.
     */
    public void release() {
        pool.shutdown();
    }

    private void run(DownloadRequest request) {
        int attempts = 1 + Math.max(0, request.retryPolicy.getMaxRetries());
        String error = null;
        for (int i = 0; i < attempts; i++) {
            try {
                status.put(request.id, STATUS_RUNNING);
                HttpURLConnection conn = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
                int code = conn.getResponseCode();
                if (code / 100 != 2) throw new java.io.IOException("HTTP " + code);
                long total = conn.getContentLengthLong();
                File out = new File(request.destination.getPath());
                if (out.getParentFile() != null) out.getParentFile().mkdirs();
                long done = 0;
                try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                        done += n;
                        final long d = done;
                        final int pct = total > 0 ? (int) (done * 100 / total) : 0;
                        if (request.listener != null) main.post(() -> request.listener.onProgress(request.id, total, d, pct));
                    }
                }
                status.remove(request.id);
                if (request.listener != null) main.post(() -> request.listener.onDownloadComplete(request.id));
                return;
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
            }
        }
        status.remove(request.id);
        final String message = error;
        // Passes STATUS_FAILED as the error code along with the last exception's message; the
        // library reports one of its ERROR_ codes.
        if (request.listener != null) main.post(() -> request.listener.onDownloadFailed(request.id, STATUS_FAILED, message));
    }
}
