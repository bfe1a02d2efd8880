/*
 * One loan category: alias, id, a nested LoanSector and the sector id as a separate string.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loaninformation.loancategorylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("alias")
    private String alias;

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * The nested LoanSector and loanSectorId come from separate keys, so either can be present
     * without the other.
     */
    @Expose
    @SerializedName("loan_sector")
    private LoanSector loanSector;

    @Expose
    @SerializedName("loan_sector_id")
    private String loanSectorId;

    public String getAlias() {
        return alias;
    }

    public String getId() {
        return id;
    }

    public LoanSector getLoanSector() {
        return loanSector;
    }

    public String getLoanSectorId() {
        return loanSectorId;
    }
}
