package com.obnomex.slide.agentapp.model.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class name hides java.util.List within the package. Fields here, and any code in the same
 * package, must spell out java.util.List for the collection type.
 */
public class List implements Serializable {

    /**
     * Changing this value stops instances serialized earlier from reading back.
     */
    private final static long serialVersionUID = 5281996741639703747L;
    /**
     * Each field reads the JSON key named in its annotation, so a field's spelling, such as sG or
     * mM, does not change the key it matches.
     */
    @SerializedName(value = "none")
    @Expose
    private java.util.List<String> none = new ArrayList<>();
    @SerializedName(value = "ID")
    @Expose
    private java.util.List<String> ID = new ArrayList<>();
    @SerializedName(value = "SG")
    @Expose
    private java.util.List<String> sG = new ArrayList<>();
    @SerializedName(value = "MM")
    @Expose
    private java.util.List<String> mM = new ArrayList<>();
    @SerializedName(value = "MY")
    @Expose
    private java.util.List<String> mY = new ArrayList<>();
    @SerializedName(value = "BD")
    @Expose
    private java.util.List<String> bD = new ArrayList<>();
    @SerializedName(value = "HK")
    @Expose
    private java.util.List<String> hK = new ArrayList<>();
    @SerializedName(value = "CN")
    @Expose
    private java.util.List<String> cN = new ArrayList<>();
    @SerializedName(value = "IN")
    @Expose
    private java.util.List<String> iN = new ArrayList<>();
    @SerializedName(value = "US")
    @Expose
    private java.util.List<String> uS = new ArrayList<>();
    @SerializedName(value = "PH")
    @Expose
    private java.util.List<String> pH = new ArrayList<>();

    /**
     * @return The none
     */
    public java.util.List<String> getNone() {
        return none;
    }

    /**
     * @param none The none
     */
    public void setNone(final java.util.List<String> none) {
        // Stores the given list itself, not a copy, so later changes made by the caller show
        // through here. The other setters behave the same way.
        this.none = none;
    }

    /**
     * @return The ID
     */
    public java.util.List<String> getID() {
        return ID;
    }

    /**
     * @param ID The ID
     */
    public void setID(final java.util.List<String> ID) {
        this.ID = ID;
    }

    /**
     * @return The sG
     */
    public java.util.List<String> getSG() {
        return sG;
    }

    /**
     * @param sG The SG
     */
    public void setSG(final java.util.List<String> sG) {
        this.sG = sG;
    }

    /**
     * @return The mM
     */
    public java.util.List<String> getMM() {
        return mM;
    }

    /**
     * @param mM The MM
     */
    public void setMM(final java.util.List<String> mM) {
        this.mM = mM;
    }

    /**
     * @return The mY
     */
    public java.util.List<String> getMY() {
        return mY;
    }

    /**
     * @param mY The MY
     */
    public void setMY(final java.util.List<String> mY) {
        this.mY = mY;
    }

    /**
     * @return The bD
     */
    public java.util.List<String> getBD() {
        return bD;
    }

    /**
     * @param bD The BD
     */
    public void setBD(final java.util.List<String> bD) {
        this.bD = bD;
    }

    /**
     * @return The hK
     */
    public java.util.List<String> getHK() {
        return hK;
    }

    /**
     * @param hK The HK
     */
    public void setHK(final java.util.List<String> hK) {
        this.hK = hK;
    }

    /**
     * @return The cN
     */
    public java.util.List<String> getCN() {
        return cN;
    }

    /**
     * @param cN The CN
     */
    public void setCN(final java.util.List<String> cN) {
        this.cN = cN;
    }

    /**
     * @return The iN
     */
    public java.util.List<String> getIN() {
        return iN;
    }

    /**
     * @param iN The IN
     */
    public void setIN(final java.util.List<String> iN) {
        this.iN = iN;
    }

    /**
     * @return The uS
     */
    public java.util.List<String> getUS() {
        return uS;
    }

    /**
     * @param uS The US
     */
    public void setUS(final java.util.List<String> uS) {
        this.uS = uS;
    }

    /**
     * @return The pH
     */
    public java.util.List<String> getPH() {
        return pH;
    }

    /**
     * @param pH The PH
     */
    public void setPH(final java.util.List<String> pH) {
        this.pH = pH;
    }
}
