/*
 * Keeps two strings, the emailormobileno value and a country code, in a Serializable object with
 * plain accessors.
 */
package com.obnomex.slide.agentapp.model;

import java.io.Serializable;

public class SaveLogin implements Serializable {
    public static final String OBJ_NAME = "SaveLogin";
    /**
     * A fixed serialVersionUID lets Java deserialisation accept data written before compatible
     * edits to the class; changing this number makes such data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -2742765853747873781L;

    private String emailormobileno;
    private String countrycode;

    public String getEmailormobileno() {
        return emailormobileno;
    }

    public void setEmailormobileno(String emailormobileno) {
        this.emailormobileno = emailormobileno;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }
}
