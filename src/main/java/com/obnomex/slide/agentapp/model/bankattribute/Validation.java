/*
 * Holds a list of BankAccount entries from the bank_account key, each carrying a length string.
 */
package com.obnomex.slide.agentapp.model.bankattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Validation {
    @Expose
    @SerializedName("bank_account")
    private List<BankAccount> bankAccount;

    public List<BankAccount> getBankAccount() {
        return bankAccount;
    }
}
