/*
 * Holds only a label string, which Gson reads from the JSON key label.
 */
package com.obnomex.slide.agentapp.model.dynamic_multiple;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DynamicMultiple {
    @Expose
    @SerializedName("label")
    private String label;

    public String getLabel() {
        return label;
    }
}
