package com.obnomex.slide.agentapp.model.farmer;

/**
 * One farmer of the agent's farmer list: the profile id the farmer requests are made with, the
 * farmer's account ID, name and mobile number.
 */
public class FarmerProfile {

    private String id;
    private String accountID;
    private String name;
    private MobileNoBean mobile_no;

    public String getId() {
        return id;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getName() {
        return name;
    }

    public MobileNoBean getMobile_no() {
        return mobile_no;
    }

    public static class MobileNoBean {

        private String dialing_code;
        private String mobile_number;

        public String getDialing_code() {
            return dialing_code;
        }

        public String getMobile_number() {
            return mobile_number;
        }
    }
}
