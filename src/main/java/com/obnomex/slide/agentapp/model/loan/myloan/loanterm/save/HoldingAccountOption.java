/*
 * Describes one holding-account option in the response, with getters and setters over four text
 * fields that Gson reads from the keys named in the annotations.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.save;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HoldingAccountOption {

    /**
     * The id stays a String even if the JSON sends a number, because Gson's string reader accepts
     * numeric tokens.
     */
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
     * The support flag is kept as text, not a boolean, so callers must compare string values. A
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
