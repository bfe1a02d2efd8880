/*
 * Holds the "scanned_by" and "created_at" values as raw strings, exposed read-only; no date
 * parsing happens here.
 */
package com.obnomex.slide.agentapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Qr {
    @Expose
    @SerializedName("scanned_by")
    private String scanned_by;

    @Expose
    @SerializedName("created_at")
    private String created_at;

    public String getScanned_by() {
        return scanned_by;
    }

    public String getCreated_at() {
        return created_at;
    }
}
