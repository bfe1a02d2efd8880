/*
 * Gson target for a response with status_code, message and a nested result object carrying
 * photo_name; there are no setters, so fields change only through parsing.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.purchasedorder.uploadphoto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadPhotoOrderModel {
    /**
     * Boxed Long, so a missing status_code stays null rather than 0; check for null before
     * unboxing.
     */
    @Expose
    @SerializedName("status_code")
    private Long statusCode;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("result")
    private Result result;

    public Long getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }
}
