/* Stand-in for Google Instance ID (com.google.android.gms:play-services-iid), which no registry this build
 * reaches serves and which needs Google Play services on a device: the members the app calls. Its token is
 * made here, once per app install, and kept in the app's own preferences, as an instance id is. */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /** This install's token: made on the first request, the same one after. */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        synchronized (InstanceID.class) { // each getInstance is a new object over the same preferences
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).commit();
            }
            return token;
        }
    }
}
