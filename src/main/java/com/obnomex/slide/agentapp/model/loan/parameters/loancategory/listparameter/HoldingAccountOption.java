/*
 * One holding account option with module_code, id and is_supported, all of them strings.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.listparameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HoldingAccountOption {
    @Expose
    @SerializedName("module_code")
    private String moduleCode;

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * is_supported is text rather than a boolean, so a check must compare strings; it is null when
     * the key is absent.
     */
    @Expose
    @SerializedName("is_supported")
    private String isSupported;

    public String getModuleCode() {
        return moduleCode;
    }

    public String getId() {
        return id;
    }

    public String getIsSupported() {
        return isSupported;
    }
}
