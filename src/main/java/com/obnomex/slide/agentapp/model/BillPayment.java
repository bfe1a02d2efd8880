/*
 * Gson model of a bill payment option: a display name, an image URL, a hint id, and the biller
 * configuration Result it pays against.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.billerconfig.Result;

public class BillPayment {
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * This is the billerconfig Result, not the countrylist Result that Address uses. Its whole
     * nested object is mapped by Gson.
     */
    @Expose
    @SerializedName("bill_data")
    private Result billData;

    @Expose
    @SerializedName("hint_id")
    private String hintID;

    @Expose
    @SerializedName("imageurl")
    private String imageurl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Result getBillData() {
        return billData;
    }

    public void setBillData(Result billData) {
        this.billData = billData;
    }

    public void setHintID(String hintID) {
        this.hintID = hintID;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
