package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * The url field is this package's Url_ type and stays null until set.
 */
public class ProfileImageUrl_ {

    @a_2
    @c(a = "name")
    private String name;
    @a_2
    @c(a = "url")
    private Url_ url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Url_ getUrl() {
        return url;
    }

    public void setUrl(Url_ url) {
        this.url = url;
    }

}
