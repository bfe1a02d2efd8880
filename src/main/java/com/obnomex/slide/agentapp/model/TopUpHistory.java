/*
 * Records one top-up history line as four strings: date, top-up amount, previous balance and new
 * balance. Because they are plain strings, nothing checks that the new balance equals the previous
 * balance plus the top-up; that relation holds only if the code that sets the fields keeps it.
 */
package com.obnomex.slide.agentapp.model;

public class TopUpHistory {
    public static final String OBJ_NAME = "TopUpHistory";
    private String date;
    private String topupamount;
    private String pastbalance;
    private String newbalance;

    public String getTopupamount() {
        return topupamount;
    }

    public void setTopupamount(String topupamount) {
        this.topupamount = topupamount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPastbalance() {
        return pastbalance;
    }

    public void setPastbalance(String pastbalance) {
        this.pastbalance = pastbalance;
    }

    public String getNewbalance() {
        return newbalance;
    }

    public void setNewbalance(String newbalance) {
        this.newbalance = newbalance;
    }
}
