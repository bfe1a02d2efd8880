/*
 * Maps a JSON remittance object onto two identifiers, a status string and three numbers (display
 * rate, from amount, to amount); Gson fills each field by its key, and the accessors only read and
 * write them.
 */
package com.obnomex.slide.agentapp.model.remittancepurchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Remittance {

    /**
     * id and remittanceID come from two separate JSON keys and are filled independently; neither
     * is derived from the other here.
     */
    @Expose
    @SerializedName(value = "id")
    private String id;
    @Expose
    @SerializedName(value = "remittanceID")
    private String remittanceID;
    /**
     * The rate and amounts are primitive doubles, so a missing or null key leaves 0.0 rather than
     * null, and a zero cannot be told apart from an absent value.
     */
    @Expose
    @SerializedName(value = "display_rate")
    private double displayRate;
    @Expose
    @SerializedName(value = "from_amount")
    private double fromAmount;
    @Expose
    @SerializedName(value = "to_amount")
    private double toAmount;
    @Expose
    @SerializedName(value = "status")
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemittanceID() {
        return remittanceID;
    }

    public void setRemittanceID(String remittanceID) {
        this.remittanceID = remittanceID;
    }

    public double getDisplayRate() {
        return displayRate;
    }

    public void setDisplayRate(double displayRate) {
        this.displayRate = displayRate;
    }

    public double getFromAmount() {
        return fromAmount;
    }

    public void setFromAmount(double fromAmount) {
        this.fromAmount = fromAmount;
    }

    public double getToAmount() {
        return toAmount;
    }

    public void setToAmount(double toAmount) {
        this.toAmount = toAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
