/*
 * Pairs two lists, payment_mode and fee, whose element types are nested in
 * ServiceFee.ServiceFeeBean.MoneyExchangeBean, so changes to those nested classes change how this
 * object parses. Each list is null when its key is missing.
 */
package com.obnomex.slide.agentapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Money_exchange {
    @Expose
    @SerializedName("payment_mode")
    private List<ServiceFee.ServiceFeeBean.MoneyExchangeBean.PaymentModeBean> payment_mode;

    @Expose
    @SerializedName("fee")
    private List<ServiceFee.ServiceFeeBean.MoneyExchangeBean.FeeBean> fee;

    public List<ServiceFee.ServiceFeeBean.MoneyExchangeBean.PaymentModeBean> getPayment_mode() {
        return payment_mode;
    }

    public List<ServiceFee.ServiceFeeBean.MoneyExchangeBean.FeeBean> getFee() {
        return fee;
    }
}
