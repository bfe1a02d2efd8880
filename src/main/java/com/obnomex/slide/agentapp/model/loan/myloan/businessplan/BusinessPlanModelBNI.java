package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class BusinessPlanModelBNI {
    @Expose
    @SerializedName("result")
    private List<BusinessPlanModelBNI.ResultBean> result;

    @Expose
    @SerializedName("status_code")
    private int status_code;

    public List<BusinessPlanModelBNI.ResultBean> getResult() {
        return result;
    }

    public int getStatus_code() {
        return status_code;
    }

    public static class ResultBean {
        @Expose
        @SerializedName("created_at")
        private String created_at;

        @Expose
        @SerializedName("updated_at")
        private String updated_at;

        @Expose
        @SerializedName("rule_code")
        private Rule_code rule_code;

        @Expose
        @SerializedName("receiver_id")
        private String receiver_id;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("amount_limit")
        private String amount_limit;

        @Expose
        @SerializedName("total_amount_limit")
        private String total_amount_limit;

        @Expose
        @SerializedName("receiver_amount_limit")
        private String receiver_amount_limit;

        @Expose
        @SerializedName("user_info")
        private User_info user_info;

        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("frequency")
        private Frequency frequency;

        @Expose
        @SerializedName("each_withdraw_limit")
        private String each_withdraw_limit;

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public Rule_code getRule_code() {
            return rule_code;
        }

        public String getReceiver_id() {
            return receiver_id;
        }

        public String getName() {
            return name;
        }

        public String getAmount_limit() {
            return amount_limit;
        }

        public String getTotal_amount_limit() {
            return total_amount_limit;
        }

        public String getReceiver_amount_limit() {
            return receiver_amount_limit;
        }

        public User_info getUser_info() {
            return user_info;
        }

        public String getId() {
            return id;
        }

        public Frequency getFrequency() {
            return frequency;
        }

        public String getEach_withdraw_limit() {
            return each_withdraw_limit;
        }
    }
}
