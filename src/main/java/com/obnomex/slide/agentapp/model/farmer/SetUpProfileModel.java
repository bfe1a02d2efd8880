package com.obnomex.slide.agentapp.model.farmer;

/**
 * Reply of the farmer profile update; a result means the profile was saved.
 */
public class SetUpProfileModel {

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
