/*
 * Holds only a name string read from the name key; null when absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CorporateInfo {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
