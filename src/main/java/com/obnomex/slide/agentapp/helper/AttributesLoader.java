/*
 * Handles the response of an attributes request: AppUtils.isValidResponse checks it, Gson parses
 * the body, and a status code of 3057 stores the result in SessionManager on a background task and
 * then calls loadData(106) on the HomeFragment. A parse error, a null body result or any other
 * status code goes to the retry path. That path retries up to four times and shows an error on the
 * fragment on the fifth failure. setActivity and setFragment must both be called before a response
 * arrives, since the response paths use both fields.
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
import com.obnomex.slide.agentapp.model.attributes.Attributes;
import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

public class AttributesLoader extends AsyncRequestTask {

    private Activity activity;
    private HomeFragment fragment;
    private Attributes attributes = null;
    /**
     * Counts failed responses for this loader. It is never reset, so the limit of five covers the
     * loader's whole lifetime.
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
        try {

            // When the check fails the method returns with no retry. The listener sends update
            // checks to the activity, which must be a SuperMainActivity for the cast to work, and
            // sends update info to the fragment.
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
            attributes = gson.fromJson(response.body, Attributes.class);
            // Any other code becomes an exception so it takes the same retry path as a failed
            // parse. A null parse result also ends there, through a NullPointerException.
            if(attributes.getStatusCode() == 3057){
                saveAttributes();
            }else{
                throw new Exception(activity.getString(R.string.show_error));
            }

        } catch (Exception e) {
            try{
                retryCount++;
                // Failures 1 to 4 call retry(); the fifth builds the error text from the response
                // and shows it. Exceptions here are swallowed.
                if (retryCount < 5) {
                    retry();
                }else{
                    String errorMessage = AppUtils.getErrorMessage(activity, response);
                    fragment.showLoadError(errorMessage);
                }
            }catch(Exception ex){
                // ignore error
            }
        }
    }

    private void saveAttributes() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // This runs off the main thread, and loadData(106) is called only after the
                // attributes are stored.
                SessionManager.getInstance(activity).setAttributes(attributes);
                fragment.loadData(106);
                return null;
            }
        };
        AppUtils.executeTask(task);
    }
}
