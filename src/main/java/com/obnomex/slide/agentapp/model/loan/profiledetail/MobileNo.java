/*
 * Gson target pairing dialing_code with mobile_number as untyped Objects. A numeric JSON value
 * therefore arrives as a Double, so 123 comes back as 123.0 rather than as text.
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileNo
{

    @SerializedName("dialing_code")
    @Expose
    private Object dialingCode;
    @SerializedName("mobile_number")
    @Expose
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
