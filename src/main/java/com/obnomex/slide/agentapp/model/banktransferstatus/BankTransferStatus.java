/*
 * Reads a bank-transfer status reply into a list of Result records, a year string and an int
 * status code. The result list and year have setters, so a holder can replace them after parsing,
 * while statusCode stays as read.
 */
package com.obnomex.slide.agentapp.model.banktransferstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class BankTransferStatus {
    @Expose
    @SerializedName("result")
    private ArrayList<Result> result;

    @Expose
    @SerializedName("year")
    private String year;

    @Expose
    @SerializedName("status_code")
    private int statusCode;

    public ArrayList<Result> getResult() {
        return result;
    }

    public void setResult(ArrayList<Result> result) {
        this.result = result;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
