/*
 * A user in a transaction detail or borrower entry: a short name, a full name, an account id and a
 * nested MobileNo.
 */
package com.obnomex.slide.agentapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("account_id")
    private String accountID;

    /**
     * name and full_name are separate keys, so either may be null without affecting the other.
     */
    @Expose
    @SerializedName("full_name")
    private String fullName;

    @Expose
    @SerializedName("mobile_no")
    private MobileNo mobileNo;

    public String getName() {
        return name;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getFullName() {
        return fullName;
    }

    public MobileNo getMobileNo() {
        return mobileNo;
    }
}
