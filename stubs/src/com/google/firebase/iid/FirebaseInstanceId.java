/* Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): the served library needs a configured
 * FirebaseApp and Google Play services, which a Robolectric host has not, so this plain stand-in carries the
 * members the app calls, under their real names; the Task is the real one from play-services-tasks. */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** No messaging host here: the request fails as it does on a device without Play services. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
