/*
 * Holds one recipient entry: a name, a description, a nested recipient-list Result and an int
 * imgres. Each field is bound by @SerializedName to the JSON key of the same spelling, so Gson can
 * fill it or write it.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.recipientlist.Result;

public class Recipient {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("desc")
    private String desc;

    @Expose
    @SerializedName("recipientdata")
    private Result recipientdata;

    @Expose
    @SerializedName("imgres")
    private int imgres;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Result getRecipientdata() {
        return recipientdata;
    }

    public void setRecipientdata(Result recipientdata) {
        this.recipientdata = recipientdata;
    }

    public int getImgres() {
        return imgres;
    }

    public void setImgres(int imgres) {
        this.imgres = imgres;
    }
}
