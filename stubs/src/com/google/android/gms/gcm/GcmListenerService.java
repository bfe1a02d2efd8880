/* Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm), which no registry this build
 * reaches serves and which needs Google Play services on a device: the members the app calls, doing nothing
 * that needs a host. */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, String error) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
