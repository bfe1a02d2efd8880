package com.obnomex.slide.agentapp.model.farmer;

/**
 * Reply of the farmer OTP verification; status_code 3012 means the farmer was added.
 */
public class VerifyModel {

    private int status_code;
    private String message;
    private Object result;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public Object getResult() {
        return result;
    }
}
