/*
 * Plain holder for a named group of TransactionItemLoan entries with a total and a currency code,
 * set through setters rather than Gson annotations. It also holds shared constants for filter
 * labels, transaction type labels and integer type codes.
 */
package com.obnomex.slide.agentapp.model.loan.account_statement;

import java.util.ArrayList;

public class TransactionLoan {

    public static final String FILTER_ALL_TRANSACTION = "All Transaction";
    public static final String FILTER_SLIDEBILLS = "SLIDE Bills";
    public static final String FILTER_CASHOUT = "Cash Out";
    public static final String FILTER_TOPUP = "Top Up";

    public static final String TYPE_TRANSACTION_TOPUP = "Top-Up";
    public static final String TYPE_TRANSACTION_WITHDRAWAL = "Withdrawal";
    public static final String TYPE_TRANSACTION_WITHDRAWAL_EWALLET = "Withdraw Workcredit";
    public static final String TYPE_TRANSACTION_TOPUP_EWALLET = "Topup Workcredit";
    public static final String OBJ_NAME = "Transaction";

    /**
     * The ewallet codes reuse values from the other groups: TYPE_TOPUP_EWALLET and TYPE_SLIDEBILLS
     * are both 1. A code therefore only has meaning together with the group it came from.
     */
    public static final int TYPE_TOPUP_EWALLET = 1;
    public static final int TYPE_CASHOUT_EWALLET = 2;
    public static final int TYPE_ALL_EWALLET = 0;

    public static final int TYPE_ALL = 0;
    public static final int TYPE_SLIDEBILLS = 1;
    public static final int TYPE_TOPUP = 2;
    public static final int TYPE_CASHOUT = 3;
    public static final int TYPE_NONE = 4;
    public static final int TYPE_REFUND = 5;



    /**
     * FLOWAPI_TOPUP_OR_CASHOUT and FLOWAPI_ALL_EWALLET are both 1, and FLOWAPI_SLIDEBILLS and
     * FLOWAPI_TOPUP_OR_CASHOUT_EWALLET are both 0. Because of this, one switch cannot use both
     * names of a pair as case labels.
     */
    public static final int FLOWAPI_TOPUP_OR_CASHOUT = 1;
    public static final int FLOWAPI_SLIDEBILLS = 0;

    public static final int FLOWAPI_ALL_EWALLET = 1;
    public static final int FLOWAPI_TOPUP_OR_CASHOUT_EWALLET = 0;
    public static final int FLOWAPI_REMITTANCE = 2;
    public static final int FLOWAPI_ALL = 3;

    private String name;
    /**
     * Null until setItem is called; getItem returns the stored list itself, not a copy.
     */
    private ArrayList<TransactionItemLoan> item;
    /**
     * The total is a string, so parse it before doing arithmetic.
     */
    private String total, currencyCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<TransactionItemLoan> getItem() {
        return item;
    }

    public void setItem(ArrayList<TransactionItemLoan> item) {
        this.item = item;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
