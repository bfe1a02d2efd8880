/*
 * Wraps an attribute lookup response read by Gson: an int status code, a list of Result entries
 * and a message of any JSON type. The string constants hold attribute code keys for callers.
 */
package com.obnomex.slide.agentapp.model.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Attributes implements Serializable {

    private final static long serialVersionUID = 8936741348640204582L;
    // code list
    public static final String CODE_ = "occupation";
    /**
     * These compile-time constants are inlined into calling classes, so changing one means
     * recompiling those callers.
     */
    public static final String CODE_NATIONALITY = "nationality";
    public static final String CODE_OCCUPATION = "occupation";
    public static final String CODE_SALARY = "salary";
    public static final String CODE_NATURE_BUSINESS = "nature_business";
    public static final String CODE_INCOME_SOURCE = "income_source";
    public static final String CODE_RELATIONSHIP = "relationship_to_sender";
    public static final String CODE_ID_TYPE = "id_type";
    public static final String CODE_CURRENCY_SALARY = "salary_currency_code";

    /**
     * A missing or null status_code leaves 0, since Gson does not write null into a primitive int.
     */
    @SerializedName(value = "status_code")
    @Expose
    private int statusCode;
    /**
     * Starts empty, so an absent result key gives an empty list, but a JSON null or
     * setResult(null) leaves null. java.util.List is spelled out because List here names this
     * package's own class.
     */
    @SerializedName(value = "result")
    @Expose
    private java.util.List<Result> result = new ArrayList<>();
    @SerializedName(value = "message")
    @Expose
    private Object message;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }

    public java.util.List<Result> getResult() {
        return result;
    }

    public void setResult(final java.util.List<Result> result) {
        this.result = result;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(final Object message) {
        this.message = message;
    }
}
