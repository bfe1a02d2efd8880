/*
 * Holds the screen_format string from an inquiry response, the only key this class binds.
 */
package com.obnomex.slide.agentapp.model.checkbill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InquiryResponse {
    @Expose
    @SerializedName("screen_format")
    private String screenFormat;

    public String getScreenFormat() {
        return screenFormat;
    }
}
