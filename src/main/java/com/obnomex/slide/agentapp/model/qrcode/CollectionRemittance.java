/*
 * Envelope for a collection remittance response, holding a list of Result entries and an int
 * status code that reads 0 when absent.
 */
package com.obnomex.slide.agentapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CollectionRemittance {
    @Expose
    @SerializedName("result")
    private List<Result> result;

    @Expose
    @SerializedName("status_code")
    private int status_code;

    public List<Result> getResult() {
        return result;
    }

    public int getStatus_code() {
        return status_code;
    }
}
