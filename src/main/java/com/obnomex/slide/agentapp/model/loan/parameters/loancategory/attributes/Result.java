/*
 * Collects the lookup lists for loan category attributes that Gson decodes from one JSON object,
 * thirteen lists in all, one per key. Each list is built element by element into its own type and
 * stays null, not empty, when its key is absent. The accessors return and store the very list
 * objects, with no copying, filtering or sorting applied here.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.DisbursementMode;

import java.util.List;

public class Result {
    @SerializedName("loan_sector")
    @Expose
    private List<LoanSector> loanSector = null;
    @SerializedName("loan_period")
    @Expose
    private List<LoanPeriod> loanPeriod = null;
    @SerializedName("loan_repayment_type")
    @Expose
    private List<LoanRepaymentType> loanRepaymentType = null;
    /**
     * fundraising_period and fundraising_period_type are separate keys decoded into separate
     * lists; nothing here links an entry in one to an entry in the other.
     */
    @SerializedName("fundraising_period")
    @Expose
    private List<FundraisingPeriod> fundraisingPeriod = null;
    @SerializedName("fundraising_period_type")
    @Expose
    private List<FundraisingPeriodType> fundraisingPeriodType = null;
    @SerializedName("loan_organizer_default_fee")
    @Expose
    private List<LoanOrganizerDefaultFee> loanOrganizerDefaultFee = null;
    @SerializedName("loan_charge_cycle")
    @Expose
    private List<LoanChargeCycle> loanChargeCycle = null;
    @SerializedName("loan_frozen_deposit")
    @Expose
    private List<LoanFrozenDeposit> loanFrozenDeposit = null;
    @SerializedName("loan_admin_charge_cycle")
    @Expose
    private List<LoanAdminChargeCycle> loanAdminChargeCycle = null;
    @SerializedName("loan_frequency")
    @Expose
    private List<LoanFrequency> loanFrequency = null;
    @SerializedName("company_size_list")
    @Expose
    private List<CompanySizeList> companySizeList = null;
    /**
     * Like every list here, it is filled only if the JSON has this exact key. A key the class does
     * not declare is ignored by Gson rather than reported.
     */
    @SerializedName("system_loan_default_period")
    @Expose
    private List<SystemLoanDefaultPeriod> systemLoanDefaultPeriod = null;

    /**
     * The field name differs from its key, disbursement_mode, and its element type comes from the
     * loan-term detail package. Changes to that shared DisbursementMode class therefore also
     * change how this list decodes.
     */
    @SerializedName("disbursement_mode")
    @Expose
    private List<DisbursementMode> disbursementModeList = null;

    /**
     * Returns the stored list itself, so callers that add or remove entries change this result for
     * every other holder of it.
     */
    public List<DisbursementMode> getDisbursementModeList() {
        return disbursementModeList;
    }

    public void setDisbursementModeList(List<DisbursementMode> disbursementModeList) {
        this.disbursementModeList = disbursementModeList;
    }

    public List<LoanSector> getLoanSector() {
        return loanSector;
    }

    public void setLoanSector(List<LoanSector> loanSector) {
        this.loanSector = loanSector;
    }

    public List<LoanPeriod> getLoanPeriod() {
        return loanPeriod;
    }

    public void setLoanPeriod(List<LoanPeriod> loanPeriod) {
        this.loanPeriod = loanPeriod;
    }

    public List<LoanRepaymentType> getLoanRepaymentType() {
        return loanRepaymentType;
    }

    public void setLoanRepaymentType(List<LoanRepaymentType> loanRepaymentType) {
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

    public List<LoanFrozenDeposit> getLoanFrozenDeposit() {
        return loanFrozenDeposit;
    }

    public void setLoanFrozenDeposit(List<LoanFrozenDeposit> loanFrozenDeposit) {
        this.loanFrozenDeposit = loanFrozenDeposit;
    }

    public List<LoanAdminChargeCycle> getLoanAdminChargeCycle() {
        return loanAdminChargeCycle;
    }

    public void setLoanAdminChargeCycle(List<LoanAdminChargeCycle> loanAdminChargeCycle) {
        this.loanAdminChargeCycle = loanAdminChargeCycle;
    }

    public List<LoanFrequency> getLoanFrequency() {
        return loanFrequency;
    }

    public void setLoanFrequency(List<LoanFrequency> loanFrequency) {
        this.loanFrequency = loanFrequency;
    }

    public List<LoanOrganizerDefaultFee> getLoanOrganizerDefaultFee() {
        return loanOrganizerDefaultFee;
    }

    public void setLoanOrganizerDefaultFee(List<LoanOrganizerDefaultFee> loanOrganizerDefaultFee) {
        this.loanOrganizerDefaultFee = loanOrganizerDefaultFee;
    }

    public List<CompanySizeList> getCompanySizeList() {
        return companySizeList;
    }

    public void setCompanySizeList(List<CompanySizeList> companySizeList) {
        this.companySizeList = companySizeList;
    }

    /**
     * Written on one line but behaves like the other accessors: it returns the stored list, which
     * may be null.
     */
    public List<SystemLoanDefaultPeriod> getSystemLoanDefaultPeriod() { return systemLoanDefaultPeriod; }

    public void setSystemLoanDefaultPeriod(List<SystemLoanDefaultPeriod> systemLoanDefaultPeriod) { this.systemLoanDefaultPeriod = systemLoanDefaultPeriod; }
}
