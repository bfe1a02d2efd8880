/*
 * Holds one payment entry of a statement record as five strings read by Gson, with getters only.
 */
package com.obnomex.slide.agentapp.model.loan.account_statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment {
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;

    @Expose
    @SerializedName("description1")
    private String description1;

    @Expose
    @SerializedName("payment_mode_name")
    private String paymentModeName;

    @Expose
    @SerializedName("module_code")
    private String moduleCode;

    /**
     * The timestamp stays the raw JSON string; no parsing or time zone handling happens here, so a
     * caller that needs a date value must parse it.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    public String getPaymentCode() {
        return paymentCode;
    }

    public String getDescription1() {
        return description1;
    }

    public String getPaymentModeName() {
        return paymentModeName;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
