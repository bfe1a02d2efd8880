/*
 * Decodes the bank name list from a request's JSON body with Gson and, when the status code is
 * 2107, saves it through SessionManager on a background AsyncTask. Any other outcome, parse errors
 * included, retries the request once. setActivity must be called before a response arrives.
 */
package com.obnomex.slide.agentapp.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.bankname.BankNameListResult;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

public class BankNameLoader extends AsyncRequestTask {

    private BankNameListResult result;

    /**
     * Incremented per failed response; with the check below 2, only the first failure calls retry,
     * so the request runs at most twice.
     */
    private int retryCount = 0;

    private Activity activity;

    public BankNameLoader() {

    }

    @Override
    protected void onResponse(JsonResponse response) {

        try {
            result = new GsonBuilder().create().
                    fromJson(response.body, BankNameListResult.class);

            if (result != null && result.getStatus_code() == 2107)
                AppUtils.executeTask(new AsyncT());
            else
                throw new Exception(activity.getString(R.string.show_error));

        } catch (Exception e) {
            try {
                retryCount = retryCount + 1;
                if (retryCount < 2)
                    retry();
            } catch (Exception ex) {
                // If retry itself throws, the original error's message is reported, not the retry
                // exception.
                com.a.a.b.ErrorReporter.report(e.getMessage());
            }
        }
    }

    public void setActivity(Activity mainActivity) {

        this.activity = mainActivity;
    }

    @Override
    protected void onRequestComplete() {

    }


    class AsyncT extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            SessionManager.getInstance(activity).saveBankNameList(result);
            return null;
        }
    }
}
