/*
 * Holds the user part of a statement record: a full name, a name and an account id, all strings
 * set only by Gson, since there are no setters.
 */
package com.obnomex.slide.agentapp.model.loan.account_statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @Expose
    @SerializedName("full_name")
    private String fullName;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("account_id")
    private String accountID;

    public String getFullName() {
        return fullName;
    }

    public String getName() {
        return name;
    }

    public String getAccountID() {
        return accountID;
    }
}
