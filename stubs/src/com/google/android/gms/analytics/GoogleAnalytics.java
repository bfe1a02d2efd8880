/* Stand-in for Google Analytics (com.google.android.gms:play-services-analytics; its implementation
 * play-services-analytics-impl is not served by the registries this build reaches): the members the app calls.
 * Hits go nowhere. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
