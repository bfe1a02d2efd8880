/*
 * Response wrapper holding a list of category Result entries and a primitive status code that
 * reads 0 if missing.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loaninformation.loancategorylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LoanCategoryListModel {
    /**
     * Null, not empty, when the result key is absent.
     */
    @Expose
    @SerializedName("result")
    private List<Result> result;

    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public List<Result> getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
