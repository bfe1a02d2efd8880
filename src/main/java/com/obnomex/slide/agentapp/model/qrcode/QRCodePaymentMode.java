/*
 * Response wrapper: "result" is a list of qrcode Result entries, and "status_code" stays a String,
 * so compare it with equals rather than as a number.
 */
package com.obnomex.slide.agentapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class QRCodePaymentMode {
    @Expose
    @SerializedName("result")
    private List<Result> result;

    @Expose
    @SerializedName("status_code")
    private String statusCode;

    public List<Result> getResult() {
        return result;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
