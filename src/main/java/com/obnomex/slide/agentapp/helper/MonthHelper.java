package com.obnomex.slide.agentapp.helper;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Month names for statements grouped by month.
 */
public class MonthHelper {

    /** The short name of a month numbered 1 to 12 ("Jan" for 1); "" for any other number. */
    public static String getMonthName(int monthOfYear) {
        if (monthOfYear < 1 || monthOfYear > 12) {
            return "";
        }
        return new DateFormatSymbols(Locale.getDefault()).getShortMonths()[monthOfYear - 1];
    }
}
