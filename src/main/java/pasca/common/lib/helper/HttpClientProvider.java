package pasca.common.lib.helper;

import com.squareup.okhttp.OkHttpClient;

/**
 * Supplies the HTTP client that AsyncRequestTask sends its request with (the activity does).
 */
public interface HttpClientProvider {
    OkHttpClient getOkHttpClient();
}
