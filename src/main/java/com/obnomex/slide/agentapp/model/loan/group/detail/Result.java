/*
 * Holds a group's detail: its borrower list, meeting point, time, id, alias, meeting day and total
 * loan amount, all read-only once Gson fills them.
 */
package com.obnomex.slide.agentapp.model.loan.group.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("loan_borrowers")
    private List<LoanBorrower> loanBorrowers;

    @Expose
    @SerializedName("meeting_point")
    private MeetingPoint meetingPoint;

    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("alias")
    private String alias;

    /**
     * Day is an object with one "value" string, not a plain string, so reading the day text takes
     * getDay().getValue(), which throws a NullPointerException when the "day" key is absent.
     */
    @Expose
    @SerializedName("day")
    private Day day;

    /**
     * The total is a double read as sent; nothing here recomputes it from the borrower list, so it
     * keeps its value even if a LoanBorrower's amount is changed through its setter.
     */
    @Expose
    @SerializedName("total_loan_amount")
    private double totalLoanAmount;

    public List<LoanBorrower> getLoanBorrowers() {
        return loanBorrowers;
    }

    public MeetingPoint getMeetingPoint() {
        return meetingPoint;
    }

    public String getTime() {
        return time;
    }

    public String getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    public Day getDay() {
        return day;
    }

    public double getTotalLoanAmount() {
        return totalLoanAmount;
    }
}
