package com.obnomex.slide.agentapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceFee {
    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("status_code")
    private int status_code;

    public Result getResult() {
        return result;
    }

    public int getStatus_code() {
        return status_code;
    }

    public static class ServiceFeeBean {


        public static class MoneyExchangeBean {


            public static class FeeBean {
                @Expose
                @SerializedName("transaction_fee")
                private String transaction_fee;

                public String getTransaction_fee() {
                    return transaction_fee;
                }
            }

            public static class PaymentModeBean {
                @Expose
                @SerializedName("payment_code")
                public String payment_code;

                public String getPayment_code() {
                    return payment_code;
                }

                public void setPayment_code(String payment_code) {
                    this.payment_code = payment_code;
                }
            }
        }
    }
}
