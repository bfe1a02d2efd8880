/*
 * Handles a country and currency response. It checks the response, parses the body with Gson and
 * accepts only status code 2022. On a background task it fills each result's language code from
 * the device's available locales, stores the whole object in SessionManager and calls
 * loadData(108) on the HomeFragment. Any failure, including another status code, is retried up to
 * four times, and the fifth failure shows an error message on the fragment. The activity must be a
 * SuperMainActivity for the update check to work.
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
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

import java.util.Locale;

public class CountryCurrencyLoader extends AsyncRequestTask {

    private Activity activity;
    private HomeFragment fragment;

    private CountryCurrency countryCurrency = null;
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
            countryCurrency = gson.fromJson(response.body, CountryCurrency.class);
            // A different code is thrown as an exception so it ends in the same retry handling as
            // a parse failure or a null body result.
            if(countryCurrency.getStatusCode() == 2022){
                saveCountryCurrency();
            }else throw new Exception(activity.getString(R.string.show_error));

        } catch (Exception e) {
            try{
                retryCount++;
                // With retryCount 1 to 4 the request is retried; at 5 the error message from
                // AppUtils is shown and no further retry happens.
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

    private void saveCountryCurrency() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // For each result, the available locales are scanned for the first whose country
                // matches the result's country code, ignoring case. That locale's language is
                // stored and the scan stops. If no locale matches, the language code is left as
                // parsed. A null country code makes compareToIgnoreCase throw, and that exception
                // is swallowed for that result only, so the remaining results are still processed.
                for(Result result : countryCurrency.getResult()){
					try{
						for (Locale locale : Locale.getAvailableLocales()) {
							if(locale.getCountry().compareToIgnoreCase(result.getCountryCode()) == 0){
                        		result.setLanguageCode(locale.getLanguage());
								break;
							}
						}
					}catch(Exception e){
					}
                }
                // Stored only after every result has been processed. loadData(108) is then called
                // from this background thread, not the main thread.
                SessionManager.getInstance(activity).setCountryCurrency(countryCurrency);
                fragment.loadData(108);
                return null;
            }
        };
        AppUtils.executeTask(task);
    }
}
