/*
 * Gson model for a payload made of a header string and a list of Item entries. It has setters as
 * well as getters, so callers can build or change one, not only read it.
 */
package com.obnomex.slide.agentapp.model.remittance.remitlanding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class RemitLanding {
    @Expose
    @SerializedName("items")
    private ArrayList<Item> items;

    @Expose
    @SerializedName("header")
    private String header;

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
