/* Stand-in for LocalizationActivity (com.akexorcist.localizationactivity; the version the app uses is not
 * served by the registries this build reaches): its language store, under the name the app calls. getLanguage()
 * is the language in use. */
package com.akexorcist.localizationactivity;

import java.util.Locale;

public final class LanguageSetting {

    private static String language = Locale.getDefault().getLanguage();

    private LanguageSetting() {
    }

    public static synchronized String getLanguage() {
        return language;
    }

    static synchronized void setLanguage(String newLanguage) {
        language = newLanguage;
    }
}
