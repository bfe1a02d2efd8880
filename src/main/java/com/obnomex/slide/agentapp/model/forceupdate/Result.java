/*
 * Result of the forced update reply; it holds only the download URL, which Gson maps from the
 * download_url key.
 */
package com.obnomex.slide.agentapp.model.forceupdate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("download_url")
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
