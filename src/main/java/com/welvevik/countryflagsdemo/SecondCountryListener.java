package com.welvevik.countryflagsdemo;

/** Told when a country is picked in the second country spinner. */
public interface SecondCountryListener {
    void onSecondCountrySelected(Country country);
}
