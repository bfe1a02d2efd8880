/*
 * Screen that collects a recipient's alias, mobile number and dialing code and posts them to the
 * add-recipient endpoint. After the view is created, initViews binds the widgets and builds the
 * country flag pickers, while a background task reads country, province and city data from
 * SessionManager. Once that task ends, tapping or focusing the address field pushes
 * AddressFragment with that data through navigator. The picker callbacks keep the chosen dialing
 * code in firstDialCode, which submitRecipient reads when the add button passes validation.
 * AddRecipientCallback shows the loading view during the request and then either closes the screen
 * or shows an error dialog.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.MessageListener;
import com.obnomex.slide.agentapp.fragment.home.address.AddressFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.ConsolidateAddress;
import com.obnomex.slide.agentapp.model.addrecipient.AddRecipient;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Implements both country-listener interfaces so the flag pickers built by
 * loadCountryFlagsWithTitle can report selections back here. navigator and userLogin must be set
 * through their setters before the address screen is opened or a recipient is submitted, because
 * both are dereferenced without checks.
 */
public class AddRecipientFragment extends SuperRootFragment implements com.welvevik.countryflagsdemo.FirstCountryListener, com.welvevik.countryflagsdemo.SecondCountryListener {

    private View rootView;

    private Spinner dialingCodeSpinner;
    private TextInputLayout phoneLayout;

    private EditText aliasEdit;
    private EditText acctIdEdit;
    private EditText mobileEdit;
    private EditText addressEdit;

    private RelativeLayout rootLayout;
    private LoadingCompound loadingView;

    private AppCompatButton addButton;

    /**
     * Focus target used to pull focus off the address field, so that the next time the field gains
     * focus it triggers the address screen again.
     */
    private LinearLayout dummyFocusLayout;

    private CountryList countryList;
    private Province province;
    private City city;
    private HomeTabFragment navigator;
    private UserLogin userLogin;
    private ConsolidateAddress consolidateAddress;

    private Toolbar toolbar;


    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void initViews() {
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        dummyFocusLayout = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusLayout);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        addButton = (AppCompatButton) rootView.findViewById(R.id.btnAdd);

        aliasEdit = (EditText) rootView.findViewById(R.id.etAlias);

        acctIdEdit = (EditText) rootView.findViewById(R.id.etAcctID);

        addressEdit = (EditText) rootView.findViewById(R.id.etAddress);

        // The detected country code is passed as the initial selection. If detection reports a
        // code later through the MessageListener, the flag pickers are rebuilt with that code.
        // Inside the listener, AddRecipientFragment.this is needed because plain this would refer
        // to the listener itself.
        loadCountryFlagsWithTitle(SessionManager.getInstance(getActivity()).getCountryList(), rootView, this, this, 1, AppUtils.detectCountryCode(getActivity(), new MessageListener() {
            @Override
            public void onMessage(String msg) {
                loadCountryFlagsWithTitle(SessionManager.getInstance(getActivity()).getCountryList(), rootView, AddRecipientFragment.this, AddRecipientFragment.this, 1, msg);
            }
        }));

        mobileEdit = (EditText) rootView.findViewById(R.id.etMobileNo);

        dialingCodeSpinner = (Spinner) rootView.findViewById(R.id.spinner2);
        phoneLayout = (TextInputLayout) rootView.findViewById(R.id.tiPhone2);

    }

    /**
     * The null checks let this run before initViews has bound the field or before any address
     * exists, in which case the field is left unchanged.
     */
    public void showAddress() {
        if(addressEdit != null && consolidateAddress != null) {
            addressEdit.setText(consolidateAddress.getConsolidateAddress());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showAddress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.addrecipientfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Add Recipient");

        // load data
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // The SessionManager reads run off the main thread. The three fields are written
                // here and read only after onPostExecute, which is the earliest point
                // openAddressScreen can be triggered.
                countryList = SessionManager.getInstance(getActivity()).getCountryList();
                province = SessionManager.getInstance(getActivity()).getProvince();
                city = SessionManager.getInstance(getActivity()).getCity();
                return null;
            }

            protected void onPostExecute(Void param) {
                onLoaded(param);
            }

            // The address listeners are attached only after loading finishes, so
            // openAddressScreen cannot pass lists that are still null.
            protected void onLoaded(Void param) {
                super.onPostExecute(param);
                loadingView.hideLoading(true);

                // Returning true consumes every touch, so the EditText never places a cursor or
                // shows the keyboard. Only the finger-up event opens the address screen, so one
                // tap opens it once.
                addressEdit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_UP) {
                            openAddressScreen();
                        }
                        return true;
                    }
                });

                // Handles focus that arrives without a touch. Moving focus to dummyFocusLayout
                // first clears it from the field, so a later focus fires this again.
                addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            dummyFocusLayout.requestFocus();
                            openAddressScreen();
                        }
                    }
                });

            }
        }.execute();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                // Only the alias and mobile fields are registered. submitRecipient runs only when
                // validator.validate() returns true.
                com.throrinstudio.android.common.libs.validator.Validate evAlias = new com.throrinstudio.android.common.libs.validator.Validate(aliasEdit);
                evAlias.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate ev2 = new com.throrinstudio.android.common.libs.validator.Validate(mobileEdit);
                ev2.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Form validator = new com.throrinstudio.android.common.libs.validator.Form();
                validator.addValidates(evAlias);
                validator.addValidates(ev2);

                if (validator.validate()) { // Form is valid
                    submitRecipient();
                }
            }
        });
    }

    /**
     * Builds a new AddressFragment on each call, gives it the lists loaded in onViewCreated and
     * the current consolidateAddress, and pushes it onto the home tab's stack through navigator.
     */
    public void openAddressScreen() {
        AddressFragment addressFragment = new AddressFragment();

        addressFragment.setCountryList(countryList);
        addressFragment.setProvinceList(province);
        addressFragment.setCityList(city);
        addressFragment.setAddress(consolidateAddress);
        navigator.pushFragment(addressFragment);
    }

    /**
     * Sends a POST whose parameters are the logged-in user's profile id, the alias, the stored
     * dialing code and the mobile number. The result is handled in
     * AddRecipientCallback.onResponse.
     */
    public void submitRecipient() {
        AddRecipientCallback callback = new AddRecipientCallback();
        callback.setUrl(getApiManager().getAddRecipientUrl(), getBaseActivity());
        callback.setContext(getActivity());
        callback.setMethod("post");
        callback.setUrl(getApiManager().getAddRecipientUrl());

        // userLogin must already be set through setUserLogin; its result id is sent as
        // user_profile_id.
        callback.addParam("user_profile_id", userLogin.getResult().getId());
        callback.addParam("alias", aliasEdit.getText().toString());
        // firstDialCode holds whatever the most recent picker callback stored; if no country has
        // been reported yet, it keeps its prior value.
        callback.addParam("dialing_code", firstDialCode);

        callback.addParam("mobile_number", mobileEdit.getText().toString());
        callback.execute();
    }

    @Override
    public void onFirstCountrySelected(com.welvevik.countryflagsdemo.Country country) {
        try {
            firstDialCode = country.getDialCode();
            firstDialCode = firstDialCode.substring(1);
        } catch (Exception e) { }
    }

    @Override
    public void onSecondCountrySelected(com.welvevik.countryflagsdemo.Country country) {
        try {
            firstDialCode = country.getDialCode();
            firstDialCode = firstDialCode.substring(1);
        } catch (Exception e) { }
    }

    /**
     * Request task for the add-recipient call. onRequestStart and onResponse are its hooks for the
     * start and the result, and both drive this fragment's loading view.
     */
    private class AddRecipientCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading(true);

            // msg starts as the error text derived from the raw response. It is replaced by the
            // server's own message when the body parses but carries a different status.
            String msg = AppUtils.getErrorMessage(getActivity(), result);
            try {
                if (AppUtils.isValidResponse(result, getActivity(), AddRecipientFragment.this)) {
                    AddRecipient success = new GsonBuilder().create().fromJson(result.body, AddRecipient.class);
                    // Status 4301 is the only success case, and it closes the screen through back
                    // navigation. Any other status throws into the catch below so that one path
                    // shows the dialog; the exception's own text is never displayed.
                    if(success.getStatusCode() == 4301) {
                        getBaseActivity().onBackPressed();
                    } else  {
                        if(!AppHelper.isEmpty(success.getMessage().toString())) {
                            msg = success.getMessage().toString();
                        }
                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                } else {

                    // A response rejected by isValidResponse also ends in the catch, which then
                    // shows the msg from getErrorMessage.
                    throw new Exception(getResources().getString(R.string.show_error));
                }

            } catch (Exception e) {
                // An empty msg shows nothing, so a failure that carries no message leaves the
                // screen silently unchanged.
                if(!AppHelper.isEmpty(msg))
                    AppHelper.showMessageDialog(getActivity(), msg);
            }
        }
    }

}
