/*
 * Gson reply of the home pickup list: a status code, a list of Result pickups, a status and a
 * date. Only result, status and date have setters, so code can replace them after parsing.
 */
package com.obnomex.slide.agentapp.model.homepickup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class HomePickUpList {
    /**
     * Integer rather than int, so it stays null when the reply has no status_code; unboxing it
     * without a check throws NullPointerException.
     */
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;

    @Expose
    @SerializedName("result")
    private ArrayList<Result> result;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("date")
    private String date;

    public Integer getStatusCode() {
        return statusCode;
    }

    public ArrayList<Result> getResult() {
        return result;
    }

    public void setResult(ArrayList<Result> result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
