/*
 * Envelope of a payment-attributes response, holding an int status code and a list of Result
 * entries.
 */
package com.obnomex.slide.agentapp.model.paymentattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attributes {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    /**
     * java.util.List is spelled out because this package declares its own class named List, which
     * the simple name would refer to.
     */
    @Expose
    @SerializedName("result")
    private java.util.List<Result> result;

    public int getStatusCode() {
        return statusCode;
    }

    public java.util.List<Result> getResult() {
        return result;
    }
}
