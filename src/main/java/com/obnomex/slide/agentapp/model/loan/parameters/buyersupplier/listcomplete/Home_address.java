package com.obnomex.slide.agentapp.model.loan.parameters.buyersupplier.listcomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Home_address {
    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("province")
    private String province;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("postal_code")
    private String postal_code;

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getPostal_code() {
        return postal_code;
    }
}
