/*
 * Gson reply of the bill history request: a status code, a message and a list of Result entries.
 */
package com.obnomex.slide.agentapp.model.historybill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class HistoryBill {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    /**
     * Left null rather than empty when the reply lacks result; statusCode reads 0 in the same
     * case.
     */
    @Expose
    @SerializedName("result")
    private List<Result> result;

    @Expose
    @SerializedName("message")
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public List<Result> getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
