/*
 * Maps only the int status_code of a media delete response; other keys are ignored and a missing
 * code reads 0.
 */
package com.obnomex.slide.agentapp.model.mediadelete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaDelete {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
