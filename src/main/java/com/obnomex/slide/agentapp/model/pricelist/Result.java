/*
 * Holds one price-list entry parsed by Gson from JSON, and also serves as a display item. The
 * annotated fields come from the server's keys, while type, category and the three header strings
 * are set in code. The type value chooses between a header row (TYPE_HEADER_TWO, value 1) and a
 * data row (TYPE_ROW, value 2). This lets one class carry either header labels or a product's fee,
 * commission and amount.
 */
package com.obnomex.slide.agentapp.model.pricelist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;

    @SerializedName("transaction_type_code")
    @Expose
    private String transactionTypeCode;
    @SerializedName("biller_type_code")
    @Expose
    private String billerTypeCode;
    @SerializedName("biller_type_name")
    @Expose
    private String billerTypeName;


    @SerializedName("payment_code")
    @Expose
    private String paymentCode;

    /**
     * Stays false when the key is missing, because Gson leaves primitive fields at their Java
     * defaults. Its getter is named isIsInquirable.
     */
    @SerializedName("is_inquirable")
    @Expose
    private boolean isInquirable;

    /**
     * Gson reads fee and commission as int, so the JSON values must be whole numbers; a value such
     * as 1.5 makes parsing fail rather than rounding. A missing key leaves 0.
     */
    @SerializedName("fee")
    @Expose
    private int fee;

    @SerializedName("commission")
    @Expose
    private int commission;

    @SerializedName("code")
    @Expose
    private String code;

    /**
     * Kept as a string, so the amount's formatting comes from the server unchanged and no
     * arithmetic is done on it in this class.
     */
    @SerializedName("display_amount")
    @Expose
    private String displayAmount;


    @SerializedName("name")
    @Expose
    private String name;


    @SerializedName("id")
    @Expose
    private String id;



    /**
     * Has no serialized name, so a default Gson maps it by the field name "type". It starts at 0,
     * which matches neither constant below until setType is called.
     */
    private int type;

    public final static int TYPE_HEADER_TWO = 1;
    public final static int TYPE_ROW = 2;

    private String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    private String productHeader;
    private String priceHeader,commisionHeader;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProductHeader() {
        return productHeader;
    }

    public void setProductHeader(String productHeader) {
        this.productHeader = productHeader;
    }

    public String getPriceHeader() {
        return priceHeader;
    }

    public void setPriceHeader(String priceHeader) {
        this.priceHeader = priceHeader;
    }

    public String getCommisionHeader() {
        return commisionHeader;
    }

    public void setCommisionHeader(String commisionHeader) {
        this.commisionHeader = commisionHeader;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsInquirable() {
        return isInquirable;
    }

    public void setIsInquirable(boolean isInquirable) {
        this.isInquirable = isInquirable;
    }

    public String getDisplayAmount() {
        return displayAmount;
    }

    public void setDisplayAmount(String displayAmount) {
        this.displayAmount = displayAmount;
    }

    public String getBillerTypeName() {
        return billerTypeName;
    }

    public void setBillerTypeName(String billerTypeName) {
        this.billerTypeName = billerTypeName;
    }

    public String getBillerTypeCode() {
        return billerTypeCode;
    }

    public void setBillerTypeCode(String billerTypeCode) {
        this.billerTypeCode = billerTypeCode;
    }

    public String getTransactionTypeCode() {
        return transactionTypeCode;
    }

    public void setTransactionTypeCode(String transactionTypeCode) {
        this.transactionTypeCode = transactionTypeCode;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getCommission() {
        return commission;
    }

    public void setCommission(int commission) {
        this.commission = commission;
    }
}
