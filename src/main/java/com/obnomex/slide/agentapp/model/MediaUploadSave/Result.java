/*
 * Carries the result of a media upload as Gson reads it: the raw filename as text and a nested
 * MediaUrl object, each bound to its JSON key and reached through plain accessors.
 */
package com.obnomex.slide.agentapp.model.MediaUploadSave;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName(value = "raw_filename")
    @Expose
    private String rawFilename;
    @SerializedName(value = "media_url")
    @Expose
    private MediaUrl mediaUrl;

    public String getRawFilename() {
        return rawFilename;
    }

    public void setRawFilename(final String rawFilename) {
        this.rawFilename = rawFilename;
    }

    public MediaUrl getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(final MediaUrl mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

}
