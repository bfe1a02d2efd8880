/*
 * Envelope that places a "recipients" ArrayList of Recipient entries beside an int status. Unlike
 * RecipientList, it has no message and uses a different key for its list.
 */
package com.obnomex.slide.agentapp.model.recipientlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class NewRecipientList {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("recipients")
    private ArrayList<Recipient> recipients;

    public int getStatusCode() {
        return statusCode;
    }

    public ArrayList<Recipient> getRecipients() {
        return recipients;
    }
}
