/*
 * Groups the provinces of one country, taking countryCode from country_code and the list from
 * province_list. setProvinceList lets code swap the list after parsing while the country code
 * stays as received.
 */
package com.obnomex.slide.agentapp.model.province;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("province_list")
    private List<ProvinceList> provinceList;

    @Expose
    @SerializedName("country_code")
    private String countryCode;

    public List<ProvinceList> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<ProvinceList> provinceList) {
        this.provinceList = provinceList;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
