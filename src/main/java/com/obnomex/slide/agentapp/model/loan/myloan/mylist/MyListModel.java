package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class MyListModel {
    @Expose
    @SerializedName("result")
    private ArrayList<Result> result;

    @Expose
    @SerializedName("total")
    private String total;

    public ArrayList<Result> getResult() {
        return result;
    }

    public String getTotal() {
        return total;
    }
}
