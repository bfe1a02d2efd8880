/*
 * Mutable Gson bean for one collection option, read as a list by CollectionMode. Its option, new
 * flag and payment code can all be changed after parsing.
 */
package com.obnomex.slide.agentapp.model.recipientlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionInfo {
    /**
     * "new" is a Java keyword, so the field is named newValue but still maps to "new"; a missing
     * key reads as false.
     */
    @Expose
    @SerializedName("new")
    private boolean newValue;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("option")
    private String option;

    @Expose
    @SerializedName("payment_code")
    private String paymentCode;

    public boolean isNew() {
        return newValue;
    }

    public void setNew(boolean newValue) {
        this.newValue = newValue;
    }

    public String getId() {
        return id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }
}
