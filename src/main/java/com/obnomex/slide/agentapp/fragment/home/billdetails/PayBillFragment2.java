/*
 * Presents a grid of bill-payment billers for the chosen beneficiary country and opens a details
 * screen when a biller is tapped. After the view is created, the agent login is read in the
 * background and the beneficiary country codes are requested; on success the codes are matched
 * against the stored country list and shown as flag selectors. Choosing a flag sets the country
 * state and requests the biller configuration, whose response fills the grid. Callers must set the
 * navigator (and user login for mode 102) before the view is shown, because the click handlers and
 * requests read these fields.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.FirstCountryListener;
import com.welvevik.countryflagsdemo.SecondCountryListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.home.AbstractHomeFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.BillPayment;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.billerconfig.BeneficiaryCountry;
import com.obnomex.slide.agentapp.model.billerconfig.BillerConfig;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class PayBillFragment2 extends AbstractHomeFragment implements FirstCountryListener , SecondCountryListener{

    /**
     * Selects the flow: 102 hides the find-user row, sends the agent's host country in biller
     * requests and passes the user login to the details screen; any other value uses fixed "KH"
     * parameters and login type 101.
     */
    private int mode = 101;

    private BillPaymentAdapter paymentAdapter;
    /**
     * Holds only billers that have a biller object, so grid positions index this list, not the raw
     * config result.
     */
    private ArrayList<BillPayment> payments;
    private HomeTabFragment navigator;

    private ExecutorService executor = AppUtils.getExecutor();

    private View rootView;
    private GridView gridView;
    private LoadingCompound loadingView;

    private CoordinatorLayout coordinatorLayout;

    private AgentLogin agentLogin;
    private UserLogin userLogin;

    /**
     * Shared by the flag callbacks, fetchBillerConfig and the grid click handler; it may be
     * written from a background thread in showCountryFlags.
     */
    private String countryCode;
    private BeneficiaryCountry beneficiaryCountry;
    /**
     * Filled from a successful beneficiary-country response, and its order decides the order of
     * flags in countryList.
     */
    private ArrayList<String> countryCodes;

    private CountryList countryList;
    private CountryList allCountries;

    /**
     * Country entry from countryList matching the last selected flag; passed to the details screen
     * only for the "Mobile" biller.
     */
    private com.obnomex.slide.agentapp.model.countrylist.Result selectedResult;

    private LinearLayout findUserLayout;

    /**
     * Only read as a guard in onViewCreated: while it is null the full country-and-biller loading
     * chain runs.
     */
    private BillerConfig billerConfig;
    private NonSwipeableViewPager viewPager;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public PayBillFragment2() {
    }

    public void setSelectedResult(com.obnomex.slide.agentapp.model.countrylist.Result selectedResult) {
        this.selectedResult = selectedResult;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setAgentLogin(AgentLogin agentLogin) {
        this.agentLogin = agentLogin;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Must run after onCreateView has assigned rootView, otherwise findViewById is called on null.
     */
    public void initViews() {
        this.gridView = rootView.findViewById(R.id.gv);
        this.loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        this.findUserLayout = (LinearLayout) rootView.findViewById(R.id.LLFindUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept because initViews and the flag loader look views up from it
        // later.
        rootView = inflater.inflate(R.layout.paybillfragment_layout, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // The session read happens off the main thread, and the network request is started from
        // onPostExecute so it runs with agentLogin already loaded; an exception while building the
        // request is only printed.
        if (billerConfig == null) {
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // get agent login details
                    agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    try {
                        requestBeneficiaryCountries();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }
            });
        } else {
            showBillers(billerConfig);
        }

        AppUtils.trackScreen(getActivity(), "Screen: Pay Bill");

        // Opens the user-login screen with action 107 through the navigator, so navigator must be
        // set before the user can tap this row.
        findUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLoginFragment nextFragment = new UserLoginFragment();
                nextFragment.setHomeCallback(navigator);
                nextFragment.setCurrentAction(107);
                navigator.pushFragment(nextFragment);
            }
        });

        if (mode == 102) {
            findUserLayout.setVisibility(View.GONE);
        } else {
            findUserLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests beneficiary countries with a fixed "KH" country code; the response is cached under
     * one shared key with a 1440 setting and handled by BeneficiaryCountryTask.
     */
    public void requestBeneficiaryCountries() {
        BeneficiaryCountryTask beneficiaryCountryTask = new BeneficiaryCountryTask();
        beneficiaryCountryTask.setUrl(getApiManager().getBeneficiaryCountryListUrl(), getBaseActivity());
        beneficiaryCountryTask.setContext(getActivity());

        beneficiaryCountryTask.setCache(getActivity(), true, "beneficiarycountrylist",
                1440);

        beneficiaryCountryTask.setMethod("get");
        beneficiaryCountryTask.addParam("country_code", "KH");

        beneficiaryCountryTask.setHeaders(AppUtils.getHeaders(getActivity()));
        beneficiaryCountryTask.execute();
    }

    /**
     * Builds countryList in the order of countryCodes, reading the stored country list on the
     * executor and doing the matching in onPostExecute.
     */
    public void showCountryFlags() {
        new AsyncTask<String, Void, ArrayList<Object>>() {
            @Override
            protected ArrayList<Object> doInBackground(String... params) {
                allCountries = SessionManager.getInstance(getActivity()).getCountryList();

                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<Object> aVoid) {
                super.onPostExecute(aVoid);

                countryList = new CountryList();

                try {

                    countryList.setResult(new ArrayList<com.obnomex.slide.agentapp.model.countrylist.Result>());

                    // For example, codes ["kh", "TH"] with only "KH" in the stored list give
                    // [stored KH entry, new entry with just code "TH"], so every code gets a flag
                    // even without stored details.
                    for (String countryCode : countryCodes) {
                        boolean isAdded = false;

                        // only the first matching country is taken
                        for (com.obnomex.slide.agentapp.model.countrylist.Result result : allCountries.getResult()) {
                            if (result.getCode().compareToIgnoreCase(countryCode) != 0) {
                                continue;
                            }

                            isAdded = true;
                            countryList.getResult().add(result);
                            break;
                        }

                        if (!isAdded) {
                            com.obnomex.slide.agentapp.model.countrylist.Result result = new com.obnomex.slide.agentapp.model.countrylist.Result();
                            result.setCode(countryCode);

                            countryList.getResult().add(result);
                        }
                    }

                    // A preselected countryCode is kept; when it is empty, the agent's host
                    // country is used if it appears in countryList, otherwise it stays empty and
                    // no flag is preselected.
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            if (AppHelper.isEmpty(countryCode)) {
                                for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {
                                    if (agentLogin.getResult().getUser().getHostAddress().getCountry().equals(result.getCode())) {
                                        countryCode = result.getCode();
                                    }
                                }
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);

                            // The final argument picks the initially selected flag; the numeric 3
                            // is passed through unchanged.
                            loadCountryFlagsWithTitle(countryList, rootView, PayBillFragment2.this, PayBillFragment2.this, 3, countryCode);
                        }
                    });

                } catch (Exception e) {
                    // If matching fails, the flags are still loaded from whatever countryList
                    // holds, without a preselected country.
                    loadCountryFlagsWithTitle(countryList, rootView, PayBillFragment2.this, PayBillFragment2.this, 3, null);
                }

                // Runs right after the inner task is queued, so it does not wait for countryCode
                // to be resolved; any failure here is ignored.
                try {
                    if (countryCodes.size() > 0) {
                        firstCountrySpinner.setSelection(0);
                    }
                } catch (Exception e) {

                }
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Only hides the find-user row; passing false leaves its current visibility unchanged.
     */
    public void setViewPagerHidden(boolean hidden) {
        if (hidden) {
            findUserLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the adapter from scratch on each call, so a new biller config replaces the previous
     * grid content entirely.
     */
    public void showBillers(BillerConfig billerConfig) {
        payments = new ArrayList<>();
        for (com.obnomex.slide.agentapp.model.billerconfig.Result billerResult : billerConfig.getResult()) {
            BillPayment b1 = new BillPayment();
            b1.setName(billerResult.getName());
            b1.setBillData(billerResult);
            // Every entry starts with the generic customer-ID hint, though the details screen gets
            // its hint from the name checks in the click handler.
            b1.setHintID(getString(R.string.customer_id));
            b1.setImageurl(billerResult.getLogoImageName().getUrl().getS());

            if (billerResult.getBiller() != null) {
                payments.add(b1);
            }
        }

        paymentAdapter = new BillPaymentAdapter(getActivity(), payments);
        gridView.setAdapter(paymentAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Overwrites any flag-selected country before the details screen is built, so the
                // category passed below is always "KH".
                countryCode = "KH";

                BillDetailsFragment billDetailsFragmentNew = new BillDetailsFragment();

                billDetailsFragmentNew.setListener(navigator);
                billDetailsFragmentNew.setTitle2(payments.get(position).getName());
                billDetailsFragmentNew.setBillPayment(payments.get(position));
                billDetailsFragmentNew.setCategory(countryCode);
                if (mode == 102) {
                    billDetailsFragmentNew.setLoginType(102);
                    billDetailsFragmentNew.setUserLogin(userLogin);
                } else {
                    billDetailsFragmentNew.setLoginType(101);
                }

                billDetailsFragmentNew.setAgentLogin(agentLogin);

                // Name matching order matters: "Mobile", "Phone" and "Electricity" must match
                // exactly ignoring case, while "Water" is a case-sensitive substring, so "Water
                // Supply" gets the meter hint but "water" falls through to the generic customer
                // ID.
                if (payments.get(position).getName().compareToIgnoreCase("Mobile") == 0) {
                    try {
                        if (countryCode.equals("KH")) {
                            billDetailsFragmentNew.setIdHint(getResources().getString(R.string.customer_id_mobile_no));
                        } else {
                            billDetailsFragmentNew.setIdHint(getString(R.string.customer_id_mobile_no));
                        }
                    } catch (Exception e) {
                        billDetailsFragmentNew.setIdHint(getString(R.string.customer_id_mobile_no));
                    }
                    billDetailsFragmentNew.setCountry(selectedResult);
                } else if (payments.get(position).getName().compareToIgnoreCase("Phone") == 0) {
                    billDetailsFragmentNew.setIdHint(getString(R.string.custidtelno));
                } else if (payments.get(position).getName().compareToIgnoreCase("Electricity") == 0) {
                    billDetailsFragmentNew.setIdHint(getString(R.string.custidmeterno));
                } else if (payments.get(position).getName().contains("Water")) {
                    billDetailsFragmentNew.setIdHint(getString(R.string.custidmeterno));
                } else {
                    billDetailsFragmentNew.setIdHint(getString(R.string.customer_id));
                }

                navigator.pushFragment(billDetailsFragmentNew);
            }
        });
    }

    /**
     * Configures and sends the biller-type config request; BillerConfigTask shows the loading view
     * and, on success, calls showBillers.
     */
    public void fetchBillerConfig() {
        BillerConfigTask billerConfigTask = new BillerConfigTask();
        billerConfigTask.setUrl(getApiManager().getBillerTypeConfigUrl(), getBaseActivity());
        billerConfigTask.setContext(getActivity());
        billerConfigTask.setMethod("get");

        // In mode 102 the agent's host country is the source country and also the fallback
        // beneficiary; e.g. countryCode "TH" sends beneficiary "TH" and caches under
        // "billertypeconfigTH", so each beneficiary country has its own cache entry.
        if (mode == 102) {

            billerConfigTask.addParam("country_code", agentLogin.getResult().getUser().getHostAddress().getCountry().toString());

            if (AppHelper.isEmpty(countryCode)) {
                billerConfigTask.addParam("beneficiary_country_code", agentLogin.getResult().getUser().getHostAddress().getCountry().toString());

                billerConfigTask.setCache(getActivity(), true, "billertypeconfig" + agentLogin.getResult().getUser().getHostAddress().getCountry().toString(),
                        1440);
            } else {
                billerConfigTask.addParam("beneficiary_country_code", countryCode);
                billerConfigTask.setCache(getActivity(), true, "billertypeconfig" + countryCode,
                        1440);
            }
        } else {
            billerConfigTask.addParam("country_code", "KH");
            billerConfigTask.addParam("beneficiary_country_code", "KH");
        }

        billerConfigTask.setHeaders(AppUtils.getHeaders(getActivity()));
        billerConfigTask.execute();
    }

    @Override
    public void onFirstCountrySelected(Country selectedCountry) {
        // Stored upper-cased so it matches the request parameter and cache key format; the match
        // below ignores case anyway.
        countryCode = selectedCountry.getIsoCode().toUpperCase();

        // If several entries share the code, the last one wins because the loop does not break.
        for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {
            if (result.getCode().equalsIgnoreCase(selectedCountry.getIsoCode())) {
                selectedResult = result;
            }
        }

        fetchBillerConfig();

    }

    /**
     * Unlike the first selector, this leaves countryCode unchanged and only refreshes
     * selectedResult before re-requesting billers.
     */
    @Override
    public void onSecondCountrySelected(Country selectedCountry) {
        for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {
            if (result.getCode().equalsIgnoreCase(selectedCountry.getIsoCode())) {
                selectedResult = result;
            }
        }

        fetchBillerConfig();
    }

    private class BeneficiaryCountryTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse response) {

            // Read before validation so it is available both for the invalid-response dialog and
            // for the catch block.
            String errorInfo = AppUtils.getErrorMessage(getActivity(), response);

            try {
                // An invalid response shows a dialog but parsing still continues; a body that
                // cannot be parsed then lands in the catch block.
                if (!AppUtils.isValidResponse(response, getActivity(), PayBillFragment2.this)) {
                    AppHelper.showDialog(getActivity(), "", errorInfo);
                }

                Gson gson = new GsonBuilder().create();

                beneficiaryCountry = gson.fromJson(response.body,
                        BeneficiaryCountry.class);

                // Reset before the status check so a non-success status leaves an empty list
                // instead of stale codes.
                countryCodes = new ArrayList<String>();

                if (beneficiaryCountry.getStatusCode() == 6012) { // success
                    countryCodes = beneficiaryCountry.getResult();
                    showCountryFlags();
                }
            } catch (Exception e) {
                if (!AppHelper.isEmpty(errorInfo)) {
                    AppHelper.showMessageDialog(getActivity(), errorInfo);
                }
            }
        }
    }

    private class BillerConfigTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            // Paired with hideLoading in onResponse, which runs first so the spinner is cleared on
            // success and on every error path.
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading(true);

            String errorInfo = AppUtils.getErrorMessage(getActivity(), response);

            try {
                if (!AppUtils.isValidResponse(response, getActivity(), PayBillFragment2.this)) {
                    // Every failure throws so that a single catch block shows one dialog with the
                    // best available message.
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();

                BillerConfig billerConfig = gson.fromJson(response.body,
                        BillerConfig.class);

                if (billerConfig.getStatusCode() != 6030) {
                    // A non-empty server message replaces the generic error text shown in the
                    // catch block.
                    if (!AppHelper.isEmpty(billerConfig.getMessage().toString())) {
                        errorInfo = billerConfig.getMessage().toString();
                    }

                    throw new Exception(getResources().getString(R.string.show_error));
                }

                // A response served from the cache gets an "Updating" snackbar before the grid is
                // filled, so the user sees that cached data is being shown.
                if (AsyncRequestTask.isFromCache(this, response)) {
                    if (response != null) {
                        AppUtils.showSnackbar(coordinatorLayout, "Updating",
                                null, ContextCompat.getColor(getActivity(), R.color.slide_primary_color), Color.BLACK, Color.WHITE, null, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT);
                    }
                }

                showBillers(billerConfig);

            } catch (Exception e) {
                if (!AppHelper.isEmpty(errorInfo)) {
                    AppHelper.showMessageDialog(getActivity(), errorInfo);
                }
            }
        }
    }
}
