package com.obnomex.slide.agentapp.model.farmer;

/**
 * Reply of the add-plot request; result is true when the plot was added.
 */
public class PlotAddModel {

    private int status_code;
    private String message;
    private boolean result;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isResult() {
        return result;
    }
}
