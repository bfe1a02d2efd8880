package com.obnomex.slide.agentapp.model.farmer;

/**
 * Reply of the add-farmer request: the guest account created for the farmer and the OTP type of
 * the SMS sent to the farmer's mobile; both are sent back with the OTP to verify the farmer.
 */
public class AddFarmerModel {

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

    public static class ResultBean {

        private GuestBean guest;
        private OtpTypeBean otp_type;

        public GuestBean getGuest() {
            return guest;
        }

        public OtpTypeBean getOtp_type() {
            return otp_type;
        }
    }

    public static class GuestBean {

        private String id;

        public String getId() {
            return id;
        }
    }

    public static class OtpTypeBean {

        private String otp_type;

        public String getOtp_type() {
            return otp_type;
        }
    }
}
