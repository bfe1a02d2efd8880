/*
 * Read-only holder for the "option" string parsed from a JSON object, left null when the key is
 * absent.
 */
package com.obnomex.slide.agentapp.model.recipientdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionInfo {
    @Expose
    @SerializedName("option")
    private String option;

    public String getOption() {
        return option;
    }
}
