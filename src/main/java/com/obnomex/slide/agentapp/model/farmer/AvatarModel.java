package com.obnomex.slide.agentapp.model.farmer;

/**
 * Reply of the avatar upload; result.o is the url of the uploaded (original) image.
 */
public class AvatarModel {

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

        private String o;

        public String getO() {
            return o;
        }
    }
}
