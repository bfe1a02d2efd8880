package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * Holds only the minimum raised percentage, kept as text. Parse it before comparing it with
 * fundraised amounts.
 */
public class LoanTerm {
    @a_2
    @c(a = "min_raised_percentage")
    private String minRaisedPercentage;


    public String getMinRaisedPercentage() {
        return minRaisedPercentage;
    }

    public void setMinRaisedPercentage(String minRaisedPercentage) {
        this.minRaisedPercentage = minRaisedPercentage;
    }
}
