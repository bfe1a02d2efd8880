/*
 * Gson holder for the "identity" object of a header Result: a document number plus issue and
 * expiry dates.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Identity {

    @SerializedName("number")
    @Expose
    private String number;
    /**
     * Like issueDate, this is declared as Object, so default Gson stores whatever JSON type
     * arrives (a String, a Double, a map or null); check its runtime type before casting.
     */
    @SerializedName("expiry_date")
    @Expose
    private Object expiryDate;
    @SerializedName("issue_date")
    @Expose
    private Object issueDate;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Object getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Object expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Object getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Object issueDate) {
        this.issueDate = issueDate;
    }

}
