/*
 * Exposes only the status_code of a setting reply, as an int that defaults to 0 when absent.
 */
package com.obnomex.slide.agentapp.model.agent_recipient_setting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Setting {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
