/*
 * Obtains a GCM registration token, stores it in the session and posts it to the push-token
 * endpoint. Work starts in onHandleIntent, which calls registerToken and then broadcasts
 * "REGISTRATION_COMPLETE" within the app. The TokenCallback response handler calls registerToken
 * again when there is no answer or the status differs from 7000, so a failed upload restarts the
 * whole fetch, save and send cycle.
 */
package com.obnomex.slide.agentapp.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.helper.SessionStore;

import java.io.IOException;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The broadcast follows even when registerToken failed, because registerToken catches and
        // logs every exception.
        registerToken();
        Intent registrationComplete = new Intent("REGISTRATION_COMPLETE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    private void registerToken() {
        try {
            // TAG is one static string object, so this lock lets only one fetch-save-send run at a
            // time. Retries started from the response callback wait for any run already in
            // progress.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken("", "GCM", null);
                // The token is saved before the upload, so it is stored locally even if sending
                // fails.
                SessionManager.getInstance(this).saveRegistrationToken(token);
                sendTokenToServer(token);
            }
        } catch (IOException e) {
            AppUtils.logError(getApplicationContext(), TAG, "Failed to complete token refresh" + e);

        } catch (Exception e) {
            AppUtils.logError(getApplicationContext(), TAG, "Failed to complete token refresh" + e);
        }
    }

    /**
     * Posts the token together with the stored user id and the fixed project_id and platform
     * values, using the app's standard headers.
     */
    public void sendTokenToServer(String token) {
        TokenCallback tokenCallback = new TokenCallback();
        tokenCallback.setUrl(ApiService.getInstance(this).getSavePushTokenUrl(), null);
        tokenCallback.setMethod("post");

        String user_id = SessionStore.getInstance(this).getUserId();

        tokenCallback.addParam("project_id", "2");
        tokenCallback.addParam("platform", "2");
        tokenCallback.addParam("device_token", token);
        tokenCallback.addParam("user_id", user_id);
        tokenCallback.execute(AppUtils.getHeaders(this));
        AppUtils.logDebug(this, "Keys.DEVICE_TOKEN " + token + "\nKeys.USER_ID " + user_id);
    }

    public class TokenCallback extends AsyncRequestTask {

        @Override
        protected void onResponse(JsonResponse result) {
            AppUtils.handleResponse(RegistrationIntentService.this, result);
            // A null result means no answer was received, and registration is retried. A result
            // that isValidResponse rejects stops here with no retry.
            if (result != null) {
                if (!AppUtils.isValidResponse(result, RegistrationIntentService.this, null)) {
                    return;
                }
                AppUtils.logDebug(RegistrationIntentService.this, "SavePushTokenAsync" + result.body);

                // The body must be a JSON object with an integer "status_code"; otherwise the
                // parse or getAsInt throws here.
                JsonObject jobj = (JsonObject) new JsonParser().parse(result.body);
                int status_code = jobj.get("status_code").getAsInt();
                // Register again unless the server answered with status 7000
                if (status_code != 7000) {
                    registerToken();
                }
            } else {
                registerToken();
            }
        }

        @Override
        protected void onRequestStart() {

        }
    }
}
