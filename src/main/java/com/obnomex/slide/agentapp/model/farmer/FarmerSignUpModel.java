package com.obnomex.slide.agentapp.model.farmer;

/**
 * The add-farmer form kept as a draft (as JSON in the draft's value): name, dialing code as shown
 * ("+62"), mobile number and date of birth as shown (dd/MM/yyyy). Passwords are never kept.
 */
public class FarmerSignUpModel {

    private String name;
    private String country_code;
    private String mobile;
    private String dob;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }
}
