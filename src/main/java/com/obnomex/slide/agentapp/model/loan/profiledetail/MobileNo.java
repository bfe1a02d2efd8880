package com.obnomex.slide.agentapp.model.loan.profiledetail;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

public class MobileNo
{

    /**
     * Both fields are Object here, unlike the String fields of the myloan.list MobileNo, so check
     * the type before casting.
     */
    @c(a = "dialing_code")
    @a_2
    private Object dialingCode;
    @c(a = "mobile_number")
    @a_2
    private Object mobileNumber;

    public Object getDialingCode()
    {
        return dialingCode;
    }

    public void setDialingCode(Object dialingCode)
    {
        this.dialingCode = dialingCode;
    }

    public Object getMobileNumber()
    {
        return mobileNumber;
    }

    public void setMobileNumber(Object mobileNumber)
    {
        this.mobileNumber = mobileNumber;
    }

}
