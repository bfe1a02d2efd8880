/*
 * Groups a named list of TransactionItem entries with a total and a currency code, and gathers the
 * constants that label and filter transactions. The instance state is four plain fields behind
 * accessors. The total is a String set separately, not recomputed from the items.
 */
package com.obnomex.slide.agentapp.model;

import java.util.ArrayList;

public class Transaction {

    /**
     * Filter labels are separate from the TYPE_TRANSACTION_ strings and spelled differently; for
     * example, Top Up here versus Top-Up there.
     */
    public static final String FILTER_ALL_TRANSACTION = "All Transaction";
    public static final String FILTER_TOPUP = "Top Up";
    public static final String FILTER_CASHOUT = "Cash Out";
    public static final String FILTER_SLIDEBILLS = "GIVB Bills";

    public static final String OBJ_NAME="Transaction";
    public static final String TYPE_TRANSACTION_TOPUP = "Top-Up";
    public static final String TYPE_TRANSACTION_WITHDRAWAL = "Withdrawal";
    public static final String TYPE_TRANSACTION_TOPUP_EWALLET = "Topup Workcredit";
    public static final String TYPE_TRANSACTION_WITHDRAWAL_EWALLET = "Withdraw Workcredit";

    /**
     * The general type codes run without repeats from 0 to 11 across this block and the next.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_SLIDEBILLS = 1;
    public static final int TYPE_TOPUP = 2;
    public static final int TYPE_CASHOUT = 3;
    public static final int TYPE_NONE = 4;

    public static final int TYPE_REFUND = 5;
    public static final int TYPE_LOAN_PROJECT_ACCOUNT = 6;
    public static final int TYPE_LOAN_BORROWER_ACCOUNT= 7;
    public static final int TYPE_SALARY= 8;
    public static final int TYPE_DELIVERY= 9;
    public static final int TYPE_CREDITLINE=10;
    public static final int TYPE_GROUP_LOAN_BORROWER_REPAY=11;

    /**
     * The e-wallet codes overlap the general ones: 1 is also TYPE_SLIDEBILLS and 2 is also
     * TYPE_TOPUP, so an int alone does not say which set it belongs to.
     */
    public static final int TYPE_TOPUP_EWALLET = 1;
    public static final int TYPE_CASHOUT_EWALLET = 2;
    public static final int TYPE_ALL_EWALLET = 0;


    /**
     * FLOWAPI_ values repeat too. 0 is shared by FLOWAPI_TOPUP_OR_CASHOUT_EWALLET and
     * FLOWAPI_SLIDEBILLS, and 1 by FLOWAPI_ALL_EWALLET and FLOWAPI_TOPUP_OR_CASHOUT.
     */
    public static final int FLOWAPI_ALL_EWALLET = 1;
    public static final int FLOWAPI_TOPUP_OR_CASHOUT_EWALLET = 0;
    public static final int FLOWAPI_TOPUP_OR_CASHOUT = 1;
    public static final int FLOWAPI_ALL = 3;
    public static final int FLOWAPI_REMITTANCE = 2;
    public static final int FLOWAPI_SLIDEBILLS = 0;
    public static final int FLOWAPI_SALARY = 4;
    public static final int FLOWAPI_DELIVERY = 5;

    private String name;
    /**
     * The list is null until setItem is called, and getItem returns that same list, so adding or
     * removing through it changes this Transaction.
     */
    private ArrayList<TransactionItem> item;
    private String total;
    private String currencyCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<TransactionItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<TransactionItem> item) {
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
