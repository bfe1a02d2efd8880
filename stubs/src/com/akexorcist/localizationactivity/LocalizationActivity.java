/* Stand-in for LocalizationActivity (com.akexorcist.localizationactivity; the version the app uses is not
 * served by the registries this build reaches): an AppCompatActivity whose setLanguage switches the
 * configuration's locale and recreates the activity. */
package com.akexorcist.localizationactivity;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public abstract class LocalizationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyLanguage(LanguageSetting.getLanguage());
        super.onCreate(savedInstanceState);
    }

    public void setLanguage(String language) {
        if (language == null || language.equalsIgnoreCase(LanguageSetting.getLanguage())) return;
        LanguageSetting.setLanguage(language);
        applyLanguage(language);
        recreate();
    }

    public void setLanguage(Locale locale) {
        setLanguage(locale.getLanguage());
    }

    public Locale getCurrentLanguage() {
        return new Locale(LanguageSetting.getLanguage());
    }

    private void applyLanguage(String language) {
        Locale locale = new Locale(language);
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
