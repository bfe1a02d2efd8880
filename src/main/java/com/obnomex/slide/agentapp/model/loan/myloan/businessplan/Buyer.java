/*
 * Gson mapping for a buyer in a business plan: an id and alias, its BorrowerProfile, and a list of
 * PurchaseOrder entries, each linked back to a plan by its own id field.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Buyer {
    /**
     * Null rather than empty when purchase_order is absent from the JSON.
     */
    @Expose
    @SerializedName("purchase_order")
    private List<PurchaseOrder> purchaseOrder;

    @Expose
    @SerializedName("alias")
    private String alias;

    @Expose
    @SerializedName("borrower_profile")
    private BorrowerProfile borrowerProfile;

    @Expose
    @SerializedName("id")
    private String id;

    public List<PurchaseOrder> getPurchaseOrder() {
        return purchaseOrder;
    }

    public String getAlias() {
        return alias;
    }

    public BorrowerProfile getBorrowerProfile() {
        return borrowerProfile;
    }

    public String getId() {
        return id;
    }
}
