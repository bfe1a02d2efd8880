/*
 * Keeps the code string of a promo code object, or null if the key is missing.
 */
package com.obnomex.slide.agentapp.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoCodeInfo {
    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
