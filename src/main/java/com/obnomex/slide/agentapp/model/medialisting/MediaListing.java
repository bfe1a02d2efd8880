/*
 * Media listing response with both getters and setters, so callers can build or change one after
 * parsing, for example setStatusCode(200) overwriting the parsed code. Result is the listing's
 * nested result object.
 */
package com.obnomex.slide.agentapp.model.medialisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaListing {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("result")
    private Result result;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
