package com.obnomex.slide.agentapp.model.farmer;

import java.util.List;

/**
 * Reply of the farmer list request: the farmers the agent has added, under result.result.
 */
public class FarmerListModel {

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

        private List<FarmerProfile> result;

        public List<FarmerProfile> getResult() {
            return result;
        }
    }
}
