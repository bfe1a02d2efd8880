/*
 * Serializable Gson target for number, expiry_date and issue_date, each typed Object and holding
 * whatever JSON type arrives. Serializing an instance succeeds only if those stored values are
 * themselves serializable, which String and Double are.
 */
package com.obnomex.slide.agentapp.model.myloan.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HostIdentity implements Serializable
{

    @SerializedName("number")
    @Expose
    private Object number;
    @SerializedName("expiry_date")
    @Expose
    private Object expiryDate;
    @SerializedName("issue_date")
    @Expose
    private Object issueDate;
    /**
     * Fixed so stream compatibility does not depend on a compiler-computed default.
     */
    private static final long serialVersionUID = -7967849469323381774L;

    public Object getNumber() {
        return number;
    }

    public void setNumber(Object number) {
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
