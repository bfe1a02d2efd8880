/*
 * Carries the money figures and the repayment cycle count of a loan calculation as boxed Longs,
 * which Gson fills from JSON keys. Several of those keys contain spaces and capitals. The class
 * only stores the values, so nothing here derives the totals from the parts or checks them against
 * each other.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.borrowercalculation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * The key must match the JSON exactly, spaces and capitals included; Gson does no case or
     * spacing conversion, so a mismatched key leaves the field null.
     */
    @Expose
    @SerializedName("Principal Repayment")
    private Long principalRepayment;
    @Expose
    @SerializedName("Interest Repayment")
    private Long interestRepayment;
    /**
     * A whole number such as 1500 parses, but a fraction such as 12.5 makes Gson's Long reading
     * fail instead of truncating.
     */
    @Expose
    @SerializedName("Secured Loan Fee")
    private Long securedLoanFee;
    @Expose
    @SerializedName("Loan Administration Fee")
    private Long loanAdministrationFee;
    /**
     * A snake_case key, unlike the spaced keys around it; both styles have to match the server
     * exactly.
     */
    @Expose
    @SerializedName("total_repayment_cycle")
    private Long totalRepaymentCycle;
    @Expose
    @SerializedName("Frozen Savings Deposit")
    private Long frozenSavingsDeposit;
    @Expose
    @SerializedName("amount_disbursed")
    private Long amountDisbursed;
    /**
     * Stored as sent; it is not recomputed from the principal, interest and fee fields.
     */
    @Expose
    @SerializedName("total_repayment")
    private Long totalRepayment;

    public Long getPrincipalRepayment() {
        return principalRepayment;
    }

    public void setPrincipalRepayment(Long principalRepayment) {
        this.principalRepayment = principalRepayment;
    }

    public Long getInterestRepayment() {
        return interestRepayment;
    }

    public void setInterestRepayment(Long interestRepayment) {
        this.interestRepayment = interestRepayment;
    }

    /**
     * The accessors come in a different order from the fields; Gson maps the fields directly, so
     * neither order affects parsing.
     */
    public Long getLoanAdministrationFee() {
        return loanAdministrationFee;
    }

    public void setLoanAdministrationFee(Long loanAdministrationFee) {
        this.loanAdministrationFee = loanAdministrationFee;
    }

    public Long getSecuredLoanFee() {
        return securedLoanFee;
    }

    public void setSecuredLoanFee(Long securedLoanFee) {
        this.securedLoanFee = securedLoanFee;
    }

    public Long getFrozenSavingsDeposit() {
        return frozenSavingsDeposit;
    }

    public void setFrozenSavingsDeposit(Long frozenSavingsDeposit) {
        this.frozenSavingsDeposit = frozenSavingsDeposit;
    }

    public Long getAmountDisbursed() {
        return amountDisbursed;
    }

    public void setAmountDisbursed(Long amountDisbursed) {
        this.amountDisbursed = amountDisbursed;
    }

    public Long getTotalRepaymentCycle() {
        return totalRepaymentCycle;
    }

    public void setTotalRepaymentCycle(Long totalRepaymentCycle) {
        this.totalRepaymentCycle = totalRepaymentCycle;
    }

    public Long getTotalRepayment() {
        return totalRepayment;
    }

    public void setTotalRepayment(Long totalRepayment) {
        this.totalRepayment = totalRepayment;
    }

}
