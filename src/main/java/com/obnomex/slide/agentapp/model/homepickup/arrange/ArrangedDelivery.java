/*
 * Gson reply of arranging a pickup delivery; only the status code is read, and it reads 0 when
 * absent.
 */
package com.obnomex.slide.agentapp.model.homepickup.arrange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArrangedDelivery {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
