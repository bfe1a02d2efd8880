/*
 * Handles a payment mode response. It checks the response, parses the body with Gson and accepts
 * only status code 2010, which stores the list in SessionManager on a background task. Then, on
 * the main thread, it calls loadData(110) on the HomeFragment. Any other code, a null parse result
 * or an exception is retried up to four times, and the fifth failure shows an error message on the
 * fragment. Both setters must be called before a response arrives.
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
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

public class PaymentModeLoader extends AsyncRequestTask {

    private Activity activity;
    private HomeFragment fragment;

    private PaymentModeList paymentModeList = null;
    /**
     * Never reset, so the limit of five covers every response this loader receives.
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
            paymentModeList = gson.fromJson(response.body, PaymentModeList.class);
            // A mismatched code is thrown so it ends in the retry handling below.
            if(paymentModeList.getStatusCode() == 2010){
                savePaymentModes();
            }else throw new Exception(activity.getString(R.string.show_error));

        } catch (Exception e) {
            try{
                retryCount++;
                if (retryCount < 5) {
                    // Failure counts 1 to 4 retry; at 5 the error text from AppUtils is shown and
                    // loading stops here.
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

    private void savePaymentModes() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SessionManager.getInstance(activity).setPaymentModeList(paymentModeList);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Called in onPostExecute, so it runs on the main thread and only after the list
                // is stored.
                fragment.loadData(110);
            }
        };
        AppUtils.executeTask(task);
    }
}
