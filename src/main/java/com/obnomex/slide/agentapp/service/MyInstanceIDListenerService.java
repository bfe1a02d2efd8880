/*
 * Reacts to an instance ID token refresh by starting RegistrationIntentService to fetch and upload
 * the new token.
 */
package com.obnomex.slide.agentapp.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
