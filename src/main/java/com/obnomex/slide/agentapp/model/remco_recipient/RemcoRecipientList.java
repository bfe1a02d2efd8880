/*
 * Envelope for a list of recipients: an int status plus an ArrayList of this package's Result
 * entries, which is null rather than empty when "result" is absent.
 */
package com.obnomex.slide.agentapp.model.remco_recipient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class RemcoRecipientList {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("result")
    private ArrayList<Result> result;

    public int getStatusCode() {
        return statusCode;
    }

    public ArrayList<Result> getResult() {
        return result;
    }
}
