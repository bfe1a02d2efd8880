/*
 * Read-only holder for the "name" string of the "main_agent" object nested in a qrcode Result.
 */
package com.obnomex.slide.agentapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainAgent {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
