/*
 * Top-level province response holding a list of Result entries, each tying a country_code to its
 * provinces. A setter lets the list be replaced after parsing.
 */
package com.obnomex.slide.agentapp.model.province;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class Province {
    @Expose
    @SerializedName("result")
    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public void setResult(ArrayList<Result> result) {
        this.result = result;
    }
}
