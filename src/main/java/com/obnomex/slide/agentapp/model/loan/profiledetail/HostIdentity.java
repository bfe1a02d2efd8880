/*
 * Gson target for the number, expiry_date and issue_date keys. Each field is typed Object, so Gson
 * keeps whatever JSON type arrives: a String, a Double for a number, a map for an object, or null
 * when the key is absent or null.
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HostIdentity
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
     * Callers must check the runtime type before casting the result.
     */
    public Object getNumber()
    {
        return number;
    }

    public void setNumber(Object number)
    {
        this.number = number;
    }

    public Object getExpiryDate()
    {
        return expiryDate;
    }

    public void setExpiryDate(Object expiryDate)
    {
        this.expiryDate = expiryDate;
    }

    public Object getIssueDate()
    {
        return issueDate;
    }

    public void setIssueDate(Object issueDate)
    {
        this.issueDate = issueDate;
    }

}
