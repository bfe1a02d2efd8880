/*
 * One investor entry: a User, a Country holding a flag image URL, and an id string, each from its
 * own key.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loaninvestor.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanInvestor {
    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("country")
    private Country country;

    /**
     * Stays null when the key is absent.
     */
    @Expose
    @SerializedName("id")
    private String id;

    public User getUser() {
        return user;
    }

    public Country getCountry() {
        return country;
    }

    public String getId() {
        return id;
    }
}
