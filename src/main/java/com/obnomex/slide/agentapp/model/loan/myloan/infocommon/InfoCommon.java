/*
 * Response wrapper pairing a boxed status code with a list of Result entries, each a code and
 * message pair.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.infocommon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class InfoCommon {
    /**
     * Null rather than 0 when the key is absent.
     */
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;

    @Expose
    @SerializedName("result")
    private List<Result> result;

    public Integer getStatusCode() {
        return statusCode;
    }

    public List<Result> getResult() {
        return result;
    }
}
