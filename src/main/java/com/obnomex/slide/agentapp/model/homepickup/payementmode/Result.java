/*
 * Gson-mapped record for one payment-mode entry. Each field is filled from the JSON key named in
 * its @SerializedName, and any key missing from the payload leaves its field null. @Expose only
 * matters when the Gson instance is built to skip fields without that annotation.
 */
package com.obnomex.slide.agentapp.model.homepickup.payementmode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("corporate_service_id")
    @Expose
    private String corporateServiceId;
    @SerializedName("direction")
    @Expose
    private String direction;
    @SerializedName("payment_code")
    @Expose
    private String paymentCode;
    /**
     * Boxed Boolean, so it is null when is_default is absent, and unboxing it to a boolean then
     * throws a NullPointerException.
     */
    @SerializedName("is_default")
    @Expose
    private Boolean isDefault;
    /**
     * Typed as Object, so Gson stores whatever JSON value type arrives; check the runtime type
     * before casting.
     */
    @SerializedName("role_id")
    @Expose
    private Object roleId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCorporateServiceId() {
        return corporateServiceId;
    }

    public void setCorporateServiceId(String corporateServiceId) {
        this.corporateServiceId = corporateServiceId;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Object getRoleId() {
        return roleId;
    }

    public void setRoleId(Object roleId) {
        this.roleId = roleId;
    }

}
