/*
 * Track-record figures for a loan organizer, read by Gson from the "performance_metrics" object:
 * two doubles, two ints, a time value held as text and a rating of open type.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PerformanceMetrics {

    @SerializedName("rating")
    @Expose
    private Object rating;
    /**
     * Primitive fields keep 0 or 0.0 when their key is missing or null, so a zero here can mean
     * either no data or a real zero.
     */
    @SerializedName("avg_cost")
    @Expose
    private double avgCost;
    @SerializedName("time_on_slide")
    @Expose
    private String timeOnSlide;
    @SerializedName("default_rate")
    @Expose
    private double defaultRate;
    @SerializedName("slide_borrower")
    @Expose
    private int slideBorrower;
    /**
     * An int field cannot take a JSON value with a fraction such as 3.5, and Gson fails on such
     * input instead of rounding it.
     */
    @SerializedName("total_loan")
    @Expose
    private int totalLoan;

    public Object getRating() {
        return rating;
    }

    public void setRating(Object rating) {
        this.rating = rating;
    }

    public String getTimeOnSlide() {
        return timeOnSlide;
    }

    public void setTimeOnSlide(String timeOnSlide) {
        this.timeOnSlide = timeOnSlide;
    }

    public double getAvgCost() {
        return avgCost;
    }

    public void setAvgCost(double avgCost) {
        this.avgCost = avgCost;
    }

    public double getDefaultRate() {
        return defaultRate;
    }

    public void setDefaultRate(double defaultRate) {
        this.defaultRate = defaultRate;
    }

    public int getSlideBorrower() {
        return slideBorrower;
    }

    public void setSlideBorrower(int slideBorrower) {
        this.slideBorrower = slideBorrower;
    }

    public int getTotalLoan() {
        return totalLoan;
    }

    public void setTotalLoan(int totalLoan) {
        this.totalLoan = totalLoan;
    }

}
