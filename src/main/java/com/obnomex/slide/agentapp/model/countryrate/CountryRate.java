/*
 * Top-level reply that holds only the nested Result under the JSON key result.
 */
package com.obnomex.slide.agentapp.model.countryrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountryRate {
    @Expose
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}
