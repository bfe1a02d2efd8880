package com.welvevik.countryflagsdemo;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/** The country the device is in, as an upper-case ISO code. */
public class DeviceRegion {

    /** From the SIM, else the network, else the device locale. */
    public static String getCountryIso(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String iso = tm.getSimCountryIso();
                if (iso == null || iso.length() != 2) {
                    iso = tm.getNetworkCountryIso();
                }
                if (iso != null && iso.length() == 2) {
                    return iso.toUpperCase(Locale.US);
                }
            }
        } catch (Exception ignored) {
        }
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }
}
