/*
 * Holds only the "recipient_status" string, nested under remco_recipient in a recipient Result
 * entry.
 */
package com.obnomex.slide.agentapp.model.remco_recipient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemcoRecipient {
    @Expose
    @SerializedName("recipient_status")
    private String recipientStatus;

    public String getRecipientStatus() {
        return recipientStatus;
    }
}
