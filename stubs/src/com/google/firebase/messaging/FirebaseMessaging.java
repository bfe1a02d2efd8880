/* Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the served library needs a
 * configured FirebaseApp and Google Play services, which a Robolectric host has not, so this plain stand-in
 * carries the members the app calls, under their real names. */
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;
    private boolean autoInitEnabled;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }
}
