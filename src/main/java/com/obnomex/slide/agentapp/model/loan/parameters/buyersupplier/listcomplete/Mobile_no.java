package com.obnomex.slide.agentapp.model.loan.parameters.buyersupplier.listcomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mobile_no {
    @Expose
    @SerializedName("dialing_code")
    private String dialing_code;

    public String getDialing_code() {
        return dialing_code;
    }
}
