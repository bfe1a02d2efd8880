package pasca.common.lib.helper;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.mime.TypedFile;

/**
 * A Retrofit 1 service that posts a file with form fields and hands back the answer as text.
 * Implementations give the path and the part names by annotations.
 */
public interface RetrofitAPIService {
    void postResult(TypedFile file, HashMap<String, String> params, Callback<String> callback);
}
