/*
 * Pairs a billerconfig Product with a left and a right column string, serialized under
 * column_field_left, product and column_field_right.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.billerconfig.Product;

public class PackagePlan {
    @Expose
    @SerializedName("column_field_left")
    private String columnFieldLeft;

    @Expose
    @SerializedName("product")
    private Product product;

    /**
     * Has a getter but no setter, so only deserialization sets it, while the left column and
     * product can be changed in code.
     */
    @Expose
    @SerializedName("column_field_right")
    private String columnFieldRight;

    public String getColumnFieldLeft() {
        return columnFieldLeft;
    }

    public void setColumnFieldLeft(String columnFieldLeft) {
        this.columnFieldLeft = columnFieldLeft;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getColumnFieldRight() {
        return columnFieldRight;
    }
}
