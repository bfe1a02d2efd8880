/*
 * Replays one logged API call on a plain scrolling text screen. onCreate reads the BeanLogAPI from
 * the intent and prints its method, URL and params. It then posts the call again through an
 * RFService made from the static retrofitConfig. When the callback comes, it appends the answer's
 * status and body, or the error message.
 */
package pasca.common.lib.helper.retrofitapitesting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenroren.util.log.model.BeanLogAPI;
import com.obnomex.slide.agentapp.helper.RFService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * A debug screen that sends a logged API call (the BeanLogAPI in the "RetrofitAPITesting" extra)
 * again through Retrofit with retrofitConfig, and shows the call and what came back.
 */
public class RetrofitAPITesting extends Activity {

    /** Set by the starter before the screen opens. */
    public static RestAdapter retrofitConfig;

    private TextView output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        output = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(output);
        setContentView(scroll);

        BeanLogAPI call = (BeanLogAPI) getIntent().getSerializableExtra("RetrofitAPITesting");
        if (call == null) {
            // Without a logged call the screen stays empty; without retrofitConfig only the call
            // itself is shown.
            return;
        }
        output.setText(call.getMethod() + " " + call.getUrl() + "\n" + call.getParams() + "\n\n");
        if (retrofitConfig == null) {
            return;
        }
        TypedFile file = null;
        // Only the first file parameter is sent, its value being taken as the file's path; a call
        // without files posts a null file.
        if (call.getFileparam() != null) {
            for (Map.Entry<String, String> e : call.getFileparam().entrySet()) {
                file = new TypedFile("multipart/form-data", new File(e.getValue()));
                break;
            }
        }
        // A call logged without params is sent with an empty map.
        HashMap<String, String> params = call.getParams() != null ? call.getParams() : new HashMap<String, String>();
        try {
            retrofitConfig.create(RFService.class).postResult(file, params, new Callback<String>() {
                @Override
                public void success(String body, Response response) {
                    output.append(response.getStatus() + "\n" + body);
                }

                @Override
                public void failure(RetrofitError error) {
                    // String.valueOf shows a missing message as the text null.
                    output.append(String.valueOf(error.getMessage()));
                }
            });
        } catch (Exception e) {
            // Catches failures raised while building or starting the call, apart from those the
            // callback reports.
            output.append(String.valueOf(e.getMessage()));
        }
    }
}
