/*
 * Holds this package's result object and a boxed Long status_code, which is null when absent;
 * compare it with equals, since == on Long objects compares references.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.listparameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanCategoryParameterModel {
    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("status_code")
    private Long statusCode;

    public Result getResult() {
        return result;
    }

    public Long getStatusCode() {
        return statusCode;
    }
}
