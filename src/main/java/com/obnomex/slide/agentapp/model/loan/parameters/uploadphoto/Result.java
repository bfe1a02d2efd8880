/*
 * Carries the media_name string from an upload photo response's result object; null when the key
 * is absent.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.uploadphoto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("media_name")
    private String mediaName;

    public String getMediaName() {
        return mediaName;
    }
}
