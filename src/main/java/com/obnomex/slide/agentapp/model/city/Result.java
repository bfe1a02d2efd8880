/*
 * Groups the cities of one province. Gson reads province_code and the city_list array into a list
 * of CityList entries, and the setter can replace that list.
 */
package com.obnomex.slide.agentapp.model.city;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("city_list")
    private List<CityList> cityList;

    @Expose
    @SerializedName("province_code")
    private String provinceCode;

    public List<CityList> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityList> cityList) {
        this.cityList = cityList;
    }

    public String getProvinceCode() {
        return provinceCode;
    }
}
