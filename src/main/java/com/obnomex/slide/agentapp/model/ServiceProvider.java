/*
 * Describes one service provider: its name, a list of biller-config Product entries, an int image
 * resource id and an image URL string, with JSON keys fixed by @SerializedName.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.billerconfig.Product;
import java.util.List;

public class ServiceProvider {
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * setProduct stores the list it is given, so the caller's list and this object share the same
     * instance.
     */
    @Expose
    @SerializedName("product")
    private List<Product> product;

    @Expose
    @SerializedName("img_resource_id")
    private int imgResourceId;

    @Expose
    @SerializedName("imgurl")
    private String imgurl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProduct(List<Product> product) {
        this.product = product;
    }

    public void setImgResourceId(int imgResourceId) {
        this.imgResourceId = imgResourceId;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
