/*
 * Maps the organizer's "performance_metrics" object. The fields mix boxed and primitive types:
 * rating is Object, avgCost a nullable Float, and the three rates and totals primitive doubles. A
 * missing key therefore shows up differently per field.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PerformanceMetrics {

    @Expose
    @SerializedName("rating")
    private Object rating;

    @Expose
    @SerializedName("time_on_slide")
    private String timeOnSlide;

    /**
     * Boxed Float: null when absent, so unboxing without a check throws.
     */
    @Expose
    @SerializedName("avg_cost")
    private Float avgCost;

    /**
     * Primitive double, so an absent or null key leaves 0.0, which cannot be told apart from a
     * real zero; the same holds for slideBorrower and totalLoan below.
     */
    @Expose
    @SerializedName("default_rate")
    private double defaultRate;

    @Expose
    @SerializedName("slide_borrower")
    private double slideBorrower;

    @Expose
    @SerializedName("total_loan")
    private double totalLoan;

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

    public Float getAvgCost() {
        return avgCost;
    }

    public void setAvgCost(Float avgCost) {
        this.avgCost = avgCost;
    }

    public double getDefaultRate() {
        return defaultRate;
    }

    public void setDefaultRate(double defaultRate) {
        this.defaultRate = defaultRate;
    }

    public double getSlideBorrower() {
        return slideBorrower;
    }

    public void setSlideBorrower(double slideBorrower) {
        this.slideBorrower = slideBorrower;
    }

    public double getTotalLoan() {
        return totalLoan;
    }

    public void setTotalLoan(double totalLoan) {
        this.totalLoan = totalLoan;
    }
}
