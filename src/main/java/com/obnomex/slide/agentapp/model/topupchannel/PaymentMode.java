/*
 * Maps one JSON payment mode onto its corporate service id, direction, payment code, default flag,
 * role id, a nested list of Fee_ entries and three fee totals. Gson fills these by key; nothing
 * here sums the fee list, so the totals are exactly what the JSON supplies and are not checked
 * against the list.
 */
package com.obnomex.slide.agentapp.model.topupchannel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaymentMode {

    @Expose
    @SerializedName(value = "corporate_service_id")
    private String corporateServiceId;
    @Expose
    @SerializedName(value = "direction")
    private String direction;
    @Expose
    @SerializedName(value = "payment_code")
    private String paymentCode;
    /**
     * Primitive flag: an absent or null is_default reads as false, so a mode without the key never
     * counts as the default through this field.
     */
    @Expose
    @SerializedName(value = "is_default")
    private boolean isDefault;
    /**
     * roleId is typed Object, so its runtime type follows the JSON value (String, Double, map or
     * null).
     */
    @Expose
    @SerializedName(value = "role_id")
    private Object roleId;
    /**
     * Starts as an empty list, so when Gson builds the object through its no-argument constructor
     * and the fee key is absent, getFee returns an empty list instead of null; setFee replaces the
     * list reference without copying.
     */
    @Expose
    @SerializedName(value = "fee")
    private List<Fee_> fee = new ArrayList<>();
    @Expose
    @SerializedName(value = "total_service_fee")
    private double totalServiceFee;
    @Expose
    @SerializedName(value = "total_fee_by_payment_mode")
    private double totalFeeByPaymentMode;
    @Expose
    @SerializedName(value = "total_fee_percentage_per_payment_mode")
    private double totalFeePercentagePerPaymentMode;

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

    public List<Fee_> getFee() {
        return fee;
    }

    public void setFee(List<Fee_> fee) {
        this.fee = fee;
    }

    public double getTotalServiceFee() {
        return totalServiceFee;
    }

    public void setTotalServiceFee(double totalServiceFee) {
        this.totalServiceFee = totalServiceFee;
    }

    public double getTotalFeeByPaymentMode() {
        return totalFeeByPaymentMode;
    }

    public void setTotalFeeByPaymentMode(double totalFeeByPaymentMode) {
        this.totalFeeByPaymentMode = totalFeeByPaymentMode;
    }

    public double getTotalFeePercentagePerPaymentMode() {
        return totalFeePercentagePerPaymentMode;
    }

    public void setTotalFeePercentagePerPaymentMode(int totalFeePercentagePerPaymentMode) {
        this.totalFeePercentagePerPaymentMode = totalFeePercentagePerPaymentMode;
    }

}
