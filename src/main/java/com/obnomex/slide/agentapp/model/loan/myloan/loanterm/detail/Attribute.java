/*
 * Holds the nine option lists that Gson fills from the JSON object under the key attribute of
 * Result, each list bound to one snake_case key through @SerializedName. Every field carries
 * @Expose, so all nine are read and written even when Gson is built to skip fields without it.
 * Callers get a list through its getter and set one through its setter. Nothing here sorts,
 * filters or merges the lists.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Attribute {

    /**
     * A key missing from the JSON leaves its list null, while an empty array gives an empty list.
     * For example {"loan_period": []} yields an empty loanPeriod and a null loanSector, so callers
     * must check for null before iterating.
     */
    @SerializedName("loan_sector")
    @Expose
    private List<LoanSector_> loanSector = null;
    @SerializedName("loan_period")
    @Expose
    private List<LoanPeriod> loanPeriod = null;
    @SerializedName("loan_repayment_type")
    @Expose
    private List<LoanRepaymentType_> loanRepaymentType = null;
    @SerializedName("fundraising_period")
    @Expose
    private List<FundraisingPeriod> fundraisingPeriod = null;
    @SerializedName("fundraising_period_type")
    @Expose
    private List<FundraisingPeriodType> fundraisingPeriodType = null;
    @SerializedName("loan_charge_cycle")
    @Expose
    private List<LoanChargeCycle> loanChargeCycle = null;
    @SerializedName("loan_frozen_deposit")
    @Expose
    private List<LoanFrozenDeposit_> loanFrozenDeposit = null;
    @SerializedName("loan_admin_charge_cycle")
    @Expose
    private List<LoanAdminChargeCycle> loanAdminChargeCycle = null;
    @SerializedName("loan_frequency")
    @Expose
    private List<LoanFrequency_> loanFrequency = null;

    /**
     * Returns the stored reference itself, so changes a caller makes to the list show up in this
     * object.
     */
    public List<LoanSector_> getLoanSector() {
        return loanSector;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are seen
     * here too.
     */
    public void setLoanSector(List<LoanSector_> loanSector) {
        this.loanSector = loanSector;
    }

    public List<LoanPeriod> getLoanPeriod() {
        return loanPeriod;
    }

    public void setLoanPeriod(List<LoanPeriod> loanPeriod) {
        this.loanPeriod = loanPeriod;
    }

    public List<LoanRepaymentType_> getLoanRepaymentType() {
        return loanRepaymentType;
    }

    public void setLoanRepaymentType(List<LoanRepaymentType_> loanRepaymentType) {
        this.loanRepaymentType = loanRepaymentType;
    }

    public List<FundraisingPeriod> getFundraisingPeriod() {
        return fundraisingPeriod;
    }

    public void setFundraisingPeriod(List<FundraisingPeriod> fundraisingPeriod) {
        this.fundraisingPeriod = fundraisingPeriod;
    }

    public List<FundraisingPeriodType> getFundraisingPeriodType() {
        return fundraisingPeriodType;
    }

    public void setFundraisingPeriodType(List<FundraisingPeriodType> fundraisingPeriodType) {
        this.fundraisingPeriodType = fundraisingPeriodType;
    }

    public List<LoanChargeCycle> getLoanChargeCycle() {
        return loanChargeCycle;
    }

    public void setLoanChargeCycle(List<LoanChargeCycle> loanChargeCycle) {
        this.loanChargeCycle = loanChargeCycle;
    }

    public List<LoanFrozenDeposit_> getLoanFrozenDeposit() {
        return loanFrozenDeposit;
    }

    public void setLoanFrozenDeposit(List<LoanFrozenDeposit_> loanFrozenDeposit) {
        this.loanFrozenDeposit = loanFrozenDeposit;
    }

    public List<LoanAdminChargeCycle> getLoanAdminChargeCycle() {
        return loanAdminChargeCycle;
    }

    public void setLoanAdminChargeCycle(List<LoanAdminChargeCycle> loanAdminChargeCycle) {
        this.loanAdminChargeCycle = loanAdminChargeCycle;
    }

    public List<LoanFrequency_> getLoanFrequency() {
        return loanFrequency;
    }

    public void setLoanFrequency(List<LoanFrequency_> loanFrequency) {
        this.loanFrequency = loanFrequency;
    }

}
