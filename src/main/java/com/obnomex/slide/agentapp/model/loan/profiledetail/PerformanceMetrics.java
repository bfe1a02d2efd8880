/*
 * Gson target for seven metric keys of a profile. Only time_on_slide is typed, as a String, while
 * the other six are Object and take whatever JSON type the response holds. Absent keys leave
 * fields null, and every getter returns the stored value unchanged.
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PerformanceMetrics
{

    /**
     * Gson's String handling also accepts a JSON number or boolean here and stores its text, so 5
     * becomes "5".
     */
    @SerializedName("time_on_slide")
    @Expose
    private String timeOnSlide;
    /**
     * Typed Object, so a JSON number such as 12 lands as the Double 12.0 while a quoted value
     * stays a String. Callers must check the type before casting; the same holds for the five
     * Object fields below.
     */
    @SerializedName("avg_cost")
    @Expose
    private Object avgCost;
    @SerializedName("default_rate")
    @Expose
    private Object defaultRate;
    @SerializedName("slide_borrower")
    @Expose
    private Object slideBorrower;
    @SerializedName("total_loan")
    @Expose
    private Object totalLoan;
    @SerializedName("profitability")
    @Expose
    private Object profitability;
    @SerializedName("rating")
    @Expose
    private Object rating;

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

    public Object getAvgCost() {
        return avgCost;
    }

    public void setAvgCost(Object avgCost) {
        this.avgCost = avgCost;
    }

    public Object getDefaultRate() {
        return defaultRate;
    }

    public void setDefaultRate(Object defaultRate) {
        this.defaultRate = defaultRate;
    }

    public Object getSlideBorrower() {
        return slideBorrower;
    }

    public void setSlideBorrower(Object slideBorrower) {
        this.slideBorrower = slideBorrower;
    }

    public Object getTotalLoan() {
        return totalLoan;
    }

    public void setTotalLoan(Object totalLoan) {
        this.totalLoan = totalLoan;
    }

    public Object getProfitability() {
        return profitability;
    }

    public void setProfitability(Object profitability) {
        this.profitability = profitability;
    }

}
