/*
 * Holds one option of a bank attribute response: a Validation object and a list of BankInfo
 * entries, each read by Gson from its key.
 */
package com.obnomex.slide.agentapp.model.bankattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Option {

    @SerializedName(value = "validation")
    @Expose
    private Validation validation;
    /**
     * Starts empty, so an absent bank_info key gives an empty list; a JSON null still sets the
     * field to null.
     */
    @SerializedName(value = "bank_info")
    @Expose
    private List<BankInfo> bankInfo = new ArrayList<>();

    public Validation getValidation() {
        return validation;
    }

    public void setValidation(final Validation validation) {
        this.validation = validation;
    }

    public List<BankInfo> getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(final List<BankInfo> bankInfo) {
        this.bankInfo = bankInfo;
    }

}
