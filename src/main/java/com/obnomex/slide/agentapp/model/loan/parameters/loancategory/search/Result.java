/*
 * Gson target for one loan category search entry: flat string fields plus three nested objects
 * (loan_sector, loan_term, loan_fundraising_period), each exposed through a getter with no setter,
 * so values come only from deserialization. Every field is a String or an object, so an absent
 * JSON key yields null rather than a default value.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("alias")
    private String alias;

    @Expose
    @SerializedName("loan_sector")
    private LoanSector loanSector;

    @Expose
    @SerializedName("loan_term")
    private LoanTerm loanTerm;

    /**
     * Kept as text and never parsed here: a JSON number 5.50 is stored as the string "5.50", so
     * callers must convert it before doing arithmetic.
     */
    @Expose
    @SerializedName("interest_rate")
    private String interestRate;

    @Expose
    @SerializedName("loan_fundraising_period")
    private LoanFundraisingPeriod loanFundraisingPeriod;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("loan_organizer_id")
    private String loanOrganizerId;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getAlias() {
        return alias;
    }

    public LoanSector getLoanSector() {
        return loanSector;
    }

    public LoanTerm getLoanTerm() {
        return loanTerm;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public LoanFundraisingPeriod getLoanFundraisingPeriod() {
        return loanFundraisingPeriod;
    }

    public String getId() {
        return id;
    }

    public String getLoanOrganizerId() {
        return loanOrganizerId;
    }
}
