package com.obnomex.slide.agentapp.helper;

import android.app.Activity;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.model.countryrate.CountryRate;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

/**
 * Handles the remittance-rate response (the step HomeFragment.loadData(108) takes once the
 * country currencies are stored) by storing it in the session, where the quick remittance and
 * the amount screens read it.
 */
public class CountryRateLoader extends AsyncRequestTask {

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onRequestStart() {
    }

    @Override
    protected void onResponse(JsonResponse response) {
        try {
            if (!AppUtils.isValidResponse(response, activity, null)) return;
            CountryRate rates = new GsonBuilder().create().fromJson(response.body, CountryRate.class);
            if (rates != null && rates.getResult() != null) {
                SessionManager.getInstance(activity).setCountryRate(rates);
            }
        } catch (Exception e) {
            AppUtils.logException(activity, e);
        }
    }
}
