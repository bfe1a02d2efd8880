/*
 * Shows a form for a new mobile number and sends it with the dialing code chosen in a country
 * picker. After the view is created, a background task reads the saved country list. Its
 * completion step then fills the picker through loadCountryFlagsWithTitle, using a detected
 * country code as the title and falling back to loadCountryFlags if that throws. The country
 * callbacks store the chosen dial code minus its first character in firstDialCode and cap input at
 * 8 characters for "65". The submit click reads that same field for its extra rules and for
 * new_dialing_code. Responses are handled as in the email screen, with status 3048 pushing an OTP
 * screen in change-mobile mode.
 */
package com.obnomex.slide.agentapp.fragment.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.FirstCountryListener;
import com.welvevik.countryflagsdemo.SecondCountryListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.OtpFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.MessageListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.MaxLengthValidator;
import com.obnomex.slide.agentapp.helper.MinLengthValidator;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.otp.OTP;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Both country listener interfaces are implemented with the same body, so a selection from either
 * picker sets firstDialCode and the input filters the same way.
 */
public class ChangeMobileFragment extends SuperRootFragment implements FirstCountryListener, SecondCountryListener {
    private View rootView;
    private EditText mobileEdit;

    private RelativeLayout rootLayout;
    private AppCompatButton submitButton;
    private Toolbar toolbar;
    private LinearLayout dummyFocusView;
    /**
     * Filled in the background step of the loading task and read in its completion step on the
     * main thread.
     */
    private CountryList countryList;
    private LoadingCompound loadingView;

    /**
     * Tab fragment that receives the pushed OTP screen; it must be set before a 3048 response
     * arrives, since onResponse uses it with no null check.
     */
    private MeTabFragment listener;

    public void setMeTabNavigator(MeTabFragment meTabFragment) {
         listener = meTabFragment;
    }

    /**
     * binds views from rootView; runs from onViewCreated before mobileEdit and submitButton are
     * used.
     */
    public void initViews(){
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);


        this.loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        this.mobileEdit = (EditText) rootView.findViewById(R.id.etMobileNo);
        this.submitButton = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; rootView is kept so initViews can look up its children.
        rootView = inflater.inflate(R.layout.changemobilenofragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // onPreExecute shows the loading view on the main thread before the background read
        // starts, and onPostExecute hides it once countryList is set.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The country list comes from SessionManager off the main thread, so the picker is
                // filled only in onPostExecute.
                countryList = SessionManager.getInstance(getActivity()).getCountryList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingView.hideLoading();
                try {
                    // The detected code is passed as the title for the first load. If the
                    // MessageListener later receives a title, the picker is loaded again with that
                    // title.
                    loadCountryFlagsWithTitle(countryList, rootView, ChangeMobileFragment.this, ChangeMobileFragment.this, 2, AppUtils.detectCountryCode(getActivity(), new  MessageListener() {
                        @Override
                        public void onMessage(String title) {
                            loadCountryFlagsWithTitle(countryList, rootView, ChangeMobileFragment.this, ChangeMobileFragment.this, 2, title);
                        }
                    }));
                } catch (Exception e) {
                    // An exception from detection or the titled load falls back to filling the
                    // picker without a title, using the same list and listeners.
                    loadCountryFlags(countryList, rootView, ChangeMobileFragment.this, ChangeMobileFragment.this, 2);
                }

            }
        });

        // Set after initViews has assigned submitButton, and without waiting for the country list
        // task to finish.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //validation and apirequest
                com.throrinstudio.android.common.libs.validator.Validate fvMobile = new com.throrinstudio.android.common.libs.validator.Validate(mobileEdit);
                // NotEmpty and Numeric apply to every dial code; length limits are added only for
                // "65".
                fvMobile.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                fvMobile.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NumericValidator(getActivity()));
                // dial code 65: exactly 8 digits
                if (firstDialCode.equalsIgnoreCase("65")) {
                    fvMobile.addValidator(new MinLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
                    // Min and max both use 8, so only exactly eight digits pass. Both validators
                    // use the min-length message string.
                    fvMobile.addValidator(new MaxLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
                }

                com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                formValidator.addValidates(fvMobile);
                if (formValidator.validate()) {

                    // dial code 65: number must start with 8 or 9
                    if (firstDialCode.equalsIgnoreCase("65")) {
                        // The empty branch means the number is accepted. For example, "91234567"
                        // goes on to the request, while "61234567" gets the invalid_mobile_no
                        // error and no request.
                        if(mobileEdit.getText().toString().startsWith("8") ||
                                mobileEdit.getText().toString().startsWith("9")) {
                        } else {
                            mobileEdit.setError(getString(R.string.invalid_mobile_no));
                            return;
                        }
                    }

                    // A new task is built on each accepted click, sending the stripped dial code
                    // and the trimmed number with the saved auth token.
                    MobileSubmitTask mobileSubmitTask = new MobileSubmitTask();
                    mobileSubmitTask.setUrl(getApiManager().getMobileUrl(), getBaseActivity());
                    mobileSubmitTask.setContext(getActivity());
                    mobileSubmitTask.setMethod("post");
                    mobileSubmitTask.setAuthToken(AppUtils.getToken(getActivity()));

                    // Sent without its first character; for example, a picker dial code of "+65"
                    // goes out as "65".
                    mobileSubmitTask.addParam("new_dialing_code", firstDialCode);
                    mobileSubmitTask.addParam("new_mobile_number", mobileEdit.getText().toString().trim());
                    mobileSubmitTask.execute();


                }


            }
        });
    }

    /**
     * Any exception here is swallowed. If getDialCode itself throws, firstDialCode and the filters
     * stay as they were.
     */
    @Override
    public void onFirstCountrySelected(Country country) {
        try {
            firstDialCode = country.getDialCode();
            // substring(1) drops the first character, so "+65" becomes "65", which is what the
            // length rule and the request compare against.
            firstDialCode = firstDialCode.substring(1);
            if (firstDialCode.equalsIgnoreCase("65")) {
                // The length filter stops typing past eight characters for "65". Because
                // setFilters replaces the whole filter array, the empty array below removes every
                // input filter for other codes.
                mobileEdit.setFilters( new InputFilter[] {
                        new InputFilter.LengthFilter(8)
                });
            } else {
                mobileEdit.setFilters( new InputFilter[] {
                });
            }
        } catch (Exception e) {}
    }

    @Override
    public void onSecondCountrySelected(Country country) {
        try {
            // Writes the same field as the first callback, so the most recent selection from
            // either picker is what submit uses.
            firstDialCode = country.getDialCode();
            firstDialCode = firstDialCode.substring(1);
            if (firstDialCode.equalsIgnoreCase("65")) {
                mobileEdit.setFilters( new InputFilter[] {
                        new InputFilter.LengthFilter(8)
                });
            }else {
                mobileEdit.setFilters( new InputFilter[] {
                });
            }
        } catch (Exception e) {}
    }
    private class MobileSubmitTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            // Shown when the request starts; onResponse hides it before anything else.
            loadingView.showLoading();

        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();
            // Generic error text that stays in msg unless a non-empty server message replaces it.
            String msg = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if(AppUtils.isValidResponse(response, getActivity(), ChangeMobileFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    // A Gson parse failure or a missing message throws inside this try and is
                    // shown through the catch with msg as it stands.
                    OTP result = gson.fromJson(response.body, OTP.class);
                    // this status code opens the OTP screen before the message is shown
                    if(result.getStatusCode()==3048){
                        OtpFragment otpFragment = new OtpFragment();
                        otpFragment.setAccountFragment(listener);
                        // The OTP screen gets the same tab fragment and the change-mobile mode
                        // before it is pushed.
                        otpFragment.setMode(otpFragment.modeChangeMobile);
                        listener.pushFragment(otpFragment);

                        msg = !AppHelper.isEmpty(result.getMessage().toString()) ? result.getMessage().toString() : msg;
                        // Throwing only jumps to the catch; the exception text is never read, so
                        // the dialog also shows after the OTP screen is pushed.
                        throw new Exception(getResources().getString(R.string.show_error));
                    } else {
                        msg = !AppHelper.isEmpty(result.getMessage().toString()) ? result.getMessage().toString() : msg;
                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                } else {
                    // A response rejected by isValidResponse keeps the getErrorMessage text in
                    // msg.
                    throw new Exception(getResources().getString(R.string.show_error));

                }
            } catch (Exception e) {
                // The caught exception is not inspected; the dialog always shows msg.
                AppHelper.showMessageDialog(getActivity(), msg);

            }
        }

    }
}
