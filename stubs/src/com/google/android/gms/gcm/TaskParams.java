/* Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm), which no registry this build
 * reaches serves and which needs Google Play services on a device: the members the app calls, doing nothing
 * that needs a host. */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class TaskParams {

    private final String tag;
    private final Bundle extras;

    public TaskParams(String tag) {
        this(tag, null);
    }

    public TaskParams(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
