/* Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm), which no registry this build
 * reaches serves and which needs Google Play services on a device: the members the app calls, doing nothing
 * that needs a host. */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
