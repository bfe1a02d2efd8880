/*
 * Top-level reply of the available statement dates: the numeric status code and a list of Result
 * entries, each carrying one date value as a string.
 */
package com.obnomex.slide.agentapp.model.creditline.statement_date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class StatementDate {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("result")
    private List<Result> result;

    public int getStatusCode() {
        return statusCode;
    }

    public List<Result> getResult() {
        return result;
    }
}
