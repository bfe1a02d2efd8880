/*
 * Shows the agent's bank transfer top-up requests grouped by year, and lets the agent open a
 * receipt, read internet-banking transfer steps, or cancel a pending request. On view creation it
 * reads the session currency data on a background thread and at the same time sends the status
 * request (mode 19). StatusCallback parses the reply with Gson, groupByYear builds year groups off
 * the main thread, and updateListVisibility binds them to the header list. Row taps are routed by
 * status: to a receipt screen, to showIbankingDialog, or to showCancelDialog. A cancel goes
 * through password authentication and then CancelCallback (mode 20), which reloads the list when
 * it succeeds.
 */
package com.obnomex.slide.agentapp.fragment.account.banktransfer;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.applidium.headerlistview.HeaderListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.topuprequest.EwalletTopUpRequestFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionReceiptFragment;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.TransactionItem;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.banktransferstatus.BankTransferStatus;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * The fragment is hosted either by the home tab or by the me tab. The matching setter must be
 * called before the user taps a row or goes back, because receipt and back navigation push onto
 * whichever host is set.
 */
public class BankTransferStatusFragment extends SuperRootFragment {

//-----------------------[UI]-----------------------------------------------------------------------------------------------------------------------

    private View rootView;

    private LinearLayout dummyFocusView;
    /**
     * Loading overlay that both request callbacks show when a request starts and hide once the
     * response passes validation.
     */
    private LoadingCompound ld;
    private Toolbar toolbar;
    /**
     * Header list that showTransferList fills with one section per year group.
     */
    private HeaderListView listView;
    private SmoothProgressBar spb;
    /**
     * Panel shown in place of the list when the status response contains no transfers.
     */
    private LinearLayout llNoData;
    private TextView tvNoData;

//-----------------------[UI]-----------------------------------------------------------------------------------------------------------------------

//-----------------------[OTHER]--------------------------------------------------------------------------------------------------------------------

    private int pageIndex = 1;
    /**
     * Read from the session on a background thread in onViewCreated; used only to find the agent's
     * host country when choosing selectedCurrency.
     */
    private AgentLogin agentLogin;
    /**
     * Country currency list loaded together with agentLogin; the post-execute step scans its
     * entries once.
     */
    private CountryCurrency cc;
    /**
     * Controls back behaviour. When true, back rebuilds the top-up screen on the host tab; when
     * false, back is passed to the activity. It also decides whether the status error dialog
     * closes the screen.
     */
    private boolean isNested = false;

//-----------------------[OTHER]--------------------------------------------------------------------------------------------------------------------

//-----------------------[DATA]---------------------------------------------------------------------------------------------------------------------

    private BankTransferStatus transferStatus;
    /**
     * The first currency entry whose country code matches the agent's host country, ignoring case.
     * It stays null if no entry matches, or until the session task has finished. Receipts and the
     * internet-banking amount formatting both read it.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result selectedCurrency;
    /**
     * Scratch holder that groupByYear reuses while building each year group.
     */
    private BankTransferStatus yearGroup;
    /**
     * Year groups, newest first. Each successful status load replaces the list. The adapter
     * callbacks index it by group position and then by child position, so it must match the list
     * currently bound to the adapter.
     */
    private ArrayList<BankTransferStatus> years;

//-----------------------[DATA]---------------------------------------------------------------------------------------------------------------------

//-----------------------[OTHER]--------------------------------------------------------------------------------------------------------------------

    private String requestToken;
    /**
     * Id of the approved transfer whose receipt is opened; it is set just before the receipt
     * fragment is built.
     */
    private String transactionId;
    /**
     * Always set to 2 before it is passed unchanged to the receipt fragment.
     */
    private int requestMode;
    /**
     * Code returned by password authentication. sendRequest(20) reads it through
     * buildCancelParams, so it has to be set before that call.
     */
    private String cancelCode;
    /**
     * At most one of the two hosts is non-null, because each setter clears the other.
     */
    private MeTabFragment meTabNavigator;
    private HomeTabFragment homeFragment;

//-----------------------[OTHER]--------------------------------------------------------------------------------------------------------------------

    private void initViews() {
        /*-----------------------[UI]-----------------------------------------------------------------------------------------------------------------------*/
        dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        ld = (LoadingCompound) rootView.findViewById(R.id.ld);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        listView = (HeaderListView) rootView.findViewWithTag("");
        spb = (SmoothProgressBar) rootView.findViewById(R.id.spb);
        llNoData = (LinearLayout) rootView.findViewById(R.id.LLNoData);
        tvNoData = (TextView) rootView.findViewById(R.id.tvNoData);
        /*-----------------------[UI]-----------------------------------------------------------------------------------------------------------------------*/

        if (isNested()) {
            // Nested and standalone screens set up the toolbar through different overloads of the
            // same helper; both overloads receive backClickListener.
            AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this);
        } else {
            AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        }
    }

    public void setNested(boolean nested) {
        this.isNested = nested;
    }

    public boolean isNested() {
        return this.isNested;
    }

    /**
     * Makes the me tab the navigation host and clears the home host, so receipt and back
     * navigation push onto the me tab.
     */
    public void setMeTabNavigator(MeTabFragment navigator) {
        this.meTabNavigator = navigator;
        this.homeFragment = null;
    }

    /**
     * Makes the home tab the navigation host and clears the me tab, so later pushes go through
     * homeFragment.
     */
    public void setHomeHost(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
        this.meTabNavigator = null;
    }

    /**
     * When nested, the host is first reset to its root and a new top-up request screen is then
     * pushed. Because of this order the new screen sits on the root rather than on top of this
     * one. A nested screen with neither host set does nothing on back.
     */
    @Override
    public void onBackPressed() {

        if (isNested()) {
            if (homeFragment != null) {
                homeFragment.resetToHome();
                EwalletTopUpRequestFragment fragment = new EwalletTopUpRequestFragment();
                fragment.setHomeListener(homeFragment);
                fragment.setMode(EwalletTopUpRequestFragment.homeMode);
                homeFragment.pushFragment(fragment);
            } else {
                if (meTabNavigator != null) {
                    meTabNavigator.resetToRoot();
                    EwalletTopUpRequestFragment fragment = new EwalletTopUpRequestFragment();
                    fragment.setMeTabNavigator(meTabNavigator);
                    // The me-tab path sets a different mode constant on the top-up screen than the
                    // home path does.
                    fragment.setMode(EwalletTopUpRequestFragment.sourceType);
                    meTabNavigator.pushFragment(fragment);
                }
            }
        } else {

            // A standalone screen simply hands back navigation to the hosting activity.
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment framework attaches the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_bank_transfer_status, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up first, because the request callbacks use ld, listView and the
        // no-data views.
        initViews();
        // Session data is read in doInBackground and used on the main thread in onPostExecute. The
        // status request below is not ordered after this task, so the two run at the same time.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Void doInBackground(Void... params) {
                cc = SessionManager.getInstance(getActivity()).getCountryCurrency();
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                return null;
            }


            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Picks the first currency whose country code equals the agent's host country,
                // ignoring case. For example, with entries for two countries where the agent's
                // host country matches the second, the second entry is chosen and the loop stops.
                for (com.obnomex.slide.agentapp.model.countrycurrency.Result item : cc.getResult()) {
                    if (item.getCountryCode().compareToIgnoreCase(agentLogin.getResult().getUser().getHostAddress().getCountry().toString()) == 0) {
                        selectedCurrency = item;
                        break;
                    }
                }
            }
        });

        // Mode 19 fetches the status list. Its response path ends in updateListVisibility.
        sendRequest(19);
    }

    /**
     * Routes the toolbar's back click to the same logic as the system back press.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Builds a new adapter over the current years list on every load. Its callback receives the
     * group (year) position and the child (transfer) position within that group.
     */
    private void showTransferList() {

        BankTransferStatusAdapter adapter = new BankTransferStatusAdapter(getActivity(), years, new ViewEventListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, int childPosition, long id) {
                try {
                    JSONObject jsonObject = null;
                    // Each row stores its extra data as a JSON string. Its ewallet_request_token
                    // is kept in requestToken, so a later cancel always targets the most recently
                    // tapped row.
                    String option = years.get(position).getResult().get(childPosition).getOption();
                    jsonObject = new JSONObject(option);
                    requestToken = jsonObject.getString("ewallet_request_token");
                    // The cancel icon and the cancel area of the tapped row both open the cancel
                    // confirmation. Their listeners are rebound each time the row is tapped.
                    ImageView iv = (ImageView) view.findViewById(R.id.ivCancel);
                    LinearLayout llCancel = (LinearLayout) view.findViewById(R.id.llCancel);
                    llCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCancelDialog();
                        }
                    });
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCancelDialog();
                        }
                    });
                    // A success row whose first check status reads approve or approved opens its
                    // receipt. A pending row opens either the internet-banking steps or the cancel
                    // dialog. Any other status only rebinds the cancel listeners.
                    if (years.get(position).getResult().get(childPosition).getStatus().equalsIgnoreCase(getString(R.string.slide_common_success))) {
                        if (years.get(position).getResult().get(childPosition).getFirstCheckStatus().equalsIgnoreCase(getString(R.string.slide_status_approve)) ||
                                years.get(position).getResult().get(childPosition).getFirstCheckStatus().equalsIgnoreCase(getString(R.string.slide_status_approved))) {

                            transactionId = years.get(position).getResult().get(childPosition).getTransactionID();
                            requestMode = 2;

                            // The receipt item carries only the transaction id and the agent's
                            // selected currency; the receipt screen works from those.
                            TransactionItem selectedItem = new TransactionItem();
                            selectedItem.setThisCountryCurrency(selectedCurrency);

                            selectedItem.setId(transactionId);
                            TransactionReceiptFragment receiptFragment = new TransactionReceiptFragment();
                            receiptFragment.setMode(requestMode);
                            receiptFragment.setTransactionItem(selectedItem);

                            // The home host takes priority. If neither host is set, the receipt
                            // fragment is built but never shown.
                            if (homeFragment != null) {
                                receiptFragment.setHomeFragment(homeFragment);
                                homeFragment.pushFragment(receiptFragment);
                            } else {
                                if (meTabNavigator != null) {
                                    receiptFragment.setMeTabNavigator(meTabNavigator);
                                    meTabNavigator.pushFragment(receiptFragment);
                                }
                            }

                        }
                    } else if (years.get(position).getResult().get(childPosition).getStatus().equalsIgnoreCase(getString(R.string.slide_status_pending))) {
                        // Only pending rows whose payment mode code is ibanking, ignoring case,
                        // get the step-by-step dialog; other pending rows go straight to
                        // cancellation.
                        if (years.get(position).getResult().get(childPosition).getPaymentModeTypeCode().equalsIgnoreCase("ibanking")) {
                            showIbankingDialog(position, childPosition, jsonObject);
                        } else {
                            showCancelDialog();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, int position, int childPosition, boolean b) {

            }

            @Override
            public void onAction() {

            }
        });
        // Setting a new adapter replaces whatever an earlier load had bound.
        listView.setAdapter(adapter);

    }

    /**
     * Confirming opens password authentication. The cancel request is sent only when that flow
     * delivers a code through onTextChanged; its other callbacks are ignored.
     */
    private void showCancelDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.slide_cancel_topup_title))
                .titleColor(getResources().getColor(R.color.slide_primary_color))
                .titleGravity(GravityEnum.CENTER)
                .content(getString(R.string.slide_topup_cancel_message))
                .cancelable(true)
                .positiveText(getString(R.string.common__yes))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        authenticateWithPassword(new SearchListener() {

                            @Override
                            public void onTextChanged(String code) {
                                // The code must be stored before sendRequest(20), because the
                                // cancel parameters are built from this field.
                                cancelCode = code;
                                sendRequest(20);
                            }

                            @Override
                            public void onSubmit(String s) {

                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onClear() {

                            }
                        });
                    }
                })
                .negativeText(R.string.common__no)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Declining only closes the dialog; no request is sent.
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    private void updateListVisibility() {
        // A response can arrive after the fragment has been detached. getString and getActivity
        // need an attached fragment, so the update is skipped in that case.
        if (!isAdded()) return;

        // A non-empty list hides the no-data panel and rebinds the adapter. An empty list hides
        // the list and shows the no-data message. A null list hides the list and sets the text
        // without changing the panel's visibility.
        if (this.years != null) {
            if (!this.years.isEmpty()) {
                llNoData.setVisibility(View.GONE);
                showTransferList();
            } else {
                listView.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(getString(R.string.you_have_no_bank_transfer_request));
            }
        } else {
            listView.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.you_have_no_bank_transfer_request));
        }
        // Each rebuild resets the page index to the first page.
        this.pageIndex = 1;
    }

    // Groups the results by the year they were created in, newest year first
    private ArrayList<BankTransferStatus> groupByYear(ArrayList<com.obnomex.slide.agentapp.model.banktransferstatus.Result> results) {

        // This local list shadows the years field. The caller assigns the returned list to the
        // field.
        ArrayList<BankTransferStatus> years = new ArrayList<>();
        ArrayList<String> allYears = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            // Each createdAt value is parsed with the full timestamp pattern and then reformatted
            // to its four-digit year, giving one year string per result, duplicates included.
            allYears.add(AppHelper.formatDateTime(AppHelper.parseDateTime(results.get(i).getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "yyyy"));
        }
        // The HashSet removes duplicate years but loses their order, so the list is sorted
        // afterwards.
        HashSet<String> setYears = new HashSet<String>(allYears);
        ArrayList<String> listYears = new ArrayList<String>(setYears);
        Collections.sort(listYears, new Comparator<String>() {
            @Override
            public int compare(String date1, String date2) {
                return compareYears(date1, date2);
            }

            // Years are compared as parsed dates. If parsing fails, plain string comparison is
            // used instead, which gives the same order for four-digit years.
            public int compareYears(String date1, String date2) {
                int i = 0;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                try {
                    i = sdf.parse(date1).compareTo(sdf.parse(date2));
                } catch (Exception ex) {
                    i = date1.compareTo(date2);
                }
                return i;
            }
        });
        // The sort is ascending, so reversing it puts the latest year first.
        Collections.reverse(listYears);
        for (String year : listYears) {
            boolean exist = false;

            // A year joins an existing group only when it matches the first group's year.
            // Otherwise a new group is started in yearGroup.
            if (years.size() > 0) {
                if (years.size() > 0) {
                    if (years.get(0).getYear().compareToIgnoreCase(year) == 0) {
                        exist = true;
                    } else {
                        yearGroup = new BankTransferStatus();
                        yearGroup.setYear(year);
                    }
                }
            } else {
                yearGroup = new BankTransferStatus();
                yearGroup.setYear(year);
            }
            // Every result is formatted again for each distinct year. For example, 6 results
            // spread over 3 years cost 18 parse-and-format calls in this loop, on top of the 6 in
            // the first pass.
            ArrayList<com.obnomex.slide.agentapp.model.banktransferstatus.Result> inResult = new ArrayList<>();
            for (com.obnomex.slide.agentapp.model.banktransferstatus.Result result : results) {
                if (AppHelper.formatDateTime(AppHelper.parseDateTime(result.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "yyyy").compareToIgnoreCase(year) == 0) {
                    inResult.add(result);
                }
            }
            // A new group takes its own filtered list, so groups never share a result list.
            if (!exist) {
                yearGroup.setResult(inResult);
                years.add(yearGroup);
            } else {
                years.get(0).getResult().addAll(inResult);
            }
        }
        return years;
    }

    private void sendRequest(int mode) {

        // 19 loads the bank transfer status list, 20 cancels the selected top-up request
        switch (mode) {
            case 19: {
                StatusCallback cb = new StatusCallback();
                // The status list is fetched with a GET request that carries the app's standard
                // request parameters.
                cb.setUrl(getApiManager().getStatusApi(), getBaseActivity());
                cb.setContext(getActivity());
                cb.setParams(AppUtils.getRequestParams(getActivity()));
                cb.setMethod("get");
                cb.execute();

                break;
            }
            case 20: {
                CancelCallback cb = new CancelCallback();
                cb.setContext(getActivity());
                cb.setUrl(getApiManager().getCancelApi(), getBaseActivity());
                // The cancel body is built from the authentication code first; the request token
                // of the last tapped row is then added to it.
                cb.setParams(AppUtils.buildCancelParams(getActivity(), cancelCode));
                cb.setMethod("post");
                cb.addParam("request_token", requestToken);
                cb.execute();

                break;
            }
        }

    }

    /**
     * Handles the status list response. It parses the reply, regroups the results by year in the
     * background, and refreshes the list on the main thread.
     */
    private class StatusCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            ld.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            // If the shared validator rejects the response, nothing else runs here.
            if (!AppUtils.isValidResponse(result, getActivity(), BankTransferStatusFragment.this)) {
                return;
            }
            ld.hideLoading();
            // The error message is taken before parsing so that the catch block can show it.
            String errorMessage = AppUtils.getErrorMessage(getActivity(), result);
            try {
                // The Gson instance fills only fields marked with @Expose on the model classes.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                transferStatus = gson.fromJson(result.body,
                        BankTransferStatus.class);
                // The list is regrouped only when the parsed status code equals 2060. Any other
                // code leaves the current list and its adapter unchanged.
                if (transferStatus.getStatusCode() == 2060) {
                    // Grouping runs in doInBackground. updateListVisibility runs in onPostExecute
                    // on the main thread, where views may be touched.
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            years = groupByYear(transferStatus.getResult());
                            return null;
                        }


                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            updateListVisibility();
                        }
                    });

                }
            } catch (Exception e) {
                // A null or unparsable body lands here. The dialog appears only if an error
                // message exists. Its OK button closes a standalone screen but only dismisses the
                // dialog when the screen is nested.
                if (errorMessage != null) {
                    AppHelper.showDialog(getActivity(), "", errorMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!isNested) {
                                getBaseActivity().onBackPressed();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the cancel response. It reads the status code straight from the JSON body rather
     * than through a model class.
     */
    private class CancelCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            ld.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            if (!AppUtils.isValidResponse(result, getActivity(), BankTransferStatusFragment.this)) {
                return;
            }
            ld.hideLoading();
            String errorMessage = AppUtils.getErrorMessage(getActivity(), result);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result.body);
                int status_id = jsonObject.getInt("status_code");
                // Status 5501 shows the server's own message, and OK reloads the status list so
                // the cancelled row is refreshed. Any other code shows the generic error message.
                if (status_id == 5501) {
                    String message = jsonObject.getString("message");

                    AppHelper.showDialog(getActivity(), "", message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendRequest(19);
                        }
                    });
                } else {
                    AppHelper.showDialog(getActivity(), "", errorMessage);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds and shows a dialog listing numbered transfer steps for the tapped pending row. JSON
     * lookups can throw, and so can amount parsing or a null selectedCurrency; all of these reach
     * the caller's catch, in which case no dialog appears.
     */
    private void showIbankingDialog(int position, int childPosition, JSONObject jsonObject) throws JSONException {
        String countryCode = years.get(position).getResult().get(childPosition).getCountryCurrencyCode();
        String amount = years.get(position).getResult().get(childPosition).getAmount();
        // The amount string is parsed to a double and formatted with the selected currency's
        // language, country and currency codes.
        String mamount = AppUtils.formatCurrency(
                selectedCurrency.getLanguageCode(),
                selectedCurrency.getCountryCode(),
                selectedCurrency.getCurrencyCode(),
                Double.parseDouble(amount));
        // from is taken from to_bank_name and is shown as the account to add. bankAccount is taken
        // from bank_name and chooses between the walkthroughs.
        String from = jsonObject.getString("to_bank_name");
        String payee = "Sample Payments Co";
        String bankAccount = jsonObject.getString("bank_name");
        // The transaction number is shown both as the reference number and as the transfer
        // comment.
        String comment = years.get(position).getResult().get(childPosition).getTransactionNo();
        ArrayList<String> contentList = new ArrayList<>();
        ArrayList<String> stepList = new ArrayList<>();


        // The dialog is built here but shown only at the end of the method, so that its custom
        // view can be filled in first.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.ibanking_info_popup, false)
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .buttonsGravity(GravityEnum.CENTER)
                .neutralText(getString(R.string.close))
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        View v = dialog.getCustomView();
        //UI

        LinearLayout root = (LinearLayout) v.findViewById(R.id.LLRoot);
        NestedScrollView nestedSV = (NestedScrollView) v.findViewById(R.id.nestedSV);
        LinearLayout llStepContainer = (LinearLayout) v.findViewById(R.id.llStepContainer);

        // The step container is hidden; the numbered steps go into lv instead.
        llStepContainer.setVisibility(View.GONE);

        LinearLayout llContent = (LinearLayout) v.findViewById(R.id.llContentContainer);
        LinearLayout footer = (LinearLayout) v.findViewById(R.id.LLFooter);
        LinearLayout llbankInstruction = (LinearLayout) v.findViewById(R.id.llbankInstruction);

        ImageView imgScreen = (ImageView) v.findViewById(R.id.imgScreen);
        ExpandedListView lv = (ExpandedListView) v.findViewById(R.id.lv);
        TextView tvTrxRefNo = (TextView) v.findViewById(R.id.tvTrxRefNo);
        AppCompatButton btnSubmit = (AppCompatButton) v.findViewById(R.id.btnSubmit);
        btnSubmit.setText(getString(R.string.close));
        // The submit button is hidden, so the neutral Close button is the visible way out.
        btnSubmit.setVisibility(View.GONE);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        //UI

        //GENERAL
        LinearLayout llBankAccount = (LinearLayout) v.findViewById(R.id.llBankAccount);
        LinearLayout llPayee = (LinearLayout) v.findViewById(R.id.llPayee);
        LinearLayout llTrxAmount = (LinearLayout) v.findViewById(R.id.llTrxAmount);
        LinearLayout llComment = (LinearLayout) v.findViewById(R.id.llComment);
        LinearLayout llDate = (LinearLayout) v.findViewById(R.id.llDate);
        TextView tvTitleBankAccount = (TextView) v.findViewById(R.id.tvTitleBankAccount);
        TextView tvPayee = (TextView) v.findViewById(R.id.tvPayee);
        TextView tvTrxAmount = (TextView) v.findViewById(R.id.tvTrxAmount);
        TextView tvComment = (TextView) v.findViewById(R.id.tvComment);
        TextView tvDate = (TextView) v.findViewById(R.id.tvDate);

        //data


        tvTrxRefNo.setText(comment.toString());
        // The row's country currency code chooses between a walkthrough with a screenshot and a
        // field-based instruction panel. Inside the screenshot case, the bank name chooses one of
        // two step lists and one of two screenshots.
        if (countryCode.equalsIgnoreCase("")) {
            if (!bankAccount.toLowerCase().contains("") && !bankAccount.toLowerCase().contains("posb")) {
                // In the screenshot walkthrough the screenshot is shown and the field panel is
                // hidden.
                imgScreen.setVisibility(View.VISIBLE);
                llbankInstruction.setVisibility(View.GONE);
                ImageLoader.loadImage(getActivity(), R.drawable.ocbc_screenshot, imgScreen);
                //OCBC

                String Login_Bank = getString(R.string.login_to_your_bank_online_banking_portal);
                String Addpayee = getString(R.string.add_payee) + "";
                // Some steps embed HTML markup so that the bank name and the formatted amount
                // stand out on their own line.
                String addaccount = getString(R.string.add_bank_account_below) + "\n<br><b><font color=\"#E6076F\">" + from + "</font></b>";
                String Transfer = getString(R.string.go_to_transfer_funds);
                String select_payee = getString(R.string.select_payee);
                String Fasttransfer = getString(R.string.select_fast_transfer);
                String Transnumber = getString(R.string.enter_your_slide_transfer_number_in_payment_description);
                String topupamount = getString(R.string.enter_topup_amount) + "\n<br><b><font color=\"#E6076F\">" + mamount + "</font></b>";
                String Next = getString(R.string.slide_or_go_next_to_complete_transfer);
                String forEg = getString(R.string.for_example);
                contentList.add(Login_Bank);
                contentList.add(Addpayee);
                contentList.add(addaccount);
                contentList.add(Transfer);
                contentList.add(select_payee);
                contentList.add(Fasttransfer);
                contentList.add(Transnumber);
                contentList.add(topupamount);
                contentList.add(Next);
                contentList.add(forEg);
            } else {
                imgScreen.setVisibility(View.VISIBLE);
                llbankInstruction.setVisibility(View.GONE);
                ImageLoader.loadImage(getActivity(), R.drawable.dbs_screenshot, imgScreen);
                String dbs_Login = getString(R.string.login_to_your_dbs_posb_online_banking_portal);
                String dbs_Addpayee = getString(R.string.add_payee) + "";
                String dbs_addaccount = getString(R.string.add_bank_account_below) + "\n<br><b><font color=\"#E6076F\">" + from + "</font></b>";
                String dbs_Transfer = getString(R.string.transfer_to_other_bank);
                String dbs_Fasttransfer = getString(R.string.select_fast_transfer);
                String dbs_Comment = getString(R.string.enter_your_slide_transfer_number_in_comment_to_payee);
                String dbs_Amount = getString(R.string.enter_topup_amount) + "\n<br><b><font color=\"#E6076F\">" + mamount + "</font></b>";
                String dbs_Next = getString(R.string.tap_next_to_complete_transfer);
                String dbs_Foreg = getString(R.string.for_example);
                contentList.add(dbs_Login);
                contentList.add(dbs_Addpayee);
                contentList.add(dbs_addaccount);
                contentList.add(dbs_Transfer);
                contentList.add(dbs_Fasttransfer);
                contentList.add(dbs_Comment);
                contentList.add(dbs_Amount);
                contentList.add(dbs_Next);
                contentList.add(dbs_Foreg);
            }
        } else {
            // The field-based case hides the screenshot, shows the instruction panel and fills in
            // the account, payee, amount and comment. The date row is hidden.
            imgScreen.setVisibility(View.GONE);
            llbankInstruction.setVisibility(View.VISIBLE);

            String Login_Bank = getString(R.string.login_to_your_bank_online_banking_mobile_app_website);
            String Addpayee = getString(R.string.add_payee) + "";
            String addaccount = getString(R.string.add_bank_account_selected_before) + "\n<br><b><font color=\"#E6076F\">" + from + "</font></b>";
            String select_payee = getString(R.string.select_above_payee_to_transfer_to);
            String ibanking_Bank = getString(R.string.enter_the_following_details_below_for_your_transfer);
            contentList.add(Login_Bank);
            contentList.add(Addpayee);
            contentList.add(addaccount);
            contentList.add(select_payee);
            contentList.add(ibanking_Bank);
            llDate.setVisibility(View.GONE);
            tvTitleBankAccount.setText(bankAccount);
            tvPayee.setText(payee);
            tvTrxAmount.setText(mamount);
            tvComment.setText(comment);
        }
        // One label is made per step, numbered from one. The field-based case has five steps,
        // giving labels 1. to 5.; the two screenshot lists have ten and nine steps.
        for (int i = 0; i < contentList.size(); i++) {
            int j = i + 1;
            stepList.add(j + ".");
        }
        // The adapter receives the step texts, with the numbered labels passed as subtitles.
        InfoListAdapter adapterd = new InfoListAdapter(contentList, getActivity());
        adapterd.setLayoutType(2);
        adapterd.setSubtitles(stepList);
        lv.setAdapter(adapterd);

        //UI

        dialog.show();
    }

}
