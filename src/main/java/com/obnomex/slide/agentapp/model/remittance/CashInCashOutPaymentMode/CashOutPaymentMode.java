/*
 * Mirrors CashInPaymentMode field for field and key for key, for the cash-out side. The Result
 * class in this package holds a list of each, so code that reads one kind can read the other the
 * same way. Gson fills the fields from the JSON directly, without going through the setters.
 */
package com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CashOutPaymentMode {

    @SerializedName(value = "corporate_service_id")
    @Expose
    private String corporateServiceId;

    public String getCorporateServiceId() {
        return corporateServiceId;
    }

    public void setCorporateServiceId(String corporateServiceId) {
        this.corporateServiceId = corporateServiceId;
    }

    @SerializedName(value = "direction")
    @Expose
    private String direction;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    @SerializedName(value = "payment_code")
    @Expose
    private String paymentCode;

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    /**
     * The field is null when is_default is absent, so a check such as
     * Boolean.TRUE.equals(getIsDefault()) avoids unboxing a null.
     */
    @SerializedName(value = "is_default")
    @Expose
    private Boolean isDefault;

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Gson chooses the runtime type from the JSON: a String for a string, a Double for any number,
     * a map for an object, and null for null.
     */
    @SerializedName(value = "role_id")
    @Expose
    private Object roleId;

    public Object getRoleId() {
        return roleId;
    }

    public void setRoleId(Object roleId) {
        this.roleId = roleId;
    }

    /**
     * Empty when fee is absent from the JSON, and null when it is sent as JSON null.
     */
    @SerializedName(value = "fee")
    @Expose
    private ArrayList<Fee> fee = new ArrayList<>();

    public ArrayList<Fee> getFee() {
        return fee;
    }

    public void setFee(ArrayList<Fee> fee) {
        this.fee = fee;
    }

    /**
     * A missing or null total stays 0.0, and a fractional JSON value such as 1.75 is kept as read.
     */
    @SerializedName(value = "total_service_fee")
    @Expose
    private double totalServiceFee;

    public double getTotalServiceFee() {
        return totalServiceFee;
    }

    /**
     * The Integer argument is widened into the double field, so 12 is stored as 12.0. A null
     * argument throws NullPointerException when it is unboxed.
     */
    public void setTotalServiceFee(Integer totalServiceFee) {
        this.totalServiceFee = totalServiceFee;
    }

    @SerializedName(value = "total_service_fee_percentage")
    @Expose
    private double totalServiceFeePercentage;

    public double getTotalServiceFeePercentage() {
        return totalServiceFeePercentage;
    }

    public void setTotalServiceFeePercentage(Integer totalServiceFeePercentage) {
        this.totalServiceFeePercentage = totalServiceFeePercentage;
    }

    @SerializedName(value = "total_payment_mode_fee")
    @Expose
    private double totalPaymentModeFee;

    public double getTotalPaymentModeFee() {
        return totalPaymentModeFee;
    }

    public void setTotalPaymentModeFee(Integer totalPaymentModeFee) {
        this.totalPaymentModeFee = totalPaymentModeFee;
    }

    @SerializedName(value = "total_payment_mode_fee_percentage")
    @Expose
    private double totalPaymentModeFeePercentage;

    public double getTotalPaymentModeFeePercentage() {
        return totalPaymentModeFeePercentage;
    }

    public void setTotalPaymentModeFeePercentage(Integer totalPaymentModeFeePercentage) {
        this.totalPaymentModeFeePercentage = totalPaymentModeFeePercentage;
    }

}
