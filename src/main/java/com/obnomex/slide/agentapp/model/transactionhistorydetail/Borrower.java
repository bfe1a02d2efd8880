/*
 * Wraps the User behind a borrower entry; getUser is null if user is absent.
 */
package com.obnomex.slide.agentapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Borrower {
    @Expose
    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
