/*
 * Gson mapping for a business plan reply: a status_code and a list of ResultBean entries, each a
 * tree of static nested classes that follows the JSON shape. ResultBean keeps timestamps, ids and
 * limits as Strings, and holds three sub-objects: RuleCodeBean, FrequencyBean and UserInfoBean.
 * UserInfoBean in turn holds two image objects, each wrapping its own UrlBean with one s string.
 * Field names keep the JSON's snake_case, so each @SerializedName equals its field name.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class BusinessPlanModelBNI {
    /**
     * Null rather than an empty list when the reply has no result array; getResult returns this
     * same list object.
     */
    @Expose
    @SerializedName("result")
    private List<BusinessPlanModelBNI.ResultBean> result;

    /**
     * A primitive int, so an absent status_code leaves 0.
     */
    @Expose
    @SerializedName("status_code")
    private int status_code;

    public List<BusinessPlanModelBNI.ResultBean> getResult() {
        return result;
    }

    public int getStatus_code() {
        return status_code;
    }

    /**
     * One plan entry of the result array; being static, it needs no enclosing BusinessPlanModelBNI
     * instance to be created.
     */
    public static class ResultBean {
        @Expose
        @SerializedName("created_at")
        private String created_at;

        @Expose
        @SerializedName("updated_at")
        private String updated_at;

        @Expose
        @SerializedName("rule_code")
        private BusinessPlanModelBNI.ResultBean.RuleCodeBean rule_code;

        @Expose
        @SerializedName("receiver_id")
        private String receiver_id;

        @Expose
        @SerializedName("name")
        private String name;

        /**
         * amount_limit, total_amount_limit, receiver_amount_limit and each_withdraw_limit all
         * arrive as Strings, so parse them before comparing or summing.
         */
        @Expose
        @SerializedName("amount_limit")
        private String amount_limit;

        @Expose
        @SerializedName("total_amount_limit")
        private String total_amount_limit;

        @Expose
        @SerializedName("receiver_amount_limit")
        private String receiver_amount_limit;

        /**
         * Null when user_info is absent, so a chain such as
         * getUser_info().getProfile_image_url().getUrl() needs a check at each step.
         */
        @Expose
        @SerializedName("user_info")
        private BusinessPlanModelBNI.ResultBean.UserInfoBean user_info;

        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("frequency")
        private BusinessPlanModelBNI.ResultBean.FrequencyBean frequency;

        @Expose
        @SerializedName("each_withdraw_limit")
        private String each_withdraw_limit;

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public BusinessPlanModelBNI.ResultBean.RuleCodeBean getRule_code() {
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

        public BusinessPlanModelBNI.ResultBean.UserInfoBean getUser_info() {
            return user_info;
        }

        public String getId() {
            return id;
        }

        public BusinessPlanModelBNI.ResultBean.FrequencyBean getFrequency() {
            return frequency;
        }

        public String getEach_withdraw_limit() {
            return each_withdraw_limit;
        }

        /**
         * Wraps only the frequency id string.
         */
        public static class FrequencyBean {
            @Expose
            @SerializedName("id")
            private String id;

            public String getId() {
                return id;
            }
        }

        /**
         * Pairs display_name with code; each stays null when its key is missing.
         */
        public static class RuleCodeBean {
            @Expose
            @SerializedName("display_name")
            private String display_name;

            @Expose
            @SerializedName("code")
            private String code;

            public String getDisplay_name() {
                return display_name;
            }

            public String getCode() {
                return code;
            }
        }

        /**
         * Holds the user id and two separate image objects, profile_image_url and photo_image_url,
         * each with its own nested classes.
         */
        public static class UserInfoBean {
            @Expose
            @SerializedName("profile_image_url")
            private BusinessPlanModelBNI.ResultBean.UserInfoBean.ProfileImageUrlBean profile_image_url;

            @Expose
            @SerializedName("id")
            private String id;

            @Expose
            @SerializedName("photo_image_url")
            private BusinessPlanModelBNI.ResultBean.UserInfoBean.PhotoImageUrlBean photo_image_url;

            public BusinessPlanModelBNI.ResultBean.UserInfoBean.ProfileImageUrlBean getProfile_image_url() {
                return profile_image_url;
            }

            public String getId() {
                return id;
            }

            public BusinessPlanModelBNI.ResultBean.UserInfoBean.PhotoImageUrlBean getPhoto_image_url() {
                return photo_image_url;
            }

            public static class PhotoImageUrlBean {
                @Expose
                @SerializedName("url")
                private BusinessPlanModelBNI.ResultBean.UserInfoBean.PhotoImageUrlBean.UrlBean url;

                public BusinessPlanModelBNI.ResultBean.UserInfoBean.PhotoImageUrlBean.UrlBean getUrl() {
                    return url;
                }

                /**
                 * The same shape as ProfileImageUrlBean.UrlBean but a distinct type, so a value of
                 * one cannot be assigned to the other.
                 */
                public static class UrlBean {
                    @Expose
                    @SerializedName("s")
                    private String s;

                    public String getS() {
                        return s;
                    }
                }
            }

            /**
             * Mirrors PhotoImageUrlBean field for field but is a separate class, so Java treats
             * the two UrlBean types as unrelated.
             */
            public static class ProfileImageUrlBean {
                @Expose
                @SerializedName("url")
                private BusinessPlanModelBNI.ResultBean.UserInfoBean.ProfileImageUrlBean.UrlBean url;

                public BusinessPlanModelBNI.ResultBean.UserInfoBean.ProfileImageUrlBean.UrlBean getUrl() {
                    return url;
                }

                public static class UrlBean {
                    @Expose
                    @SerializedName("s")
                    private String s;

                    public String getS() {
                        return s;
                    }
                }
            }
        }
    }
}
