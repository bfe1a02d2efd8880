/*
 * Maps one payment mode entry of a fee response from JSON through Gson. It keeps the service
 * identifier, direction and payment code as raw strings with no checking. Unlike the
 * businessplanlisting models, it does not implement Serializable.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.corporatefeelist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentMode {

    @Expose
    @SerializedName("corporate_service_id")
    private String corporateServiceId;
    @Expose
    @SerializedName("direction")
    private String direction;
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;
    /**
     * Null when is_default is absent, so test it with Boolean.TRUE.equals rather than unboxing it.
     */
    @Expose
    @SerializedName("is_default")
    private Boolean isDefault;
    /**
     * Typed Object, so with Gson's default settings a numeric role_id arrives as Double, and 3
     * reads back as 3.0.
     */
    @Expose
    @SerializedName("role_id")
    private Object roleId;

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
