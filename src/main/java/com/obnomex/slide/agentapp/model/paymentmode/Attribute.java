/*
 * Attribute of a payment mode with a name and a selection_only flag; the flag is kept as a String,
 * so callers compare text rather than a boolean.
 */
package com.obnomex.slide.agentapp.model.paymentmode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attribute {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("selection_only")
    private String selectionOnly;

    public String getName() {
        return name;
    }

    public String getSelectionOnly() {
        return selectionOnly;
    }
}
