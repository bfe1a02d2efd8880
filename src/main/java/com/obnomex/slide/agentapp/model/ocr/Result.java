/*
 * Fields that Gson reads from an OCR result object, each kept as a raw String, including the dates
 * dob, date_issue and date_expire, so no date parsing or validation happens here. description
 * arrives as a list of strings. Most fields have setters, so parsed values can be corrected or
 * replaced after reading, while postal and description have getters only.
 */
package com.obnomex.slide.agentapp.model.ocr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class Result {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * Date strings are stored as received, and any format conversion is left to whoever reads
     * them.
     */
    @Expose
    @SerializedName("date_expire")
    private String dateExpire;

    @Expose
    @SerializedName("date_issue")
    private String dateIssue;

    @Expose
    @SerializedName("dob")
    private String dob;

    @Expose
    @SerializedName("employer_name")
    private String employerName;

    @Expose
    @SerializedName("nationality")
    private String nationality;

    @Expose
    @SerializedName("occupation")
    private String occupation;

    @Expose
    @SerializedName("postal")
    private String postal;

    @Expose
    @SerializedName("id_no")
    private String idNo;

    @Expose
    @SerializedName("gender")
    private String gender;

    /**
     * Declared as ArrayList rather than List; Gson builds an ArrayList for it, and it stays null
     * when the key is missing.
     */
    @Expose
    @SerializedName("description")
    private ArrayList<String> description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDateExpire() {
        return dateExpire;
    }

    public void setDateExpire(String dateExpire) {
        this.dateExpire = dateExpire;
    }

    public String getDateIssue() {
        return dateIssue;
    }

    public void setDateIssue(String dateIssue) {
        this.dateIssue = dateIssue;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    /**
     * postal has no setter, so unlike the other text fields it changes only through a fresh parse.
     */
    public String getPostal() {
        return postal;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns the internal list itself, so changes the caller makes to it affect this object.
     */
    public ArrayList<String> getDescription() {
        return description;
    }
}
