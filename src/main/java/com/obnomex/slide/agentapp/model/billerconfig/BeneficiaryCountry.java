/*
 * Reads a reply made of an int status code and a result list that holds bare strings rather than
 * objects; the list is null when the key is missing.
 */
package com.obnomex.slide.agentapp.model.billerconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class BeneficiaryCountry {
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("result")
    private ArrayList<String> result;

    public int getStatusCode() {
        return statusCode;
    }

    public ArrayList<String> getResult() {
        return result;
    }
}
