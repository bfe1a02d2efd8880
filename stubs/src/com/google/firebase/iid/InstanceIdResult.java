/* Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): the served library needs a configured
 * FirebaseApp and Google Play services, which a Robolectric host has not, so this plain stand-in carries the
 * members the app calls, under their real names; the Task is the real one from play-services-tasks. */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
