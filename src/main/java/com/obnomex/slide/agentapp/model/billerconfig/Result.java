/*
 * Groups billers under a name and a logo. Biller carries the same name and logo_image_name keys,
 * so each level has its own image holder. A missing biller key leaves the list null.
 */
package com.obnomex.slide.agentapp.model.billerconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("biller")
    private List<Biller> biller;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("logo_image_name")
    private LogoImageName logoImageName;

    public List<Biller> getBiller() {
        return biller;
    }

    public String getName() {
        return name;
    }

    public LogoImageName getLogoImageName() {
        return logoImageName;
    }
}
