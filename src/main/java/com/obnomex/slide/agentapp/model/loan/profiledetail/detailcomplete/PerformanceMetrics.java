/*
 * Seven performance figures from performance_metrics, all stored as strings exactly as sent, so a
 * JSON 4.5 becomes "4.5" and an absent key becomes null. No parsing, units or ranges are applied
 * here; callers converting these to numbers must handle null and non-numeric text.
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail.detailcomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PerformanceMetrics {
    @Expose
    @SerializedName("rating")
    private String rating;

    /**
     * Text form only; any duration arithmetic needs parsing first.
     */
    @Expose
    @SerializedName("time_on_slide")
    private String timeOnSlide;

    @Expose
    @SerializedName("slide_borrower")
    private String slideBorrower;

    @Expose
    @SerializedName("total_loan")
    private String totalLoan;

    @Expose
    @SerializedName("avg_cost")
    private String avgCost;

    @Expose
    @SerializedName("default_rate")
    private String defaultRate;

    @Expose
    @SerializedName("profitability")
    private String profitability;

    public String getRating() {
        return rating;
    }

    public String getTimeOnSlide() {
        return timeOnSlide;
    }

    public String getSlideBorrower() {
        return slideBorrower;
    }

    public String getTotalLoan() {
        return totalLoan;
    }

    public String getAvgCost() {
        return avgCost;
    }

    public String getDefaultRate() {
        return defaultRate;
    }

    public String getProfitability() {
        return profitability;
    }
}
