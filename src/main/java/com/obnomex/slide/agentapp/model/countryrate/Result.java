/*
 * Holds the list of currency groups for country rates, with one CountryToCurrency entry per source
 * currency.
 */
package com.obnomex.slide.agentapp.model.countryrate;

import java.io.Serializable;
import java.util.ArrayList;

public class Result implements Serializable {

    private static final long serialVersionUID = -3941559172248097365L;
    private ArrayList<CountryToCurrency> CountryToCurrency;

    public ArrayList<com.obnomex.slide.agentapp.model.countryrate.CountryToCurrency> getCountryToCurrency() {
        return CountryToCurrency;
    }

    public void setCountryToCurrency(ArrayList<com.obnomex.slide.agentapp.model.countryrate.CountryToCurrency> countryToCurrency) {
        CountryToCurrency = countryToCurrency;
    }
}
