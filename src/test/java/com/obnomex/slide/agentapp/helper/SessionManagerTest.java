/*
 * Uses the Robolectric application context to get the SessionManager singleton, saves values
 * through it and reads them back through its getters, which sometimes have different names than
 * the setters. The tests cover the token fallback, timestamps, OTP timers, a stored country list,
 * the language and one-time hints.
 */
package com.obnomex.slide.agentapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countrylist.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** What a screen saves in the session is what the next screen reads, under the names each uses. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    /**
     * Every test gets the shared instance through getInstance with the application context.
     */
    private SessionManager session() {
        Context context = RuntimeEnvironment.getApplication();
        return SessionManager.getInstance(context);
    }

    @Test
    public void tokenDatesAndOtpTimersReadBackAsSaved() {
        SessionManager s = session();
        // without a transaction token, requests carry the agent's sign-in token
        SessionStore.getInstance(RuntimeEnvironment.getApplication()).saveToken("sign-in-token");
        // Saving null leaves no transaction token, so getAccessToken falls back to the
        // SessionStore token.
        s.saveToken(null);
        assertEquals("sign-in-token", s.getAccessToken());
        s.saveToken("tok-123");
        s.saveLoginDate("2024-05-01 10:20:30");
        s.saveRegionUpdatedAt("2024-04-30 00:00:00");
        s.saveResendMillis(120000L);
        // 1714558830000 is beyond the int range, so reading it back checks that a full long is
        // stored.
        s.saveExpiryMillis(1714558830000L);

        assertEquals("tok-123", s.getAccessToken());
        assertEquals("2024-05-01 10:20:30", s.getLastLoginDate());
        // The value saved with saveRegionUpdatedAt is read back with getLastSyncTime.
        assertEquals("2024-04-30 00:00:00", s.getLastSyncTime());
        assertEquals(120000L, s.getResendMillis());
        assertEquals(1714558830000L, s.getExpiryMillis());
    }

    @Test
    public void listsAreKeptAsTheirModelTypes() {
        SessionManager s = session();
        Result sg = new Result();
        sg.setCode("SG");
        sg.setName("Singapore");
        CountryList countries = new CountryList();
        countries.setResult(new ArrayList<Result>());
        countries.getResult().add(sg);
        s.saveCountryList(countries);

        // The list comes back as a CountryList with its Result items, not as raw text.
        CountryList read = s.getCountryList();
        assertEquals(1, read.getResult().size());
        assertEquals("Singapore", read.getResult().get(0).getName());
        // Screens show the saved list's names for codes.
        assertEquals("Singapore", AppUtils.getCountryName(RuntimeEnvironment.getApplication(), "sg"));
    }

    @Test
    public void languageAndOneTimeHints() {
        SessionManager s = session();
        // English is the default before any language is set.
        assertTrue(s.isEnglish());
        s.setLanguage("km");
        assertEquals("km", s.getLanguageCode());
        assertTrue(!s.isEnglish());
        // The top-up hint is on until it is turned off.
        assertTrue(s.isShowTopUpInfo());
        s.setShowTopUpInfo(false);
        assertTrue(!s.isShowTopUpInfo());
    }
}
