/*
 * Gson model for a service-fee response whose result holds a money_exchange object; that object's
 * payment_mode and fee arrays are read into lists. The element types for those lists live under
 * ServiceFeeBean.MoneyExchangeBean, which declares no fields of its own and only groups them. The
 * classes that hold data and the classes that name element types therefore sit in two separate
 * nested trees.
 */
package com.obnomex.slide.agentapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ServiceFee {
    @Expose
    @SerializedName("result")
    private ServiceFee.ResultBean result;

    /**
     * A missing "status_code" leaves this int at 0.
     */
    @Expose
    @SerializedName("status_code")
    private int status_code;

    public ServiceFee.ResultBean getResult() {
        return result;
    }

    public int getStatus_code() {
        return status_code;
    }

    public static class ResultBean {
        @Expose
        @SerializedName("money_exchange")
        private ServiceFee.ResultBean.MoneyExchangeBean money_exchange;

        public ServiceFee.ResultBean.MoneyExchangeBean getMoney_exchange() {
            return money_exchange;
        }

        /**
         * Both lists stay null, not empty, when the response omits the matching key.
         */
        public static class MoneyExchangeBean {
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
    }

    public static class ServiceFeeBean {


        public static class MoneyExchangeBean {


            /**
             * transaction_fee is kept as a String, so any numeric use needs parsing by the caller.
             */
            public static class FeeBean {
                @Expose
                @SerializedName("transaction_fee")
                private String transaction_fee;

                public String getTransaction_fee() {
                    return transaction_fee;
                }
            }

            /**
             * Unlike the other beans, payment_code is public and has a setter, so code outside
             * Gson can overwrite the parsed value directly.
             */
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
