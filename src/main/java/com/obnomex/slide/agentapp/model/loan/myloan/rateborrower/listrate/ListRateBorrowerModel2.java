/*
 * Same status_code and message as ListRateBorrowerModel, but result is the JSON array of Result_
 * entries itself, with no extra wrapper object.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ListRateBorrowerModel2 {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Null when result is absent or JSON null; an empty array gives an empty list instead.
     */
    @Expose
    @SerializedName("result")
    private List<Result_> result;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public List<Result_> getResult() {
        return result;
    }
}
