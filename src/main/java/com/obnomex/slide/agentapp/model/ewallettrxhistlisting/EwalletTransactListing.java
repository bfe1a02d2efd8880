/*
 * Top-level reply of e-wallet transaction history: a status code, a message, and a Result whose
 * own result key holds the list of Result_ transactions. The entries therefore sit two levels
 * deep.
 */
package com.obnomex.slide.agentapp.model.ewallettrxhistlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EwalletTransactListing {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("message")
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public Result getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
