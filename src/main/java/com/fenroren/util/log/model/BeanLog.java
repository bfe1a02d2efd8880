package com.fenroren.util.log.model;

import java.io.Serializable;

/**
 * One entry of the in-app log: a title (the kind, such as "api" or "CHAT"), the text, the date it
 * was written and, for an API call, the call itself.
 */
public class BeanLog implements Serializable {
    private String title;
    private String message;
    private String date;
    private long timestampMilis;
    private BeanLogAPI beanLogAPI;

    public BeanLog() {
    }

    public BeanLog(String title, String message, String date) {
        this.title = title;
        this.message = message;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public long getTimestampMilis() {
        return timestampMilis;
    }

    public void setTimestampMilis(long timestampMilis) {
        this.timestampMilis = timestampMilis;
    }

    public BeanLogAPI getBeanLogAPI() {
        return beanLogAPI;
    }

    public void setBeanLogAPI(BeanLogAPI beanLogAPI) {
        this.beanLogAPI = beanLogAPI;
    }
}
