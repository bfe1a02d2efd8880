/*
 * Holds a single string read from the JSON key o, returned unchanged by getO.
 */
package com.obnomex.slide.agentapp.model.MediaUploadSave;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Url {
    @Expose
    @SerializedName("o")
    private String o;

    public String getO() {
        return o;
    }
}
