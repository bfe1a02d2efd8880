/*
 * Gson fills this class from the remco_recipient object nested in a Remittance, reading only the
 * id and recipient_status keys. Any other keys in that object are ignored.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemcoRecipient {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("recipient_status")
    @Expose
    private String recipientStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecipientStatus() {
        return recipientStatus;
    }

    public void setRecipientStatus(String recipientStatus) {
        this.recipientStatus = recipientStatus;
    }

}
