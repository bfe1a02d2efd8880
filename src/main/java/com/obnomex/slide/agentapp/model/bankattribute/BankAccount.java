/*
 * Holds a bank account length as a string, so a numeric check needs a parse first.
 */
package com.obnomex.slide.agentapp.model.bankattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankAccount {
    @Expose
    @SerializedName("length")
    private String length;

    public String getLength() {
        return length;
    }
}
