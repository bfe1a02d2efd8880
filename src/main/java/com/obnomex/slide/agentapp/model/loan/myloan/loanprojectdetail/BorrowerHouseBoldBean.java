/*
 * Holds one record of eleven String values: an id, a reference id, and figures and answers about
 * income, dependents, debts and bankruptcy as the field names label them. Callers fill it through
 * setters and read it back through getters. Nothing is parsed, checked or derived here. Each
 * getter returns exactly what the matching setter last stored, or null if that setter was never
 * called.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanprojectdetail;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with every field null.
 */
public class BorrowerHouseBoldBean {
    private String id;
    private String reference_id;
    /**
     * Amounts such as this one are kept as text, so any sum or comparison must parse them first,
     * and parsing null or non-numeric text throws.
     */
    private String earning_12month;
    private String earning_3month;
    private String dependent;
    private String monthly_mortgage;
    private String monthly_credit_card;
    private String outstanding_credit;
    /**
     * The late-debt and bankruptcy fields are free strings too, so no set of allowed values is
     * enforced here.
     */
    private String debt_90days_late;
    private String declared_bankruptcy;
    private String currently_bankrupt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReference_id() {
        return reference_id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public String getEarning_12month() {
        return earning_12month;
    }

    public void setEarning_12month(String earning_12month) {
        this.earning_12month = earning_12month;
    }

    public String getEarning_3month() {
        return earning_3month;
    }

    public void setEarning_3month(String earning_3month) {
        this.earning_3month = earning_3month;
    }

    public String getDependent() {
        return dependent;
    }

    public void setDependent(String dependent) {
        this.dependent = dependent;
    }

    public String getMonthly_mortgage() {
        return monthly_mortgage;
    }

    public void setMonthly_mortgage(String monthly_mortgage) {
        this.monthly_mortgage = monthly_mortgage;
    }

    public String getMonthly_credit_card() {
        return monthly_credit_card;
    }

    public void setMonthly_credit_card(String monthly_credit_card) {
        this.monthly_credit_card = monthly_credit_card;
    }

    public String getOutstanding_credit() {
        return outstanding_credit;
    }

    public void setOutstanding_credit(String outstanding_credit) {
        this.outstanding_credit = outstanding_credit;
    }

    public String getDebt_90days_late() {
        return debt_90days_late;
    }

    public void setDebt_90days_late(String debt_90days_late) {
        this.debt_90days_late = debt_90days_late;
    }

    public String getDeclared_bankruptcy() {
        return declared_bankruptcy;
    }

    public void setDeclared_bankruptcy(String declared_bankruptcy) {
        this.declared_bankruptcy = declared_bankruptcy;
    }

    public String getCurrently_bankrupt() {
        return currently_bankrupt;
    }

    public void setCurrently_bankrupt(String currently_bankrupt) {
        this.currently_bankrupt = currently_bankrupt;
    }
}
