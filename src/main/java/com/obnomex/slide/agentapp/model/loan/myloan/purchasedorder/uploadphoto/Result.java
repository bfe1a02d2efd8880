/*
 * Holds the photo_name string that Gson reads from a nested result object; it stays null when the
 * key is absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.purchasedorder.uploadphoto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("photo_name")
    private String photoName;

    public String getPhotoName() {
        return photoName;
    }
}
