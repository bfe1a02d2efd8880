package com.obnomex.slide.agentapp.model.farmer;

/**
 * Reply of the land title deed upload: the stored file's name (sent back with the plot) and url.
 */
public class UploadPlotFileModel {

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
