/*
 * Response wrapper holding an integer status code and a Result whose only content is a url string.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.group_rule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupRule {
    /**
     * Primitive int, so it reads 0 if the key is absent.
     */
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("result")
    private Result result;

    public int getStatusCode() {
        return statusCode;
    }

    public Result getResult() {
        return result;
    }
}
