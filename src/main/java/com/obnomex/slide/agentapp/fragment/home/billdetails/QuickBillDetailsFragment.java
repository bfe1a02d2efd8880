/*
 * Lists the current user's past bill payments and lets one be tapped to pay the same bill again.
 * After the view is set up, rate and currency data, plus the agent login if none was set, are read
 * from SessionManager off the main thread, and only then is the bill history requested. Tapping a
 * row stores its position in selectedIndex and starts a chain of requests. First the biller
 * configuration is fetched to find the biller and product for that bill's product id, then the
 * bill is checked, and a successful check pushes a BillPaymentFragment carrying the result. The
 * requests share quickBills, selectedIndex, biller and product, so each step relies on the one
 * before having set them.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatButton;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.BillerData;
import com.obnomex.slide.agentapp.model.QuickBills;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.billerconfig.Biller;
import com.obnomex.slide.agentapp.model.billerconfig.BillerConfig;
import com.obnomex.slide.agentapp.model.billerconfig.Product;
import com.obnomex.slide.agentapp.model.checkbill.CheckBill;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countryrate.CountryRate;
import com.obnomex.slide.agentapp.model.historybill.HistoryBill;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class QuickBillDetailsFragment extends SuperRootFragment {
    /**
     * Navigator that receives pushed BillPaymentFragments; it must be set through setHost before
     * the Next button is used or a bill check succeeds.
     */
    private HomeTabFragment host;
    private View rootView;
    private LoadingCompound loadingView;

    private NonSwipeableViewPager viewPager;

    private AppCompatButton nextButton;
    private LinearLayout noDataLayout;
    private LinearLayout contentLayout;
    private ListView billList;

    /**
     * Built from the history response; list view row positions index into it, and the later
     * requests read the selected bill's history entry through it.
     */
    private ArrayList<QuickBills> quickBills;

    private UserLogin userLogin;
    private AgentLogin agentLogin;
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult;

    private CountryCurrency countryCurrency;
    private CountryRate countryRate;

    /**
     * Chooses where user_profile_id comes from: 102 uses userLogin, and any other value uses
     * agentLogin.
     */
    private int userType;

    /**
     * Position of the last tapped row; it is set before the biller config request and read by that
     * request and by the bill check.
     */
    private int selectedIndex;

    /**
     * Matched from the biller config for the selected bill and passed on together with the bill
     * check result.
     */
    private Biller biller;
    private Product product;

    public void setHost(HomeTabFragment host) {
        this.host = host;
    }
    public void setAgentLogin(AgentLogin login){
        this.agentLogin = login;
    }
    public void setUserLogin(UserLogin login){
        this.userLogin = login;
    }
    public void setUserType(int type) {
        this.userType = type;
    }
    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }


    public void initViews() {
        billList = (ListView)rootView.findViewById(R.id.lv);
        contentLayout = (LinearLayout)rootView.findViewById(R.id.LLRoot);
        noDataLayout = (LinearLayout)rootView.findViewById(R.id.LLNoData);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        nextButton = (AppCompatButton)rootView.findViewById(R.id.btnNext);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.quickbilldetailsfragment_layout, container, false);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        AppUtils.trackScreen(getActivity(), "Screen: Quick Bills");

        // Opens a payment screen with no biller data, unlike the one pushed after a successful
        // bill check.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillPaymentFragment billPaymentFragment = new BillPaymentFragment();
                billPaymentFragment.setNavigator(host);
                host.pushFragment(billPaymentFragment);
            }
        });

        // The SessionManager reads run in the background, and onPostExecute starts the history
        // request, so countryRate and countryCurrency are assigned before the history response
        // loops over them.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                countryRate = SessionManager.getInstance(getActivity()).getCountryRate();
                countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
                // A login passed in through setAgentLogin is kept; the session copy is only a
                // fallback.
                if (agentLogin == null){
                    agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                fetchData(requestHistory);
            }
        }.execute();
    }

    /**
     * Request codes for fetchData; any other value sends nothing.
     */
    public final int requestHistory = 101;
    public final int requestCheckBill = 102;
    public final int requestBillerConfig = 103;
    public void fetchData(int request){
        if (request == requestHistory) {

            HistoryBillTask historyBillTask = new HistoryBillTask();
            historyBillTask.setUrl(getApiManager().getBillHistoryUrl(), getBaseActivity());
            historyBillTask.setContext(getActivity());
            historyBillTask.setMethod("get");
            // History is fetched for the profile id of whichever login userType selects, so that
            // login must already be set or loaded.
            if (userType == 102) {
                historyBillTask.addParam("user_profile_id", userLogin.getResult().getId());
            } else {
                historyBillTask.addParam("user_profile_id", agentLogin.getResult().getUser().getId());
            }
            historyBillTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            historyBillTask.execute();
        } else if (request == requestCheckBill){
            CheckBillTask checkBillTask = new CheckBillTask();
            checkBillTask.setUrl(getApiManager().getCheckBillUrl(), getBaseActivity());
            checkBillTask.setContext(getActivity());
            checkBillTask.setMethod("post");
            checkBillTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            // Customer and product ids come from the tapped row's history entry, so selectedIndex
            // must be set first.
            checkBillTask.addPostParam("customer_id", quickBills.get(selectedIndex).getHistory().getCustomerId());
            checkBillTask.addPostParam("product_id", quickBills.get(selectedIndex).getHistory().getProductId());
            if (userType == 102) {
                checkBillTask.addPostParam("user_profile_id", userLogin.getResult().getId());
            } else {
                checkBillTask.addParam("user_profile_id", agentLogin.getResult().getUser().getId());
            }
            checkBillTask.execute();

        } else if (request == requestBillerConfig) {
            // Fetches the whole biller configuration with no filter; the match to the selected
            // bill is made in the response handler.
            BillerConfigTask billerConfigTask = new BillerConfigTask();
            billerConfigTask.setUrl(getApiManager().getBillerConfigUrl(), getBaseActivity());
            billerConfigTask.setContext(getActivity());
            billerConfigTask.setMethod("get");
            billerConfigTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            billerConfigTask.execute();
        }
    }

    private class BillerConfigTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading(true);
            String msg = AppUtils.getErrorMessage(getActivity(), result);
            try {

                if (AppUtils.isValidResponse(result, getActivity(), QuickBillDetailsFragment.this)) {
                    BillerConfig billerConfig = new com.google.gson.GsonBuilder().create().fromJson(result.body, BillerConfig.class);

                    // all ok
                    if (billerConfig.getStatusCode() == 6030) {

                        // Walks every result, biller and product and stops at the first product
                        // whose id equals the selected bill's product id, ignoring case. If none
                        // matches, no further request is sent and no message is shown.
                        for(com.obnomex.slide.agentapp.model.billerconfig.Result res : billerConfig.getResult()){
                            for (Biller biller : res.getBiller()){
                                for (Product product : biller.getProduct()) {
                                    // An exception on one product, such as a missing id, is
                                    // printed and the search moves on to the next product.
                                    try {
                                        if (product.getId().compareToIgnoreCase(quickBills.get(selectedIndex).getHistory().getProductId()) == 0) {
                                            // find out which product and biller
                                            QuickBillDetailsFragment.this.biller = biller;
                                            QuickBillDetailsFragment.this.product = product;
                                            fetchData(requestCheckBill);
                                            // The return leaves the whole handler, so only the
                                            // first match is used and the bill check starts once.
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        // The server's message replaces the default only when it is non-empty; the
                        // exception below just reaches the catch.
                        if (!AppHelper.isEmpty(billerConfig.getMessage().toString())) {
                            msg = billerConfig.getMessage().toString();
                        }
                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                // An error appears in a dialog only when a message exists; otherwise the failure
                // is silent once the loading view hides.
                if (!AppHelper.isEmpty(msg)) {
                    AppHelper.showMessageDialog(getActivity(), msg);
                }
            }
        }
    }

    private class CheckBillTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading(true);
            String msg = AppUtils.getErrorMessage(getActivity(), result);
            try {

                if (AppUtils.isValidResponse(result, getActivity(), QuickBillDetailsFragment.this)) {
                    CheckBill checkBill = new com.google.gson.GsonBuilder().create().fromJson(result.body, CheckBill.class);

                    // all ok
                    if (checkBill.getStatusCode() == 6035) {

                        // Bundles the check result with the biller and product stored by
                        // BillerConfigTask, so the payment screen receives all three.
                        BillerData bd = new BillerData();
                        bd.setCheckbill(checkBill);
                        bd.setBiller(QuickBillDetailsFragment.this.biller);
                        bd.setProduct(QuickBillDetailsFragment.this.product);
                        BillPaymentFragment paymentFragment = new BillPaymentFragment();
                        paymentFragment.setNavigator(QuickBillDetailsFragment.this.host);
                        paymentFragment.setBillerData(bd);
                        host.pushFragment(paymentFragment);
                    } else {
                        if (!AppHelper.isEmpty(checkBill.getMessage().toString())) {
                            msg = checkBill.getMessage().toString();
                        }
                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                if (!AppHelper.isEmpty(msg)) {
                    AppHelper.showMessageDialog(getActivity(), msg);
                }
            }
        }
    }

    private class HistoryBillTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading(true);
            String msg = AppUtils.getErrorMessage(getActivity(), result);
            try {
                // Any exception while parsing or building rows, including a non-numeric payment
                // amount, ends in the catch, which shows the no-data layout.
                HistoryBill historyBill = new com.google.gson.GsonBuilder().create().fromJson(result.body, HistoryBill.class);

                // all ok
                if (historyBill.getStatusCode() == 6042) {
                    noDataLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);

                    // A fresh list for each response, so a repeated history load does not append
                    // to old rows.
                    quickBills = new ArrayList<>();

                    for (com.obnomex.slide.agentapp.model.historybill.Result result1 : historyBill.getResult()) {
                        QuickBills bills = new QuickBills();
                        // Converts the 24-hour created-at time into weekday, day, month and year,
                        // then '@' and a 12-hour time with an AM/PM marker.
                        bills.setDate(AppHelper.reformatDateTime(result1.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "EEE, dd MMM yyyy '@' hh:mm aa"));
                        bills.setTranxid(result1.getTransactionID());
                        // The customer id is what the row shows as its reference number.
                        bills.setRefno(result1.getCustomerId());
                        bills.setHistory(result1);

                        // prepare the rate and currency information.
                        java.util.List<com.obnomex.slide.agentapp.model.countryrate.CountryToCurrency> targetCurrency = countryRate.getResult().getCountryToCurrency();
                        // Reset for each bill, so a bill whose currency code has no match does not
                        // reuse the previous bill's currency.
                        currencyResult = null;
                        for (com.obnomex.slide.agentapp.model.countrycurrency.Result result2 : countryCurrency.getResult()) {
                            if (result1.getCountryCurrencyCode().compareToIgnoreCase(result2.getCode()) == 0) {
                                currencyResult = result2;
                                break;
                            }
                        }

                        Double amount = (Double.parseDouble(result1.getPaymentAmount()));
                        // Formatted with the matched language, country and currency codes; with no
                        // match the raw amount string is shown as received, so "1500" stays
                        // "1500".
                        bills.setAmount(currencyResult != null ? AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), amount) : result1.getPaymentAmount());
                        quickBills.add(bills);
                    }

                    QuickBillAdapter adapter = new QuickBillAdapter(getActivity(), quickBills);
                    billList.setAdapter(adapter);
                    // The listener reads quickBills at click time, and selectedIndex must be set
                    // before fetchData reads it.
                    billList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            selectedIndex = i;
                            fetchData(requestBillerConfig);
                        }
                    });

                } else {
                    if (!AppHelper.isEmpty(historyBill.getMessage().toString())) {
                        msg = historyBill.getMessage().toString();
                    }
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                // Any failure, including a non-success status, hides the list and shows the
                // no-data layout; msg is not displayed on this path.
                noDataLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }
    }
}
