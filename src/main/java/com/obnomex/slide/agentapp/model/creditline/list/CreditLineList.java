/*
 * Top-level reply of the credit line list: the numeric status code, a single nested Result rather
 * than an array, and a total count held as a long.
 */
package com.obnomex.slide.agentapp.model.creditline.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditLineList {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("total")
    private long total;

    public int getStatusCode() {
        return statusCode;
    }

    public Result getResult() {
        return result;
    }

    public long getTotal() {
        return total;
    }
}
