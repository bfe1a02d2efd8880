/*
 * Top-level reply listing countries. The result array becomes an ArrayList of Result entries,
 * which the setter can replace, alongside the numeric status_code, which is 0 if absent.
 */
package com.obnomex.slide.agentapp.model.countrylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class CountryList {
    @Expose
    @SerializedName("result")
    private ArrayList<Result> result;

    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public ArrayList<Result> getResult() {
        return result;
    }

    public void setResult(ArrayList<Result> result) {
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
