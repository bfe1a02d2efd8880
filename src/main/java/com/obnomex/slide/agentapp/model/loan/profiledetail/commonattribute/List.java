/*
 * Gson target for a JSON object whose keys none, SG, PH, ID and MM each hold an array, bound to a
 * list of the matching element type. A key missing from the JSON leaves its list at null rather
 * than empty.
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class List {

    /**
     * The class is itself named List, so every collection reference is written java.util.List; a
     * bare List inside this class would mean this class.
     */
    @SerializedName("none")
    @Expose
    private java.util.List<None> none = null;
    @SerializedName("SG")
    @Expose
    private java.util.List<SG> sG = null;
    @SerializedName("PH")
    @Expose
    private java.util.List<PH> pH = null;
    @SerializedName("ID")
    @Expose
    private java.util.List<ID> iD = null;
    @SerializedName("MM")
    @Expose
    private java.util.List<MM> mM = null;

    public java.util.List<None> getNone() {
        return none;
    }

    public void setNone(java.util.List<None> none) {
        this.none = none;
    }

    public java.util.List<SG> getSG() {
        return sG;
    }

    public void setSG(java.util.List<SG> sG) {
        this.sG = sG;
    }

    public java.util.List<PH> getPH() {
        return pH;
    }

    public void setPH(java.util.List<PH> pH) {
        this.pH = pH;
    }

    public java.util.List<ID> getID() {
        return iD;
    }

    public void setID(java.util.List<ID> iD) {
        this.iD = iD;
    }

    public java.util.List<MM> getMM() {
        return mM;
    }

    public void setMM(java.util.List<MM> mM) {
        this.mM = mM;
    }

}
