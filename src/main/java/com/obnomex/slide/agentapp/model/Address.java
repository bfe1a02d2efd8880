/*
 * Gson model holding three address reference lists (countries, provinces and cities), each read
 * and replaced whole through its getter and setter.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrylist.Result;
import com.obnomex.slide.agentapp.model.province.ProvinceList;
import java.util.List;

public class Address {
    @Expose
    @SerializedName("country")
    private List<Result> country;

    @Expose
    @SerializedName("province")
    private List<ProvinceList> province;

    @Expose
    @SerializedName("city")
    private List<CityList> city;

    public List<Result> getCountry() {
        return country;
    }

    public void setCountry(List<Result> country) {
        this.country = country;
    }

    public List<ProvinceList> getProvince() {
        return province;
    }

    public void setProvince(List<ProvinceList> province) {
        this.province = province;
    }

    public List<CityList> getCity() {
        return city;
    }

    public void setCity(List<CityList> city) {
        this.city = city;
    }
}
