package com.obnomex.slide.agentapp.model.farmer;

/**
 * Reply of the delete-plot request; its message is shown to the agent.
 */
public class PlotDeleteModel {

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
