/*
 * Holds a status code and text body, parsing the body once into a JSONObject: an object is kept
 * as-is, a top-level array goes under "results", and other text goes under "result".
 */
package pasca.common.lib.objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonResponse {
    private int statusCode = 400;
    /**
     * Not derived from the status code; stays false until setOk is called.
     */
    private boolean ok = false;
    public String body;
    private JSONObject json;
    public JsonResponse(int statusCode, String body) {
        this.body = body;
        this.statusCode = statusCode;
        try {
            json = new JSONObject(new JSONTokener(body));
        } catch (JSONException e) {
            try {
                JSONArray arr = new JSONArray(new JSONTokener(body));
                json = new JSONObject();
                json.put("results", arr);
            } catch (JSONException e2) {
                json = new JSONObject();
                try {
                    // Neither object nor array parsed, so the raw text is kept verbatim.
                    json.put("result", this.body);
                } catch (Exception e3) {
                    //ignore
                }
            }
        }
    }

    public boolean getOk() {
        return this.ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public JSONObject getJson() {
        return json;
    }
}
