/*
 * Carries the option lists a loan-category form draws from, together with the category itself and
 * a currency code, as one Gson-decoded JSON object. Each field is bound to a snake_case key by
 * @SerializedName. @Expose matters only when the Gson instance excludes unannotated fields, and
 * even then every field here is included. The accessors neither copy nor validate: a getter hands
 * back the list Gson built, so edits made through it change this object's state.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.listparameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Of the sixteen fields, fourteen are lists, one is a single LoanCategory object and one is a
 * plain string. None of the element types is imported, so each resolves to this package.
 */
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
    @SerializedName("system_loan_default_period")
    @Expose
    private List<SystemLoanDefaultPeriod> systemLoanDefaultPeriod = null;
    /**
     * Unlike its neighbours, this key maps to one object rather than an array. A JSON array here
     * makes Gson fail the whole decode with a JsonSyntaxException.
     */
    @SerializedName("loan_category")
    @Expose
    private LoanCategory loanCategory;
    /**
     * Elements decode into this package's ReturnSharing. It is a separate class from the
     * save-package ReturnSharing used by the detail and save results, even though both bind the
     * same seven keys, so instances cannot be passed between them without copying fields.
     */
    @SerializedName("return_sharing")
    @Expose
    private List<ReturnSharing> returnSharing = null;
    @SerializedName("holding_account_option")
    @Expose
    private List<HoldingAccountOption> holdingAccountOption = null;
    /**
     * Kept as the raw string from the JSON, with no format or length check here.
     */
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;

    /**
     * Returns the stored reference itself, not a copy, so adding or removing items through it
     * alters this result. The same holds for every list getter below.
     */
    public List<LoanSector> getLoanSector() {
        return loanSector;
    }

    /**
     * Replaces the reference as given, including with null, and keeps sharing the caller's list.
     * Gson writes fields directly by reflection, so these setters run only from application code.
     */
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

    public List<LoanOrganizerDefaultFee> getLoanOrganizerDefaultFee() {
        return loanOrganizerDefaultFee;
    }

    public void setLoanOrganizerDefaultFee(List<LoanOrganizerDefaultFee> loanOrganizerDefaultFee) {
        this.loanOrganizerDefaultFee = loanOrganizerDefaultFee;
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

    public List<CompanySizeList> getCompanySizeList() {
        return companySizeList;
    }

    public void setCompanySizeList(List<CompanySizeList> companySizeList) {
        this.companySizeList = companySizeList;
    }

    public List<SystemLoanDefaultPeriod> getSystemLoanDefaultPeriod() {
        return systemLoanDefaultPeriod;
    }

    public void setSystemLoanDefaultPeriod(List<SystemLoanDefaultPeriod> systemLoanDefaultPeriod) {
        this.systemLoanDefaultPeriod = systemLoanDefaultPeriod;
    }

    public LoanCategory getLoanCategory() {
        return loanCategory;
    }

    public void setLoanCategory(LoanCategory loanCategory) {
        this.loanCategory = loanCategory;
    }

    public List<ReturnSharing> getReturnSharing() {
        return returnSharing;
    }

    public void setReturnSharing(List<ReturnSharing> returnSharing) {
        this.returnSharing = returnSharing;
    }

    public List<HoldingAccountOption> getHoldingAccountOption() {
        return holdingAccountOption;
    }

    public void setHoldingAccountOption(List<HoldingAccountOption> holdingAccountOption) {
        this.holdingAccountOption = holdingAccountOption;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

}
