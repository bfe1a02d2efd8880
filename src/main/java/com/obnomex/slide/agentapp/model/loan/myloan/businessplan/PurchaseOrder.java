/*
 * Gson mapping for one purchase order: its own id and loan_borrower_business_plan_id, which ties
 * it to a business plan; both are Strings that stay null when missing.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseOrder {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("loan_borrower_business_plan_id")
    private String loanBorrowerBusinessPlanId;

    public String getId() {
        return id;
    }

    public String getLoanBorrowerBusinessPlanId() {
        return loanBorrowerBusinessPlanId;
    }
}
