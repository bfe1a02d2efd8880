/*
 * Holds the values gathered for a payment as plain mutable fields, each with a getter and setter
 * pair. These cover amounts and fees, the chosen top-up payment mode, exchange figures, bank
 * account details, cash-in and cash-out modes, country and currency choices, and the top-up and
 * withdrawal request and completion objects. No method computes or validates anything: each setter
 * stores its argument unchanged and each getter returns what was stored. One instance is therefore
 * shared state whose consistency depends wholly on the code that fills it. Unset numbers read as
 * zero, and unset strings and objects read as null.
 */
package com.obnomex.slide.agentapp.model;

import com.obnomex.slide.agentapp.model.bankattribute.Value;
import com.obnomex.slide.agentapp.model.channel.PaymentMode;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.countryrate.To;
import com.obnomex.slide.agentapp.model.topupcomplete.TopUpComplete;
import com.obnomex.slide.agentapp.model.topuprequest.TopUpRequest;
import com.obnomex.slide.agentapp.model.withdrawalrequest.WithdrawalRequest;

public class PaymentSetUp {
    /**
     * Fixed name string equal to the class's simple name; nothing inside this class reads it.
     */
    public static final String OBJ_NAME = "PaymentSetUp";
    /**
     * Candidate values for the type field, but setType accepts any int, and a fresh instance has
     * type 0, which matches neither constant.
     */
    public static final int TYPE_DOMESTIC_REMIT = 101;
    public static final int TYPE_INTERNATIONAL_REMIT = 102;
    /**
     * Money values are doubles, so sums carry binary rounding; for example 0.1 + 0.2 gives
     * 0.30000000000000004 rather than 0.3.
     */
    private double totalPrice;
    private double totalFees;
    private int type;
    /**
     * The top-up fee and amount are separate from totalPrice and totalFees, and no setter derives
     * one from another, so any total must be set explicitly.
     */
    private double transactionFeeTopUp;
    private double amountTopUp;
    private PaymentMode selectedPaymentModeTopUp;
    /**
     * exchangedAmount and receiverAmount are stored as given; nothing here converts between them,
     * and rateOutput is only a String, not a rate used in arithmetic.
     */
    private double exchangedAmount;
    private double receiverAmount;
    private Value bankAccount;
    private String rateOutput;
    /**
     * The position fields default to 0, so an instance never given a position reads the same as
     * one explicitly set to position 0.
     */
    private int posCountryToCurrencyTo;
    private int posCountryToCurrencyFrom;
    private String AliasReceiver;
    /**
     * Holder name and account number are kept apart from the bankAccount Value object, and setting
     * one leaves the others unchanged.
     */
    private String bankAccountHolderName;
    private String bankAccountNo;
    private String cashOutMode;
    private String cashInMode;
    private To toCountryData;
    /**
     * Three fields of the countrycurrency Result type, declared together; this Result is a
     * different class from the Result types imported in other model files.
     */
    private Result fromCountryCurrency,toCountryCurrency,thisCountryCurrency;


    /**
     * A withdrawal completion is stored as a TopUpComplete, the same type as used for top-up
     * completion.
     */
    private TopUpComplete withdrawalComplete;
    private TopUpRequest topUpRequest;
    private WithdrawalRequest withdrawalRequest;

    /**
     * Object getters return the stored reference itself, so changes made through the returned
     * object are seen by every holder of this instance.
     */
    public TopUpComplete getWithdrawalComplete() {
        return withdrawalComplete;
    }

    public void setWithdrawalComplete(TopUpComplete withdrawalComplete) {
        this.withdrawalComplete = withdrawalComplete;
    }

    public TopUpRequest getTopUpRequest() {
        return topUpRequest;
    }

    public void setTopUpRequest(TopUpRequest topUpRequest) {
        this.topUpRequest = topUpRequest;
    }

    public Result getThisCountryCurrency() {
        return thisCountryCurrency;
    }

    public void setThisCountryCurrency(Result thisCountryCurrency) {
        this.thisCountryCurrency = thisCountryCurrency;
    }

    public double getReceiverAmount() {
        return receiverAmount;
    }

    public void setReceiverAmount(double receiverAmount) {
        this.receiverAmount = receiverAmount;
    }

    public double getExchangedAmount() {
        return exchangedAmount;
    }

    public void setExchangedAmount(double exchangedAmount) {
        this.exchangedAmount = exchangedAmount;
    }

    public Result getToCountryCurrency() {
        return toCountryCurrency;
    }

    public void setToCountryCurrency(Result toCountryCurrency) {
        this.toCountryCurrency = toCountryCurrency;
    }

    public Result getFromCountryCurrency() {
        return fromCountryCurrency;
    }

    public void setFromCountryCurrency(Result fromCountryCurrency) {
        this.fromCountryCurrency = fromCountryCurrency;
    }

    public To getToCountryData() {
        return toCountryData;
    }

    public void setToCountryData(To toCountryData) {
        this.toCountryData = toCountryData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Value getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(Value bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getCashOutMode() {
        return cashOutMode;
    }

    public void setCashOutMode(String cashOutMode) {
        this.cashOutMode = cashOutMode;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public String getCashInMode() {
        return cashInMode;
    }

    public void setCashInMode(String cashInMode) {
        this.cashInMode = cashInMode;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getPosCountryToCurrencyTo() {
        return posCountryToCurrencyTo;
    }

    public void setPosCountryToCurrencyTo(int posCountryToCurrencyTo) {
        this.posCountryToCurrencyTo = posCountryToCurrencyTo;
    }

    public int getPosCountryToCurrencyFrom() {
        return posCountryToCurrencyFrom;
    }

    public void setPosCountryToCurrencyFrom(int posCountryToCurrencyFrom) {
        this.posCountryToCurrencyFrom = posCountryToCurrencyFrom;
    }

    public String getAliasReceiver() {
        return AliasReceiver;
    }

    public void setAliasReceiver(String aliasReceiver) {
        // The parameter is named aliasReceiver, which differs in case from the field
        // AliasReceiver, so the assignment needs no this. and nothing is shadowed.
        AliasReceiver = aliasReceiver;
    }

    public double getTotalFees() {
        return totalFees;
    }

    public void setTotalFees(double totalFees) {
        this.totalFees = totalFees;
    }

    public String getRateOutput() {
        return rateOutput;
    }

    public void setRateOutput(String rateOutput) {
        this.rateOutput = rateOutput;
    }

    public String getBankAccountHolderName() {
        return bankAccountHolderName;
    }

    public void setBankAccountHolderName(String bankAccountHolderName) {
        this.bankAccountHolderName = bankAccountHolderName;
    }

    public PaymentMode getSelectedPaymentModeTopUp() {
        return selectedPaymentModeTopUp;
    }

    public void setSelectedPaymentModeTopUp(PaymentMode selectedPaymentModeTopUp) {
        this.selectedPaymentModeTopUp = selectedPaymentModeTopUp;
    }

    public double getTransactionFeeTopUp() {
        return transactionFeeTopUp;
    }

    public void setTransactionFeeTopUp(double transactionFeeTopUp) {
        this.transactionFeeTopUp = transactionFeeTopUp;
    }

    public double getAmountTopUp() {
        return amountTopUp;
    }

    public void setAmountTopUp(double amountTopUp) {
        this.amountTopUp = amountTopUp;
    }

    public WithdrawalRequest getWithdrawalRequest() {
        return withdrawalRequest;
    }

    public void setWithdrawalRequest(WithdrawalRequest withdrawalRequest) {
        this.withdrawalRequest = withdrawalRequest;
    }
}
