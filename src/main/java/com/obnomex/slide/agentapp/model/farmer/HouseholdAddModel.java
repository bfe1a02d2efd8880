package com.obnomex.slide.agentapp.model.farmer;

/**
 * Reply of the add-household-member request; status_code 3024 means the member was added.
 */
public class HouseholdAddModel {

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
