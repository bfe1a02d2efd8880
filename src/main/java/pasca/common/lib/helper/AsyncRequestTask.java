package pasca.common.lib.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;
import pasca.common.lib.objects.CacheModel;
import pasca.common.lib.objects.JsonResponse;
import retrofit.mime.TypedFile;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * One HTTP request to the back end. The caller sets the URL, method, parameters and headers and
 * calls execute(); onRequestStart() runs at once on the calling thread, the request runs on a
 * background executor, and the parsed JsonResponse is handed to onResponse(JsonResponse) and then
 * onRequestComplete() on the main thread. When no response arrives (no connection) onResponse gets
 * a JsonResponse with status code 0 and an empty body (see isConnectionError).
 *
 * With a cache set, a stored response younger than its lifetime is delivered first (isFromCache is
 * true for it), then onRefresh() runs and the request still goes out; a good answer replaces the
 * stored one.
 */
public class AsyncRequestTask {

    /** Told how many bytes of an upload have been written. Called on the main thread. */
    public interface ProgressListener {
        void onProgress(long current, long max);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final String CACHE_PREFS = "pasca.common.lib.request_cache";
    private static OkHttpClient defaultClient;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String url;
    private String method = "get";
    private HttpClientProvider clientProvider;
    private Context context;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, Object> postParams = new LinkedHashMap<>();
    private final Map<String, Object> queryParams = new LinkedHashMap<>();
    private String postBody;
    private TypedFile file;
    private boolean multipart;

    private boolean cacheEnabled;
    private String cacheKey;
    private int cacheMinutes = 60;
    private CacheModel cache;
    private JsonResponse cachedResponse;

    private boolean showDialog;
    private boolean silent;
    private boolean cancelable;
    private boolean async = true;
    private ProgressDialog progressDialog;

    private boolean progressEnabled;
    private ProgressListener progressListener;

    private int requestCode;

    private volatile boolean cancelled;
    private volatile boolean loading;
    private volatile Call call;

    // ---- request set-up ----

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The provider (normally the activity) supplies the OkHttpClient; null uses a default client.
     */
    public void setUrl(String url, HttpClientProvider provider) {
        this.url = url;
        this.clientProvider = provider;
    }

    public String getUrl() {
        return url;
    }

    /** "get", "post", "put" or "delete", in any case. */
    public void setMethod(String method) {
        this.method = method == null ? "get" : method;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getTaskContext() {
        return context;
    }

    public void setHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    /** Sends the value as the Authorization header. */
    public void setAuthToken(String token) {
        if (token != null) {
            headers.put("Authorization", token);
        }
    }

    public void setAuthentication(String token, HttpClientProvider provider) {
        setAuthToken(token);
        this.clientProvider = provider;
    }

    public void setApiVersion(int version) {
        headers.put("Api-Version", String.valueOf(version));
    }

    public void setRequestNumber(String requestNumber) {
        addParam("request_number", requestNumber);
    }

    /** Sent in the query string of a GET and in the body of other methods. */
    public void addParam(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /** Like addParam, but an empty value is kept only when keepEmpty is true. */
    public void putParam(String key, String value, boolean keepEmpty) {
        if (value != null && (keepEmpty || value.length() > 0)) {
            params.put(key, value);
        }
    }

    /** Sent in the body (in the query string of a GET, which has no body). */
    public void addPostParam(String key, Object value) {
        if (key != null && value != null) {
            postParams.put(key, value);
        }
    }

    /** Always sent in the query string. */
    public void addQueryParam(String key, Object value) {
        if (key != null && value != null) {
            queryParams.put(key, value);
        }
    }

    public void setParams(Map<String, ?> map) {
        if (map != null) {
            params.putAll(map);
        }
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /** A body sent as it is, in place of the parameters. */
    public void setPostBody(String body) {
        this.postBody = body;
    }

    public void setFile(TypedFile file) {
        this.file = file;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    // ---- cache ----

    /**
     * Keeps good answers under key for the given minutes; a stored one is delivered before the
     * network answer.
     */
    public void setCache(Context context, boolean enabled, String key, int minutes) {
        if (context != null) {
            this.context = context;
        }
        this.cacheEnabled = enabled;
        this.cacheKey = key;
        this.cacheMinutes = minutes;
    }

    /** A cache entry already read (see loadCache), delivered in place of reading it again. */
    public void setCache(CacheModel cache) {
        this.cache = cache;
    }

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public CacheModel loadCache(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        String json = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, CacheModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void saveCache(String key, String body) {
        if (context == null || key == null) {
            return;
        }
        CacheModel model = new CacheModel(key, body, System.currentTimeMillis());
        SharedPreferences prefs = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(key, new Gson().toJson(model)).apply();
    }

    private String effectiveCacheKey() {
        return cacheKey != null ? cacheKey : url;
    }

    // ---- loading dialog ----

    public void setShowDialog(boolean show) {
        this.showDialog = show;
        if (!show) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
        }
    }

    /** No loading dialog for this request. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** The loading dialog can be dismissed with Back, which cancels the request. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** false runs the request on the calling thread; the callbacks still run on the main thread. */
    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setProgressListener(boolean enabled, ProgressListener listener) {
        this.progressEnabled = enabled;
        this.progressListener = listener;
    }

    private void showDialog() {
        if (!showDialog || silent || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(dialog -> cancelRequest());
            progressDialog.show();
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            progressDialog = null;
        }
    }

    // ---- running ----

    public boolean isLoading() {
        return loading;
    }

    public void execute() {
        cancelled = false;
        loading = true;
        onRequestStart();
        showDialog();
        Runnable work = new Runnable() {
            @Override
            public void run() {
                if (cacheEnabled) {
                    CacheModel stored = cache != null ? cache : loadCache(context, effectiveCacheKey());
                    if (stored != null && stored.body != null
                            && System.currentTimeMillis() - stored.savedAt <= cacheMinutes * 60000L) {
                        final JsonResponse fromCache = new JsonResponse(200, stored.body);
                        fromCache.setOk(true);
                        cachedResponse = fromCache;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onResponse(fromCache);
                                onRefresh();
                            }
                        });
                    }
                }
                doInBackground();
                if (!cancelled) {
                    doRequest();
                }
            }
        };
        if (async) {
            EXECUTOR.execute(work);
        } else {
            work.run();
        }
    }

    /** Adds the headers, then sends the request. */
    public void execute(Map<String, String> headers) {
        setHeaders(headers);
        execute();
    }

    /** Sends the same request again. */
    public void retry() {
        execute();
    }

    public void cancelRequest() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                dismissDialog();
                onRequestCancelled();
            }
        });
    }

    /** Runs on the background thread before the request is sent. */
    protected void doInBackground() {
    }

    /** Runs on the background thread: sends the request and hands over the answer. */
    protected void doRequest() {
        JsonResponse response = perform();
        if (!cancelled) {
            deliver(response);
        }
    }

    private void deliver(final JsonResponse response) {
        if (cacheEnabled && response.getOk() && response.getStatusCode() > 0) {
            saveCache(effectiveCacheKey(), response.body);
        }
        post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                dismissDialog();
                if (cancelled) {
                    return;
                }
                onResponse(response);
                onRequestComplete();
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    /** Sends the request on the current thread and returns the parsed answer. */
    JsonResponse perform() {
        try {
            Request request = buildRequest();
            OkHttpClient client = null;
            if (clientProvider != null) {
                client = clientProvider.getOkHttpClient();
            }
            if (client == null) {
                client = defaultClient();
            }
            Call c = client.newCall(request);
            call = c;
            Response response = c.execute();
            String body = response.body() != null ? response.body().string() : "";
            JsonResponse json = new JsonResponse(response.code(), body);
            json.setOk(response.isSuccessful());
            return json;
        } catch (Exception e) {
            return new JsonResponse(0, "");
        } finally {
            call = null;
        }
    }

    private static synchronized OkHttpClient defaultClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
            defaultClient.setConnectTimeout(30, TimeUnit.SECONDS);
            defaultClient.setReadTimeout(60, TimeUnit.SECONDS);
            defaultClient.setWriteTimeout(60, TimeUnit.SECONDS);
        }
        return defaultClient;
    }

    private static String text(Object value) {
        if (value instanceof Double || value instanceof Float) {
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(value);
    }

    /** A query-string part fully percent-encoded (JSON values carry braces and quotes that a URI may not hold raw). */
    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private Request buildRequest() throws IOException {
        String m = file != null && (multipart || "GET".equalsIgnoreCase(method)) ? "POST" : method.toUpperCase(); // a file goes as a multipart body, which a GET cannot carry
        boolean get = "GET".equals(m);
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("bad url " + url);
        }
        HttpUrl.Builder ub = parsed.newBuilder();
        for (Map.Entry<String, Object> e : queryParams.entrySet()) {
            ub.addEncodedQueryParameter(encode(e.getKey()), encode(text(e.getValue())));
        }
        Map<String, Object> bodyParams = new LinkedHashMap<>();
        bodyParams.putAll(params);
        bodyParams.putAll(postParams);
        if (get) {
            // A GET has no body: everything goes in the query string.
            for (Map.Entry<String, Object> e : bodyParams.entrySet()) {
                ub.addEncodedQueryParameter(encode(e.getKey()), encode(text(e.getValue())));
            }
        }

        Request.Builder rb = new Request.Builder().url(ub.build());
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                rb.header(e.getKey(), e.getValue());
            }
        }
        if (get) {
            rb.get();
            return rb.build();
        }
        RequestBody body;
        if (postBody != null) {
            String type = headers.containsKey("Content-Type") ? headers.get("Content-Type")
                    : "application/x-www-form-urlencoded";
            body = RequestBody.create(MediaType.parse(type), postBody);
        } else if (multipart || file != null) {
            MultipartBuilder mb = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, Object> e : bodyParams.entrySet()) {
                mb.addFormDataPart(e.getKey(), text(e.getValue()));
            }
            if (file != null) {
                mb.addFormDataPart("file", file.fileName(),
                        RequestBody.create(MediaType.parse(file.mimeType()), file.file()));
            }
            body = mb.build();
        } else {
            FormEncodingBuilder fb = new FormEncodingBuilder();
            for (Map.Entry<String, Object> e : bodyParams.entrySet()) {
                fb.add(e.getKey(), text(e.getValue()));
            }
            body = fb.build();
        }
        if (progressEnabled && progressListener != null) {
            body = new CountingBody(body);
        }
        rb.method(m, body);
        return rb.build();
    }

    /** Reports the bytes written to the progress listener. */
    private class CountingBody extends RequestBody {
        private final RequestBody inner;

        CountingBody(RequestBody inner) {
            this.inner = inner;
        }

        @Override
        public MediaType contentType() {
            return inner.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return inner.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long max = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long current = written;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.onProgress(current, max);
                        }
                    });
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            inner.writeTo(buffered);
            buffered.flush();
        }
    }

    /**
     * The request as a stream that sends it when subscribed (on an I/O thread) and emits the
     * answer's body; hand the body back with deliverResult.
     */
    public Observable<String> asObservable() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                JsonResponse response = perform();
                if (response.getStatusCode() == 0) {
                    subscriber.onError(new IOException("no response from " + url));
                    return;
                }
                if (!response.getOk()) {
                    subscriber.onError(new IOException("status " + response.getStatusCode() + " from " + url));
                    return;
                }
                subscriber.onNext(response.body);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Hands a body fetched through asObservable to the task's callbacks on the main thread. An
     * empty body falls back to the cache entry when one is given; a good body is stored under the
     * task's cache key.
     */
    public static void deliverResult(AsyncRequestTask task, String body, CacheModel cache) {
        JsonResponse response;
        if ((body == null || body.length() == 0) && cache != null && cache.body != null) {
            response = new JsonResponse(200, cache.body);
            response.setOk(true);
            task.cachedResponse = response;
        } else if (body == null || body.length() == 0) {
            response = new JsonResponse(0, "");
        } else {
            response = new JsonResponse(200, body);
            response.setOk(true);
            if (task.cacheKey != null) {
                task.saveCache(task.cacheKey, body);
            }
        }
        final JsonResponse r = response;
        task.post(new Runnable() {
            @Override
            public void run() {
                task.onResponse(r);
                task.onRequestComplete();
            }
        });
    }

    /** True when the task got no answer from the server at all. */
    public static boolean isConnectionError(AsyncRequestTask task, JsonResponse response) {
        return response == null || response.getStatusCode() == 0;
    }

    /** True when the response was read from the task's cache, not from the network. */
    public static boolean isFromCache(AsyncRequestTask task, JsonResponse response) {
        return response != null && task != null && response == task.cachedResponse;
    }

    // ---- callbacks (main thread) ----

    /** Before the request goes out, on the thread that called execute. */
    protected void onRequestStart() {
    }

    /** The answer, on the main thread. */
    protected void onResponse(JsonResponse response) {
    }

    /** After onResponse. */
    protected void onRequestComplete() {
    }

    /** A cached answer was delivered and the network request follows. */
    protected void onRefresh() {
    }

    protected void onRequestCancelled() {
    }
}
