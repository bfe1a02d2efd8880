/* Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the served library needs a
 * configured FirebaseApp and Google Play services, which a Robolectric host has not, so this plain stand-in
 * carries the members the app calls, under their real names. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
