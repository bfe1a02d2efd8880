/*
 * Envelope for pending transactions, holding a status code, a list of Result entries and a
 * message.
 */
package com.obnomex.slide.agentapp.model.pendingtransaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class PendingTransaction {
    /**
     * This is an Integer rather than an int, so a missing status_code yields null instead of 0,
     * and unboxing that null into an int throws.
     */
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;

    @Expose
    @SerializedName("result")
    private ArrayList<Result> result;

    @Expose
    @SerializedName("message")
    private String message;

    public Integer getStatusCode() {
        return statusCode;
    }

    public ArrayList<Result> getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
