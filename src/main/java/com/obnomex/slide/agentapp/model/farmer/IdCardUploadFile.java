package com.obnomex.slide.agentapp.model.farmer;

/**
 * Reply of an ID card or family card upload: the stored file's name (sent back with the profile)
 * and its url.
 */
public class IdCardUploadFile {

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

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
