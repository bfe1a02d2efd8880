/*
 * Holds a voucher's name, description and int imgres, bound to the keys name, desc and imgres; the
 * shape matches Recipient without its nested recipient data.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Voucher {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("desc")
    private String desc;

    /**
     * imgres is an int, so a missing key yields 0.
     */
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

    public int getImgres() {
        return imgres;
    }

    public void setImgres(int imgres) {
        this.imgres = imgres;
    }
}
