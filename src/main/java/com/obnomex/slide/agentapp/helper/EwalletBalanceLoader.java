/*
 * Handles an e-wallet balance response. Status code 5100 stores the balance in SessionManager on a
 * background task, then broadcasts "GET_EWALLET_TRIGGERED" from the main thread. Any other status
 * code is dropped with no retry and no message. Exceptions, and a failed broadcast, trigger up to
 * four retries that share one counter, and after that nothing is shown. Update info goes to the
 * activity's current fragment, so the activity must be a SuperMainActivity.
 */
package com.obnomex.slide.agentapp.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.ForceUpdateListener;
import com.obnomex.slide.agentapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

public class EwalletBalanceLoader extends AsyncRequestTask {

    /**
     * Must be set before a response arrives, since validation, storage and the broadcast all use
     * it.
     */
    private Activity activity;
    
    private EwalletBalance ewalletBalance = null;
    /**
     * Shared by parse failures and broadcast failures, and never reset.
     */
    private int retryCount = 0;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onResponse(JsonResponse response) {

        try {

            if (!AppUtils.isValidResponse(response, activity, new ForceUpdateListener() {
                @Override
                public void onUpdateCheck() {
                    AppUtils.checkForUpdate(((SuperMainActivity) activity));
                }

                @Override
                public void onUpdateInfo(ForceUpdate forceUpdate) {

                    try {
                        // Assumes the current fragment is a SuperRootFragment. A failed cast or
                        // call is passed to AppUtils.logException.
                        SuperRootFragment fragment = (SuperRootFragment) ((SuperMainActivity)activity).getCurrentFragment();
                        fragment.onUpdateInfo(forceUpdate);
                    }catch (Exception e){
                        AppUtils.logException(activity, e);
                    }

                }

                @Override
                public void onRetry() {

                }
            })) return;

            Gson gson = new GsonBuilder().create();
            ewalletBalance = gson.fromJson(response.body, EwalletBalance.class);
            // Only a null parse result reaches the catch block; a valid object with another code
            // is ignored.
            if(ewalletBalance.getStatusCode() == 5100){
                saveEwalletBalance();
            }

        } catch (Exception e) {
            try{
                retryCount++;
                // From the fifth failure on, the error is dropped silently.
                if(retryCount<5){
                    retry();
                }
            }catch (Exception ex){
                // ignore error
            }
        }
    }

    private void saveEwalletBalance() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SessionManager.getInstance(activity).setEwalletBalance(ewalletBalance);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // onPostExecute runs after doInBackground has stored the balance, so the broadcast
                // goes out only once the session holds the new value.
                super.onPostExecute(result);
                try{
                    Intent intent = new Intent("GET_EWALLET_TRIGGERED");
                    activity.sendBroadcast(intent);
                }catch (Exception e){
                    // A failed broadcast repeats the whole request and uses up the same retry
                    // budget as response failures.
                    retryCount++;
                    if(retryCount<5){
                        retry();
                    }
                }

            }

        };

        AppUtils.executeTask(task);
    }

}
