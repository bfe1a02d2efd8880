/*
 * Response envelope for a loan list header, holding a status code, a list of Result entries that
 * each carry one code, and a total count.
 */
package com.obnomex.slide.agentapp.model.myloan.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class MyloanHeader {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("result")
    private List<Result> result;

    /**
     * total is read from its own key, so nothing ties it to the size of result; it reads 0 when
     * absent.
     */
    @Expose
    @SerializedName("total")
    private int total;

    public int getStatusCode() {
        return statusCode;
    }

    public List<Result> getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }
}
