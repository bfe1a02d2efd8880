/*
 * Mutable title and count pair whose setters let code build or update entries without parsing
 * JSON; count is a primitive int that reads 0 when its key is absent.
 */
package com.obnomex.slide.agentapp.model.remittance.remitlanding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("count")
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
