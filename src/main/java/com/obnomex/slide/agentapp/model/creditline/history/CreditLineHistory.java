/*
 * Top-level reply of credit line history: the list of Result entries, the numeric status code, and
 * a total held as a long, kept apart from the size of the result list.
 */
package com.obnomex.slide.agentapp.model.creditline.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CreditLineHistory {
    @Expose
    @SerializedName("total")
    private long total;

    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("result")
    private List<Result> result;

    public long getTotal() {
        return total;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<Result> getResult() {
        return result;
    }
}
