/*
 * Holds a nested "result" object as Gson reads it: a numeric balance plus five identifier and name
 * strings. There are only getters, so every value is fixed once parsing is done.
 */
package com.obnomex.slide.agentapp.model.linkbank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    /**
     * Parsed as a double, so a missing key gives 0.0 and a value such as 1250.5 keeps its
     * fraction; any formatting for display is left to the caller.
     */
    @Expose
    @SerializedName("balance")
    private double balance;

    @Expose
    @SerializedName("otp_reference_id")
    private String otpReferenceId;

    @Expose
    @SerializedName("user_reference_number")
    private String userReferenceNumber;

    @Expose
    @SerializedName("account_number")
    private String account_number;

    @Expose
    @SerializedName("account_holder_name")
    private String account_holder_name;

    @Expose
    @SerializedName("name")
    private String name;

    public double getBalance() {
        return balance;
    }

    public String getOtpReferenceId() {
        return otpReferenceId;
    }

    public String getUserReferenceNumber() {
        return userReferenceNumber;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getAccount_holder_name() {
        return account_holder_name;
    }

    public String getName() {
        return name;
    }
}
