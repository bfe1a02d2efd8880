/*
 * Describes one way a corporate service can be paid: the service id, a direction, a payment code,
 * whether it is the default choice and a role id. Gson reads each one from its JSON key.
 */
package com.obnomex.slide.agentapp.model.creditline.corporate_fee;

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
     * A primitive boolean, so an absent is_default key reads as false. Its getter is named
     * isIsDefault.
     */
    @Expose
    @SerializedName("is_default")
    private boolean isDefault;
    /**
     * Object, so the role id keeps whatever JSON type arrives, including null.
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

    public boolean isIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Object getRoleId() {
        return roleId;
    }

    public void setRoleId(Object roleId) {
        this.roleId = roleId;
    }

}
