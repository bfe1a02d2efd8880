package com.obnomex.slide.agentapp.model.myloan.list;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

import java.io.Serializable;

public class MobileNo implements Serializable
{

    /**
     * Both fields are String here, unlike the Object fields of the profiledetail MobileNo.
     */
    @c(a = "dialing_code")
    @a_2
    private String dialingCode;
    @c(a = "mobile_number")
    @a_2
    private String mobileNumber;
    /**
     * Keep this fixed, because changing it breaks reading stored instances.
     */
    private static final long serialVersionUID = 1855844776520022763L;

    public String getDialingCode() {
        return dialingCode;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

}
