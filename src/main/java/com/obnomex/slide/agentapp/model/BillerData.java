/*
 * Groups the three parts a bill payment works with: the checkbill response, and the biller and
 * product from the biller configuration. Each is a nested Gson object that stays null when its key
 * is absent from the JSON.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.billerconfig.Biller;
import com.obnomex.slide.agentapp.model.billerconfig.Product;
import com.obnomex.slide.agentapp.model.checkbill.CheckBill;

public class BillerData {
    @Expose
    @SerializedName("checkbill")
    private CheckBill checkbill;

    @Expose
    @SerializedName("biller")
    private Biller biller;

    @Expose
    @SerializedName("product")
    private Product product;

    public CheckBill getCheckbill() {
        return checkbill;
    }

    public void setCheckbill(CheckBill checkbill) {
        this.checkbill = checkbill;
    }

    public Biller getBiller() {
        return biller;
    }

    public void setBiller(Biller biller) {
        this.biller = biller;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
