/*
 * Loan section of a transaction detail: a request, a receipt number, a list of borrowers and a
 * nested loan.
 */
package com.obnomex.slide.agentapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Loan {
    @Expose
    @SerializedName("request")
    private Request request;

    @Expose
    @SerializedName("receipt_no")
    private String receiptNo;

    @Expose
    @SerializedName("loan_borrower")
    private List<LoanBorrower> loanBorrower;

    /**
     * This field has the same type as its class, so JSON may nest loan objects inside one another.
     * Each level reads the same keys, and the nesting stops where a loan key is absent.
     */
    @Expose
    @SerializedName("loan")
    private Loan loan;

    public Request getRequest() {
        return request;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public List<LoanBorrower> getLoanBorrower() {
        return loanBorrower;
    }

    public Loan getLoan() {
        return loan;
    }
}
