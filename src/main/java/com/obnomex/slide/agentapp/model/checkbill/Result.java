/*
 * Holds the result of a bill check as Gson maps it from JSON. It carries the product fee, whether
 * the bill can be inquired, the inquiry response, the amount and selling price as strings, and the
 * bill request id.
 */
package com.obnomex.slide.agentapp.model.checkbill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("product_fee")
    private ProductFee productFee;

    /**
     * A primitive boolean, so an absent is_inquirable key leaves it false rather than null.
     */
    @Expose
    @SerializedName("is_inquirable")
    private boolean isInquirable;

    @Expose
    @SerializedName("inquiry_response")
    private InquiryResponse inquiryResponse;

    @Expose
    @SerializedName("amount")
    private String amount;

    @Expose
    @SerializedName("selling_price")
    private String sellingPrice;

    @Expose
    @SerializedName("bill_request_id")
    private String billRequestId;

    public ProductFee getProductFee() {
        return productFee;
    }

    public boolean isIsInquirable() {
        return isInquirable;
    }

    public InquiryResponse getInquiryResponse() {
        return inquiryResponse;
    }

    public String getAmount() {
        return amount;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public String getBillRequestId() {
        return billRequestId;
    }
}
