/*
 * Save response with a boxed Integer status_code and a message; a missing status_code is left
 * null, and unboxing it then throws NullPointerException.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.save;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveLoanModel {
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;

    @Expose
    @SerializedName("message")
    private String message;

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
