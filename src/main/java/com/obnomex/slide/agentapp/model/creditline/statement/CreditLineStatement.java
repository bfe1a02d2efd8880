/*
 * Top-level reply listing credit line statements: the Result entries, the numeric status code, and
 * a total held as a long, kept apart from the list's size.
 */
package com.obnomex.slide.agentapp.model.creditline.statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CreditLineStatement {
    @Expose
    @SerializedName("result")
    private List<Result> result;

    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("total")
    private long total;

    public List<Result> getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getTotal() {
        return total;
    }
}
