package com.obnomex.slide.agentapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Body of a transaction history detail. It gathers the transaction, its items and payments, the
 * user, the provider's response, and the credit line and loan sections.
 */
public class Result {
    /**
     * These typed lists let Gson build TransactionItem and Payment objects, unlike the raw lists
     * in the local remittance Result.
     */
    @Expose
    @SerializedName("transaction_items")
    private List<TransactionItem> transactionItems;

    @Expose
    @SerializedName("payment")
    private List<Payment> payment;

    @Expose
    @SerializedName("transaction")
    private Transaction transaction;

    @Expose
    @SerializedName("user")
    private User user;

    @Expose
    @SerializedName("provider_response")
    private ProviderResponse providerResponse;

    /**
     * Sections missing from a given response stay null. For example, a response with a loan but no
     * credit_line makes getCreditLine() return null, so callers check each section before use.
     */
    @Expose
    @SerializedName("credit_line")
    private CreditLine creditLine;

    @Expose
    @SerializedName("loan")
    private Loan loan;

    public List<TransactionItem> getTransactionItems() {
        return transactionItems;
    }

    public List<Payment> getPayment() {
        return payment;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public User getUser() {
        return user;
    }

    public ProviderResponse getProviderResponse() {
        return providerResponse;
    }

    public CreditLine getCreditLine() {
        return creditLine;
    }

    public Loan getLoan() {
        return loan;
    }
}
