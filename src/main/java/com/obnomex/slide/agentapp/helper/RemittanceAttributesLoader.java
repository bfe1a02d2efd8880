/*
 * Handles a remittance attributes response, which is parsed into the remittance Attributes model.
 * loadData(113) is called on the HomeFragment before any checks, so the next step starts whatever
 * the response holds. Status code 3056 stores the attributes in SessionManager on a background
 * task with no follow-up call. Other codes, null results and exceptions are retried up to four
 * times, and the fifth failure passes this class's name to showLoadError instead of a server
 * message.
 */
package com.obnomex.slide.agentapp.helper;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.forms.ForceUpdateListener;
import com.obnomex.slide.agentapp.fragment.home.HomeFragment;
import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.agentapp.model.remittanceattributes.Attributes;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

public class RemittanceAttributesLoader extends AsyncRequestTask {

    private Activity activity;
    private HomeFragment fragment;

    private Attributes remittanceAttributes = null;
    /**
     * Never reset, so at most four retries happen over the loader's lifetime.
     */
    private int retryCount = 0;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFragment(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onRequestStart() {

    }

    @Override
    protected void onResponse(JsonResponse response) {

        // Runs first, on every response, even one that fails validation or is later retried.
        fragment.loadData(113);
        try {

            if (!AppUtils.isValidResponse(response, activity, new ForceUpdateListener() {
                @Override
                public void onUpdateCheck() {
                    AppUtils.checkForUpdate(((SuperMainActivity) activity));
                }

                @Override
                public void onUpdateInfo(ForceUpdate forceUpdate) {
                    fragment.onUpdateInfo(forceUpdate);
                }

                @Override
                public void onRetry() {

                }
            })) return;

            Gson gson = new GsonBuilder().create();
            remittanceAttributes = gson.fromJson(response.body, Attributes.class);
            // Any other code is thrown so it follows the retry path.
            if(remittanceAttributes.getStatusCode() == 3056){
                saveRemittanceAttributes();
            }else{
                throw new Exception(activity.getString(R.string.show_error));
            }

        } catch (Exception e) {
            try{
                retryCount++;
                if (retryCount < 5) {
                    retry();
                }else{
                    // On the fifth failure the fragment receives the fully qualified class name as
                    // its error text.
                    fragment.showLoadError(RemittanceAttributesLoader.class.getName());
                }
            }catch(Exception ex){
                // ignore error
            }
        }

    }

    private void saveRemittanceAttributes() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Nothing is notified after storing; the fragment was already told to continue
                // when the response arrived.
                SessionManager.getInstance(activity).setRemittanceAttributes(remittanceAttributes);
                return null;
            }
        };
        AppUtils.executeTask(task);
    }
}
