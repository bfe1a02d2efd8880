package com.obnomex.slide.agentapp.model.loan.group.detail;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * Holds a Url_, while IdFrontImageUrl and IdBackImageUrl use Url__ and Url___, which are distinct
 * types.
 */
public class PhotoImageUrl {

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
