/*
 * Configuration body holding the cash-out modes, the cash-in modes and a single cash-in fee.
 */
package com.obnomex.slide.agentapp.model.remittanceconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("cash_out_payment_mode")
    private List<CashOutPaymentMode> cashOutPaymentMode;

    @Expose
    @SerializedName("cash_in_fee")
    private CashInFee cashInFee;

    /**
     * Each list is null when its key is missing, which differs from an empty list sent as [].
     */
    @Expose
    @SerializedName("cash_in_payment_mode")
    private List<CashInPaymentMode> cashInPaymentMode;

    public List<CashOutPaymentMode> getCashOutPaymentMode() {
        return cashOutPaymentMode;
    }

    public CashInFee getCashInFee() {
        return cashInFee;
    }

    public List<CashInPaymentMode> getCashInPaymentMode() {
        return cashInPaymentMode;
    }
}
