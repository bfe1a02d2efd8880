package com.obnomex.slide.agentapp.model.loan.profiledetail;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * Every field is typed Object and may hold any value or null, so callers must check the runtime
 * type before casting.
 */
public class HostIdentity
{

    @c(a = "number")
    @a_2
    private Object number;
    @c(a = "expiry_date")
    @a_2
    private Object expiryDate;
    @c(a = "issue_date")
    @a_2
    private Object issueDate;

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
