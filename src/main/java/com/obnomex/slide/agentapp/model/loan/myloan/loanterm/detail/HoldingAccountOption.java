/*
 * Maps one element of the holding_account_option array of Result onto four String values, each
 * bound by @SerializedName and exposed to Gson, with plain getters and setters.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HoldingAccountOption {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("holding_account_option_type")
    @Expose
    private String holdingAccountOptionType;

    @SerializedName("module_code")
    @Expose
    private String moduleCode;

    /**
     * Kept as raw text rather than a boolean, so a check must compare the string itself, and a
     * missing key leaves it null.
     */
    @SerializedName("is_supported")
    @Expose
    private String isSupported;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHoldingAccountOptionType() {
        return holdingAccountOptionType;
    }

    public void setHoldingAccountOptionType(String holdingAccountOptionType) {
        this.holdingAccountOptionType = holdingAccountOptionType;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getIsSupported() {
        return isSupported;
    }

    public void setIsSupported(String isSupported) {
        this.isSupported = isSupported;
    }

}
