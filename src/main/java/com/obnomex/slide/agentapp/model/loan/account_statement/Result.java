/*
 * Groups one statement record: lists of transaction items and payments, plus single loan,
 * transaction and user objects, all filled by Gson from the same JSON object.
 */
package com.obnomex.slide.agentapp.model.loan.account_statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("transaction_items")
    private List<TransactionItem> transactionItems;

    @Expose
    @SerializedName("payment")
    private List<Payment> payment;

    /**
     * Loan is not imported, so it resolves to the class of that name in this account_statement
     * package.
     */
    @Expose
    @SerializedName("loan")
    private Loan loan;

    @Expose
    @SerializedName("transaction")
    private Transaction transaction;

    @Expose
    @SerializedName("user")
    private User user;

    public List<TransactionItem> getTransactionItems() {
        return transactionItems;
    }

    public List<Payment> getPayment() {
        return payment;
    }

    public Loan getLoan() {
        return loan;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public User getUser() {
        return user;
    }
}
