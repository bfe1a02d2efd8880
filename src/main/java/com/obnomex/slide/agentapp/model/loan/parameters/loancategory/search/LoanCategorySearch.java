/*
 * Search response holding a list of this package's Result entries, a total count and a status
 * code.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class LoanCategorySearch {
    @Expose
    @SerializedName("result")
    private List<Result> result;

    /**
     * total is read separately from the list, so it need not equal result.size(); a missing key
     * gives 0.
     */
    @Expose
    @SerializedName("total")
    private long total;

    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public List<Result> getResult() {
        return result;
    }

    public long getTotal() {
        return total;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
