/*
 * Carries only the sector id string found under loan_sector in this package's LoanCategory.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.save;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanSector {
    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
