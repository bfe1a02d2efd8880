/*
 * Holds the provider's response field as one raw string; any structure inside it is not parsed
 * here.
 */
package com.obnomex.slide.agentapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProviderResponse {
    @Expose
    @SerializedName("response")
    private String response;

    public String getResponse() {
        return response;
    }
}
