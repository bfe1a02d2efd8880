/*
 * One entry in a loan's borrower list, holding a Borrower that in turn holds the User.
 */
package com.obnomex.slide.agentapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanBorrower {
    @Expose
    @SerializedName("borrower")
    private Borrower borrower;

    public Borrower getBorrower() {
        return borrower;
    }
}
