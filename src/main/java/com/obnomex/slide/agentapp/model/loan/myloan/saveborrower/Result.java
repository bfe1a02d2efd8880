/*
 * Carries the id string from a result object; the id is kept as text and never converted to a
 * number.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.saveborrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
