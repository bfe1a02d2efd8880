package com.obnomex.slide.agentapp.model.bankname;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankNameListResult {
    @Expose
    @SerializedName("status_code")
    private int status_code;

    public int getStatus_code() {
        return status_code;
    }

    public static class BankBean {

    }
}
