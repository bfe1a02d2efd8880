/*
 * Despite its name, this is one province entry rather than a list. It holds code, name and the
 * deleted_at and updated_at timestamps, all kept as raw strings with no date parsing.
 */
package com.obnomex.slide.agentapp.model.province;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProvinceList {
    @Expose
    @SerializedName("code")
    private String code;

    /**
     * deleted_at is null for entries without that key, and nothing in this class filters entries
     * on it.
     */
    @Expose
    @SerializedName("deleted_at")
    private String deletedAt;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    @Expose
    @SerializedName("name")
    private String name;

    public String getCode() {
        return code;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getName() {
        return name;
    }
}
