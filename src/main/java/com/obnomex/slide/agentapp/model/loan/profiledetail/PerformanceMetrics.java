package com.obnomex.slide.agentapp.model.loan.profiledetail;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

@SuppressWarnings("unused")
public class PerformanceMetrics
{

    /**
     * Only timeOnSlide is typed String. The other metrics are Object and may hold any type or
     * null.
     */
    @c(a = "time_on_slide")
    @a_2
    private String timeOnSlide;
    @c(a = "avg_cost")
    @a_2
    private Object avgCost;
    @c(a = "default_rate")
    @a_2
    private Object defaultRate;
    @c(a = "slide_borrower")
    @a_2
    private Object slideBorrower;
    @c(a = "total_loan")
    @a_2
    private Object totalLoan;
    @c(a = "profitability")
    @a_2
    private Object profitability;
    @c(a = "rating")
    @a_2
    private Object rating;

    /**
     * Getters return the stored value unconverted. A caller formatting a metric must handle null
     * and check its runtime type before casting.
     */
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
