/*
 * Reads only the name string of a country object in promotion data.
 */
package com.obnomex.slide.agentapp.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Country {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
