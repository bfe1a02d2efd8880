/*
 * Holds the display_name text of an organizer's status object, read verbatim by Gson.
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Status {
    @Expose
    @SerializedName("display_name")
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }
}
