/* Stand-in for Google Analytics (com.google.android.gms:play-services-analytics; its implementation
 * play-services-analytics-impl is not served by the registries this build reaches): the members the app calls.
 * Hits go nowhere. */
package com.google.android.gms.analytics;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }
}
