/*
 * Reads only status_code from a response; Gson skips the other keys, and an absent status_code
 * leaves 0.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SimpleJSON {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
