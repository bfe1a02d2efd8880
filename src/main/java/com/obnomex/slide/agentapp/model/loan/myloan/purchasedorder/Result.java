/*
 * One purchased item: product name, cost, quantity, revenue and metrics as strings, plus a
 * PhotoImageUrl object from the profile model package.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.purchasedorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.profile.PhotoImageUrl;

public class Result {
    @Expose
    @SerializedName("product_name")
    private String productName;

    /**
     * Cost, quantity and revenue are Strings, so any arithmetic on them, such as cost times
     * quantity, needs parsing first.
     */
    @Expose
    @SerializedName("cost")
    private String cost;

    @Expose
    @SerializedName("quantity")
    private String quantity;

    /**
     * Typed with PhotoImageUrl from another package, so changes there alter how this field parses.
     */
    @Expose
    @SerializedName("photo_image_url")
    private PhotoImageUrl photoImageUrl;

    @Expose
    @SerializedName("revenue")
    private String revenue;

    @Expose
    @SerializedName("metrics")
    private String metrics;

    public String getProductName() {
        return productName;
    }

    public String getCost() {
        return cost;
    }

    public String getQuantity() {
        return quantity;
    }

    public PhotoImageUrl getPhotoImageUrl() {
        return photoImageUrl;
    }

    public String getRevenue() {
        return revenue;
    }

    public String getMetrics() {
        return metrics;
    }
}
