/* Stand-in for LocalizationActivity (com.akexorcist.localizationactivity; the version the app uses is not
 * served by the registries this build reaches): its language store, under the name the app calls. b() is the
 * language in use. */
package com.akexorcist.localizationactivity;

import java.util.Locale;

public final class a_2 {

    private static String language = Locale.getDefault().getLanguage();

    private a_2() {
    }

    public static synchronized String b() {
        return language;
    }

    static synchronized void a(String newLanguage) {
        language = newLanguage;
    }
}
