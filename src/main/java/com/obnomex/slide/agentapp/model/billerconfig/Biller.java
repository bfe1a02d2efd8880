/*
 * Describes one biller: its name, a logo holder and the list of Product entries it offers.
 * BillerConfig holds Result entries, each Result holds Billers, and each Biller holds Products.
 */
package com.obnomex.slide.agentapp.model.billerconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Biller {
    @Expose
    @SerializedName("product")
    private List<Product> product;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("logo_image_name")
    private LogoImageName logoImageName;

    public List<Product> getProduct() {
        return product;
    }

    public String getName() {
        return name;
    }

    public LogoImageName getLogoImageName() {
        return logoImageName;
    }
}
