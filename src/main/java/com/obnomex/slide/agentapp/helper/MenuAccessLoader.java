/*
 * Handles a menu access control response. Status code 3370 stores the control object and the
 * current local time in SessionManager on a background task. Then, on the main thread, it rebuilds
 * the HomeFragment menu and broadcasts "GET_EWALLET_TRIGGERED" and
 * "TRANSACTION_HISTORY_TRIGGERED". Any other code, a null parse result or a parse error is retried
 * up to four times, and the fifth failure shows an error message on the fragment. setActivity and
 * setFragment must be called first, and the activity must be a SuperMainActivity for update
 * checks.
 */
package com.obnomex.slide.agentapp.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.forms.ForceUpdateListener;
import com.obnomex.slide.agentapp.fragment.home.HomeFragment;
import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.agentapp.model.menuaccesscontrol.MenuAccessControl;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MenuAccessLoader extends AsyncRequestTask {

    private Activity activity;
    private HomeFragment fragment;

    private MenuAccessControl menuAccessControl = null;
    /**
     * Counts failures over the loader's lifetime, since it is never reset.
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
            menuAccessControl = gson.fromJson(response.body, MenuAccessControl.class);
            // Other codes are turned into an exception so they share the retry path.
            if(menuAccessControl.getStatusCode() == 3370){
                saveMenuAccessControl();
            }else throw new Exception(activity.getString(R.string.show_error));

        }catch (Exception e){
            try{
                retryCount++;
                // Failures 1 to 4 retry; the fifth shows the message that AppUtils derives from
                // the response.
                if (retryCount < 5) {
                    retry();
                }else{
                    String errorMessage = AppUtils.getErrorMessage(activity, response);
                    fragment.showLoadError(errorMessage);
                }
            }catch (Exception ex){
                // ignore error
            }
        }

    }

    private void saveMenuAccessControl() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                SessionManager.getInstance(activity).setMenuAccessControl(menuAccessControl);
                // The time is formatted with a 24-hour clock in the device's default time zone and
                // locale, and is stored after the control object.
                Date nowTime = Calendar.getInstance().getTime();
                final SimpleDateFormat dateFormatNew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String timeString = dateFormatNew.format(nowTime);
                SessionManager.getInstance(activity).setMenuAccessTime(timeString);

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // buildMenu runs on the main thread only after both values are stored, and the
                // broadcasts follow it.
                fragment.buildMenu();
                try{
                    // If the first broadcast throws, the second is skipped and the exception is
                    // swallowed with no retry.
                    Intent intent = new Intent("GET_EWALLET_TRIGGERED");
                    activity.sendBroadcast(intent);
                    intent = new Intent("TRANSACTION_HISTORY_TRIGGERED");
                    activity.sendBroadcast(intent);
                }catch (Exception e){
                }
            }
        };
        AppUtils.executeTask(task);
    }
}
