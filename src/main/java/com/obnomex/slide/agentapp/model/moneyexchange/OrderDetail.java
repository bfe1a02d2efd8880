/*
 * Order detail response: a status_code plus a ResultBean that splits into a transaction record and
 * a channel_info block whose request carries the exchanged amounts and a status string. Callers
 * reach order fields through getResult().getTransaction() and amounts through
 * getResult().getChannelInfo().getRequest(). Every level is read-only, and any level is null when
 * its key is missing, so unchecked chained calls throw NullPointerException. The top-level
 * ChannelInfo class also uses RequestInfo.
 */
package com.obnomex.slide.agentapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDetail {
    @Expose
    @SerializedName("result")
    private OrderDetail.ResultBean result;

    /**
     * Primitive int, so an omitted status_code reads as 0.
     */
    @Expose
    @SerializedName("status_code")
    private int status_code;

    public OrderDetail.ResultBean getResult() {
        return result;
    }

    public int getStatus_code() {
        return status_code;
    }

    /**
     * Static nested classes let Gson create each level without an enclosing instance.
     */
    public static class ResultBean {
        @Expose
        @SerializedName("transaction")
        private OrderDetail.ResultBean.TransactionBean transaction;

        /**
         * The Java field channelInfo maps to the snake_case key channel_info; Gson matches by the
         * annotation, not the field name.
         */
        @Expose
        @SerializedName("channel_info")
        private OrderDetail.ResultBean.ChannelInfoBean channelInfo;

        public OrderDetail.ResultBean.TransactionBean getTransaction() {
            return transaction;
        }

        public OrderDetail.ResultBean.ChannelInfoBean getChannelInfo() {
            return channelInfo;
        }

        /**
         * Same shape as the top-level ChannelInfo; both hold a RequestInfo under "request".
         */
        public static class ChannelInfoBean {
            @Expose
            @SerializedName("request")
            private OrderDetail.ResultBean.RequestInfo request;

            public OrderDetail.ResultBean.RequestInfo getRequest() {
                return request;
            }
        }

        /**
         * Example: {"from_amount":100,"to_amount":73.5,"status":"done"} gives getFrom_amount()
         * 100.0 and getTo_amount() 73.5; omitting to_amount gives 0.0, which looks the same as a
         * real zero.
         */
        public static class RequestInfo {
            @Expose
            @SerializedName("from_amount")
            private double from_amount;

            @Expose
            @SerializedName("to_amount")
            private double to_amount;

            /**
             * status is free text; nothing here restricts it to a fixed set of values.
             */
            @Expose
            @SerializedName("status")
            private String status;

            public double getFrom_amount() {
                return from_amount;
            }

            public double getTo_amount() {
                return to_amount;
            }

            public String getStatus() {
                return status;
            }
        }

        /**
         * Flat transaction record: codes, address, mode, remark and timestamp stay strings, while
         * selling_price and total_amount are doubles that default to 0.0.
         */
        public static class TransactionBean {
            @Expose
            @SerializedName("from_country_currency_code")
            private String from_country_currency_code;

            @Expose
            @SerializedName("to_country_currency_code")
            private String to_country_currency_code;

            /**
             * Raw timestamp text, not parsed into a date type.
             */
            @Expose
            @SerializedName("created_at")
            private String created_at;

            /**
             * Filled from transaction_id despite the camel-case field name.
             */
            @Expose
            @SerializedName("transaction_id")
            private String transactionID;

            @Expose
            @SerializedName("collection_store_name")
            private String collection_store_name;

            @Expose
            @SerializedName("selling_price")
            private double selling_price;

            @Expose
            @SerializedName("confirm_collection_mode")
            private String confirm_collection_mode;

            @Expose
            @SerializedName("collection_addr")
            private String collection_addr;

            @Expose
            @SerializedName("confirm_payment_code")
            private String confirm_payment_code;

            /**
             * total_amount is taken straight from the JSON; nothing here recomputes it from
             * selling_price or the request amounts, so the figures can differ if the server sends
             * values that do not match.
             */
            @Expose
            @SerializedName("total_amount")
            private double total_amount;

            @Expose
            @SerializedName("remark")
            private String remark;

            public String getFrom_country_currency_code() {
                return from_country_currency_code;
            }

            public String getTo_country_currency_code() {
                return to_country_currency_code;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getTransactionID() {
                return transactionID;
            }

            public String getCollection_store_name() {
                return collection_store_name;
            }

            public double getSelling_price() {
                return selling_price;
            }

            public String getConfirm_collection_mode() {
                return confirm_collection_mode;
            }

            public String getCollection_addr() {
                return collection_addr;
            }

            public String getConfirm_payment_code() {
                return confirm_payment_code;
            }

            public double getTotal_amount() {
                return total_amount;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
