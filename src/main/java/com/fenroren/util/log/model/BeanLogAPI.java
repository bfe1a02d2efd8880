package com.fenroren.util.log.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A logged API call: where it went, how, with what, and what came back.
 */
public class BeanLogAPI implements Serializable {
    /** The object that made the call; only its class name is logged, so it is not kept. */
    private transient Object shortenClassName;
    private String url;
    private String method;
    private HashMap<String, String> header;
    private HashMap<String, String> params;
    private HashMap<String, String> fileparam;
    private HashMap<String, String> byteparam;
    private int statuscode;
    private String content;

    public Object getShortenClassName() {
        return shortenClassName;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public HashMap<String, String> getHeader() {
        return header;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public HashMap<String, String> getFileparam() {
        return fileparam;
    }

    public HashMap<String, String> getByteparam() {
        return byteparam;
    }

    public int getStatuscode() {
        return statuscode;
    }

    public String getContent() {
        return content;
    }
}
