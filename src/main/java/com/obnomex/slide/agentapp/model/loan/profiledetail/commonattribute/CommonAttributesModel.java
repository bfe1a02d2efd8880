/*
 * Response wrapper whose result is a JSON array of commonattribute Result entries, kept in array
 * order, plus an int status_code defaulting to 0.
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonAttributesModel {
    @Expose
    @SerializedName("result")
    private java.util.List<Result> result;

    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public java.util.List<Result> getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
