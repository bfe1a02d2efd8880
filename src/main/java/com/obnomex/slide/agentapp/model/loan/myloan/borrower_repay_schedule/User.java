/*
 * Gson mapping for the borrower's names, read from full_name and name; each String stays null when
 * its key is missing.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.borrower_repay_schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @Expose
    @SerializedName("full_name")
    private String fullName;

    @Expose
    @SerializedName("name")
    private String name;

    public String getFullName() {
        return fullName;
    }

    public String getName() {
        return name;
    }
}
