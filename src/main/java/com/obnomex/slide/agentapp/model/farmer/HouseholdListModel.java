/*
 * Read-only holder for the household list reply. The outer object carries the status code, a
 * message and the list of members, and each ResultBean mirrors one member record field for field.
 * Nothing in the class assigns a field, so every value comes from whatever parses the reply. A
 * field left unset reads null, or 0 for status_code.
 */
package com.obnomex.slide.agentapp.model.farmer;

import java.util.List;

/**
 * Reply of the household list request: the household members of one farmer.
 */
public class HouseholdListModel {

    private int status_code;
    private String message;
    /**
     * Stays null rather than an empty list if nothing fills it, so a loop over getResult() needs a
     * null check first.
     */
    private List<ResultBean> result;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /** One household member, as sent by the add-household-member form. */
    public static class ResultBean {

        /**
         * Every member field is a string, including the date of birth, the employed and studying
         * values and the monthly income, so any numeric or date use needs parsing first.
         */
        private String id;
        private String user_profile_id;
        private String name;
        private String relationship;
        private String gender;
        private String date_of_birth;
        private String identity_no;
        private String employed;
        private String studying;
        private String dialing_code;
        private String mobile_number;
        private String monthly_income;

        public String getId() {
            return id;
        }

        public String getUser_profile_id() {
            return user_profile_id;
        }

        public String getName() {
            return name;
        }

        public String getRelationship() {
            return relationship;
        }

        public String getGender() {
            return gender;
        }

        public String getDate_of_birth() {
            return date_of_birth;
        }

        public String getIdentity_no() {
            return identity_no;
        }

        public String getEmployed() {
            return employed;
        }

        public String getStudying() {
            return studying;
        }

        public String getDialing_code() {
            return dialing_code;
        }

        public String getMobile_number() {
            return mobile_number;
        }

        public String getMonthly_income() {
            return monthly_income;
        }
    }
}
