/*
 * Holds recipient limit settings read from JSON as two strings, max_collection_info and
 * max_recipient, with plain accessors; it is Serializable so the object can be passed or stored in
 * serialized form.
 */
package com.obnomex.slide.agentapp.model.agent_recipient_setting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {

    /**
     * Keep this value fixed, because changing it makes previously serialized copies fail to
     * deserialize.
     */
    private final static long serialVersionUID = -8681181762921621763L;
    @SerializedName(value = "max_collection_info")
    @Expose
    private String maxCollectionInfo;
    @SerializedName(value = "max_recipient")
    @Expose
    private String maxRecipient;

    public String getMaxRecipient() {
        return maxRecipient;
    }

    public void setMaxRecipient(final String maxRecipient) {
        this.maxRecipient = maxRecipient;
    }

    public String getMaxCollectionInfo() {
        return maxCollectionInfo;
    }

    public void setMaxCollectionInfo(final String maxCollectionInfo) {
        this.maxCollectionInfo = maxCollectionInfo;
    }
}
