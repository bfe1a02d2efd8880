/*
 * Groups lists of None entries under four JSON keys (none, PH, SG and ID), so a caller takes the
 * entries for one key through that key's getter.
 */
package com.obnomex.slide.agentapp.model.remittance.AdditionalInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InfoList {
    /**
     * Each list starts empty. A key that is absent from the JSON leaves an empty list, while an
     * explicit JSON null replaces it with null.
     */
    @SerializedName(value = "none")
    @Expose
    private ArrayList<None> none = new ArrayList<>();

    public ArrayList<None> getNone() {
        return none;
    }

    public void setNone(ArrayList<None> none) {
        this.none = none;
    }

    @SerializedName(value = "PH")
    @Expose
    private ArrayList<None> ph = new ArrayList<>();

    public ArrayList<None> getPh() {
        return ph;
    }

    public void setPh(ArrayList<None> ph) {
        this.ph = ph;
    }

    @SerializedName(value = "SG")
    @Expose
    private ArrayList<None> sg = new ArrayList<>();

    public ArrayList<None> getSg() {
        return sg;
    }

    public void setSg(ArrayList<None> sg) {
        this.sg = sg;
    }

    /**
     * The field iD and the accessors getId and setId carry the list stored under the JSON key ID,
     * just like the other three lists.
     */
    @SerializedName(value = "ID")
    @Expose
    private ArrayList<None> iD = new ArrayList<>();

    public ArrayList<None> getId() {
        return iD;
    }

    public void setId(ArrayList<None> iD) {
        this.iD = iD;
    }
}
