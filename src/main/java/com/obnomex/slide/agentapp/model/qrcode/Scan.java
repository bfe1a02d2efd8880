/*
 * Same shape as GetUser: a qrcode Result under "result", plus an int "status_code" that reads 0
 * when missing.
 */
package com.obnomex.slide.agentapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Scan {
    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("status_code")
    private int status_code;

    public Result getResult() {
        return result;
    }

    public int getStatus_code() {
        return status_code;
    }
}
