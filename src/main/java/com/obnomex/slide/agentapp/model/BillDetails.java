/*
 * Gson model of one bill's descriptive fields: provider, bill type, package plan and id, all
 * strings with plain getters and setters.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillDetails {
    @Expose
    @SerializedName("service_provider")
    private String serviceProvider;

    @Expose
    @SerializedName("bill_type")
    private String billType;

    @Expose
    @SerializedName("package_plan")
    private String packagePlan;

    /**
     * The id is kept as a string, so Gson turns a JSON number into its text form and no numeric
     * parsing happens here.
     */
    @Expose
    @SerializedName("id")
    private String id;

    public String getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getPackagePlan() {
        return packagePlan;
    }

    public void setPackagePlan(String packagePlan) {
        this.packagePlan = packagePlan;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
