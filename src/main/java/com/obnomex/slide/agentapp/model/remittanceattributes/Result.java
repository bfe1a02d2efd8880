/*
 * One attribute group: a code string and a List object holding Value lists keyed by none, SG and
 * ID.
 */
package com.obnomex.slide.agentapp.model.remittanceattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    /**
     * This List is the package's own class, not java.util.List.
     */
    @Expose
    @SerializedName("list")
    private List list;

    public List getList() {
        return list;
    }

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
