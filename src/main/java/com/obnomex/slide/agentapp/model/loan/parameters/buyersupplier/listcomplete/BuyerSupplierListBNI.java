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

    public static class ResultBean {
        @Expose
        @SerializedName("home_address")
        private Home_address home_address;

        @Expose
        @SerializedName("user_status")
        private String user_status;

        @Expose
        @SerializedName("photo_image_url")
        private Photo_image_url photo_image_url;

        @Expose
        @SerializedName("mobile_no")
        private Mobile_no mobile_no;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("email")
        private String email;

        public Home_address getHome_address() {
            return home_address;
        }

        public String getUser_status() {
            return user_status;
        }

        public Photo_image_url getPhoto_image_url() {
            return photo_image_url;
        }

        public Mobile_no getMobile_no() {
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
    }
}
