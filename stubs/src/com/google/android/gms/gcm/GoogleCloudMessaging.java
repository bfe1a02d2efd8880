/* Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm), which no registry this build
 * reaches serves and which needs Google Play services on a device: the members the app calls, doing nothing
 * that needs a host. */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** No messaging host here: registration fails as it does on a device without Play services. */
    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
