package com.welvevik.countryflagsdemo;

/** Told when a country is picked in the first country spinner. */
public interface FirstCountryListener {
    void onFirstCountrySelected(Country country);
}
