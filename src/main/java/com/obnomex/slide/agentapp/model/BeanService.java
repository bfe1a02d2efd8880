/*
 * A service entry of a name and an int image value, with getters only. A missing key leaves null
 * and 0.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeanService {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("img_res")
    private int imgRes;

    public String getName() {
        return name;
    }

    public int getImgRes() {
        return imgRes;
    }
}
