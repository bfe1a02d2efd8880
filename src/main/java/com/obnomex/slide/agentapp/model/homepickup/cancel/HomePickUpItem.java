/*
 * Gson reply of the cancel request: a status code and the pickup's data as this package's Result.
 */
package com.obnomex.slide.agentapp.model.homepickup.cancel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomePickUpItem {
    /**
     * Reads 0 when the reply has no status_code.
     */
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("result")
    private Result result;

    public int getStatusCode() {
        return statusCode;
    }

    public Result getResult() {
        return result;
    }
}
