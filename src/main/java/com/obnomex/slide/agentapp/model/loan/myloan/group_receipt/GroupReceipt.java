/*
 * Gson mapping for a group receipt: the list of LoanBorrower entries, which is null rather than
 * empty if loan_borrowers is absent.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.group_receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class GroupReceipt {
    @Expose
    @SerializedName("loan_borrowers")
    private List<LoanBorrower> loanBorrowers;

    public List<LoanBorrower> getLoanBorrowers() {
        return loanBorrowers;
    }
}
