/*
 * Holds one selectable line with name, status, date and value strings and two selection flags.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayTransactionItem {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("value")
    private String value;

    /**
     * checked and is_checked are separate JSON keys that Gson may fill with different values;
     * isChecked reads only checked, so {"checked":false,"is_checked":true} reports false.
     */
    @Expose
    @SerializedName("checked")
    private boolean checked;

    @Expose
    @SerializedName("is_checked")
    private boolean isChecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Writes both flags, so after this call they agree and a later serialization sends the same
     * value under both keys.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
        this.checked = isChecked;
    }
}
