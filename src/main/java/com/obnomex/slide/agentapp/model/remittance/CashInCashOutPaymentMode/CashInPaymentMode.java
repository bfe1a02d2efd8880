/*
 * Describes one cash-in payment mode as Gson reads it: identifiers, a direction, a payment code, a
 * default flag, a role, a list of Fee rows and four fee totals. The Result class in this package
 * holds a list of these, and CashOutPaymentMode uses the same fields and JSON keys. Gson writes
 * the fields directly rather than through the setters.
 */
package com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CashInPaymentMode {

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
     * This is a Boolean wrapper, so a missing or null is_default leaves the field null, and
     * unboxing it in a condition then throws NullPointerException.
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
     * Because the field is typed as Object, Gson picks the Java type from the JSON value. A string
     * stays a String, a number such as 3 becomes the Double 3.0, and an object becomes a map.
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
     * Starts empty when the key is missing, but an explicit JSON null sets it to null.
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
     * The four totals are double fields that Gson fills directly, so a JSON value such as 2.5 is
     * kept as is. A missing or null key leaves 0.0.
     */
    @SerializedName(value = "total_service_fee")
    @Expose
    private double totalServiceFee;

    public double getTotalServiceFee() {
        return totalServiceFee;
    }

    /**
     * This setter takes an Integer, so only whole numbers can be set here, widened to double (5 is
     * stored as 5.0). Passing null throws NullPointerException on unboxing.
     */
    public void setTotalServiceFee(Integer value) {
        this.totalServiceFee = value;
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

    public void setTotalPaymentModeFee(Integer value) {
        this.totalPaymentModeFee = value;
    }

    public double getTotalPaymentModeFee() {
        return totalPaymentModeFee;
    }

    @SerializedName(value = "total_payment_mode_fee_percentage")
    @Expose
    private double totalPaymentModeFeePercentage;

    public double getTotalPaymentModeFeePercentage() {
        return totalPaymentModeFeePercentage;
    }

    public void setTotalPaymentModeFeePercentage(Integer value) {
        this.totalPaymentModeFeePercentage = value;
    }
}
