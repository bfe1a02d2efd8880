/*
 * No field here carries @SerializedName. A reader that maps by field name, as Gson does by
 * default, must therefore find keys spelled exactly like these fields, snake_case included, and
 * renaming a field changes the key it is read from. The body sits in ResultBean, which reuses
 * FarmerProfile.MobileNoBean for the mobile number and ImageBean for each of the five images.
 * Every value is exposed only through getters.
 */
package com.obnomex.slide.agentapp.model.farmer;

/**
 * Reply of the farmer profile request: the farmer's details, the farmer's account and group IDs,
 * and the uploaded avatar, ID card and family card images (each a url and a stored name; a url of
 * "false" means none).
 */
public class FarmerProfileModel {

    /**
     * A primitive, so it stays 0 if the reply lacks status_code.
     */
    private int status_code;
    private String message;
    private ResultBean result;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * Body of the reply. Every field is a string except the mobile number and the five image
     * objects.
     */
    public static class ResultBean {
        private String name;
        private String identity_no;
        private String gender;
        /**
         * Kept as an unparsed string; no date format is checked here.
         */
        private String dob;
        private String birth_place;
        private String residential_address;
        private String village;
        private String district;
        private String sub_district;
        private String province;
        private String last_education;
        private String housing_ownership;
        /**
         * Years of stay and number of children are strings, so they keep whatever text the reply
         * sends and must be parsed before any arithmetic.
         */
        private String years_stay_residing;
        private String marital_status;
        private String number_of_children;
        private String accountID;
        private String groupID;
        /**
         * Reuses FarmerProfile's nested type, so changing its fields changes both replies.
         */
        private FarmerProfile.MobileNoBean mobile_no;
        /**
         * Any of these five is null if the reply omits its key, which is apart from the "false"
         * url case, so callers need to test for both.
         */
        private ImageBean profile_image_url;
        private ImageBean id_front_image_url;
        private ImageBean id_back_image_url;
        private ImageBean family_card_front;
        private ImageBean family_card_back;

        public String getName() {
            return name;
        }

        public String getIdentity_no() {
            return identity_no;
        }

        public String getGender() {
            return gender;
        }

        public String getDob() {
            return dob;
        }

        public String getBirth_place() {
            return birth_place;
        }

        public String getResidential_address() {
            return residential_address;
        }

        public String getVillage() {
            return village;
        }

        public String getDistrict() {
            return district;
        }

        public String getSub_district() {
            return sub_district;
        }

        public String getProvince() {
            return province;
        }

        public String getLast_education() {
            return last_education;
        }

        public String getHousing_ownership() {
            return housing_ownership;
        }

        public String getYears_stay_residing() {
            return years_stay_residing;
        }

        public String getMarital_status() {
            return marital_status;
        }

        public String getNumber_of_children() {
            return number_of_children;
        }

        public String getAccountID() {
            return accountID;
        }

        public String getGroupID() {
            return groupID;
        }

        public FarmerProfile.MobileNoBean getMobile_no() {
            return mobile_no;
        }

        public ImageBean getProfile_image_url() {
            return profile_image_url;
        }

        public ImageBean getId_front_image_url() {
            return id_front_image_url;
        }

        public ImageBean getId_back_image_url() {
            return id_back_image_url;
        }

        public ImageBean getFamily_card_front() {
            return family_card_front;
        }

        public ImageBean getFamily_card_back() {
            return family_card_back;
        }
    }

    /**
     * Shared shape of all five image fields, so a change here affects each of them.
     */
    public static class ImageBean {

        private String url;
        private String name;

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }
    }
}
