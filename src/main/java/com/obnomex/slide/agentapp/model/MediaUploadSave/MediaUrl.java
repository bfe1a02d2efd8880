/*
 * Wraps a Url object under the url key; null when the JSON lacks that key.
 */
package com.obnomex.slide.agentapp.model.MediaUploadSave;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaUrl {
    @Expose
    @SerializedName("url")
    private Url url;

    public Url getUrl() {
        return url;
    }
}
