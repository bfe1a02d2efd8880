/*
 * Maps a JSON response whose result array lists people with contact and profile details, using
 * nested static classes that follow the JSON nesting. Gson builds one ResultBean per array
 * element, each with a home address object, a mobile number split into dialing code and number,
 * and a photo object holding a url object with a single s string. Field and getter names keep the
 * JSON snake_case keys. There are only getters, so Gson fills the instances and other code reads
 * them afterwards.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.buyersupplier.listcomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class BuyerSupplierListBNI {
    @Expose
    @SerializedName("result")
    private List<BuyerSupplierListBNI.ResultBean> result;

    public List<BuyerSupplierListBNI.ResultBean> getResult() {
        return result;
    }

    /**
     * Declared static so Gson can create it without an enclosing BuyerSupplierListBNI instance; a
     * plain inner class would need one.
     */
    public static class ResultBean {
        @Expose
        @SerializedName("home_address")
        private BuyerSupplierListBNI.ResultBean.HomeAddressBean home_address;

        @Expose
        @SerializedName("user_status")
        private String user_status;

        @Expose
        @SerializedName("photo_image_url")
        private BuyerSupplierListBNI.ResultBean.PhotoImageUrlBean photo_image_url;

        @Expose
        @SerializedName("mobile_no")
        private BuyerSupplierListBNI.ResultBean.MobileNoBean mobile_no;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("email")
        private String email;

        public BuyerSupplierListBNI.ResultBean.HomeAddressBean getHome_address() {
            return home_address;
        }

        public String getUser_status() {
            return user_status;
        }

        public BuyerSupplierListBNI.ResultBean.PhotoImageUrlBean getPhoto_image_url() {
            return photo_image_url;
        }

        public BuyerSupplierListBNI.ResultBean.MobileNoBean getMobile_no() {
            return mobile_no;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }

        /**
         * Stores five address parts as separate strings; postal_code is text, so leading zeros are
         * kept.
         */
        public static class HomeAddressBean {
            @Expose
            @SerializedName("country")
            private String country;

            @Expose
            @SerializedName("province")
            private String province;

            @Expose
            @SerializedName("city")
            private String city;

            @Expose
            @SerializedName("address")
            private String address;

            @Expose
            @SerializedName("postal_code")
            private String postal_code;

            public String getCountry() {
                return country;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getAddress() {
                return address;
            }

            public String getPostal_code() {
                return postal_code;
            }
        }

        /**
         * Stores dialing_code and mobile_number as separate strings, so a leading plus sign or
         * zeros are kept.
         */
        public static class MobileNoBean {
            @Expose
            @SerializedName("dialing_code")
            private String dialing_code;
            @Expose
            @SerializedName("mobile_number")
            private String mobile_number;

            public String getDialing_code() {
                return dialing_code;
            }

            public String getMobile_number() {
                return mobile_number;
            }
        }

        /**
         * Reaching the string takes the path photo_image_url.url.s, and each level can be null, so
         * each needs its own check.
         */
        public static class PhotoImageUrlBean {
            @Expose
            @SerializedName("url")
            private BuyerSupplierListBNI.ResultBean.PhotoImageUrlBean.UrlBean url;

            public BuyerSupplierListBNI.ResultBean.PhotoImageUrlBean.UrlBean getUrl() {
                return url;
            }

            /**
             * Maps only the s key of the url object; Gson drops any other keys during parsing.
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
    }
}
