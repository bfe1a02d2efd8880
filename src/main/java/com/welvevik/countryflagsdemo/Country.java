package com.welvevik.countryflagsdemo;

import android.content.Context;

/**
 * One country of the phone-number picker, read from a line of the countries.dat asset:
 * {@code iso;dialing code;name[;priority]}, e.g. {@code sg;65;Singapore}. Priority orders countries
 * that share a dialing code (0 first). The flag is the drawable named {@code flag_<iso>}, when the
 * app has one.
 */
public class Country {
    private final String isoCode;
    private final int countryCode;
    private final String name;
    private final int priority;
    private final int index;
    private final int flagResId;

    public Country(Context context, String line, int index) {
        String[] parts = line.split(";");
        this.isoCode = parts[0].trim().toLowerCase();
        this.countryCode = Integer.parseInt(parts[1].trim());
        this.name = parts.length > 2 ? parts[2].trim() : isoCode.toUpperCase();
        this.priority = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 0;
        this.index = index;
        this.flagResId = context.getResources().getIdentifier("flag_" + isoCode, "drawable",
                context.getPackageName());
    }

    /** Lower-case ISO 3166 code, e.g. "sg". */
    public String getIsoCode() {
        return isoCode;
    }

    /** The dialing code as a number, e.g. 65. */
    public int getCountryCode() {
        return countryCode;
    }

    /** The dialing code with its plus sign, e.g. "+65". */
    public String getDialCode() {
        return "+" + countryCode;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    /** Position in countries.dat. */
    public int getIndex() {
        return index;
    }

    /** The flag drawable, or 0 when the app has none for this country. */
    public int getFlagResId() {
        return flagResId;
    }

    @Override
    public String toString() {
        return name + " (" + getDialCode() + ")";
    }
}
