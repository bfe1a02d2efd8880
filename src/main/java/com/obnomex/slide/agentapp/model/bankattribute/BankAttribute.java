/*
 * Wraps a bank-attribute reply: a status code, a message and a list of Result entries, each
 * pairing an attribute name with its values.
 */
package com.obnomex.slide.agentapp.model.bankattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class BankAttribute {
    /**
     * statusCode is a boxed Integer, so it is null when the key is missing, and unboxing it then
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;

    @Expose
    @SerializedName("result")
    private List<Result> result;

    @Expose
    @SerializedName("message")
    private String message;

    public Integer getStatusCode() {
        return statusCode;
    }

    public List<Result> getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
