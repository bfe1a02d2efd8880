/*
 * Wraps the JSON "result" array of a city reply. Gson fills the list with one Result per entry,
 * and the setter lets callers replace that list.
 */
package com.obnomex.slide.agentapp.model.city;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class City {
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
