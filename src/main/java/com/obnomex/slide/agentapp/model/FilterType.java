/*
 * Pairs a name with a type string, both set once by the constructor; with no setters, only Gson's
 * reflection can change them afterwards.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilterType {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("type")
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public FilterType(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
