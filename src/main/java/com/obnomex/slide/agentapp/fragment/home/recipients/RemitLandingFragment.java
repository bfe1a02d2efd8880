/*
 * Drives the remittance landing screen, which shows a two-section menu (recipients and orders)
 * with live counts and opens the matching screen when an item is tapped. After the view is
 * created, loadData fires the remittance service, remittance company, recipient list and pending
 * transaction requests at once, and their callbacks can finish in any order. The callbacks write
 * shared fields (remittanceService, faceToFaceRequired, recipientCount, orderCount) that buildMenu
 * and the item click handler later read. Only a successful company reply builds the menu; count
 * replies that land after that patch the built items in place. setUserLogin and setNavigator must
 * be called before the view is created, because the requests and the navigation both read those
 * fields.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.applidium.headerlistview.HeaderListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.pickup.PendingTransactionFragment;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agent_recipient_setting.Setting;
import com.obnomex.slide.agentapp.model.agent_remittance_company.AgentRemittanceCompany;
import com.obnomex.slide.agentapp.model.pendingtransaction.PendingTransaction;
import com.obnomex.slide.agentapp.model.remco_recipient.RemcoRecipientList;
import com.obnomex.slide.agentapp.model.remittance.remitlanding.Item;
import com.obnomex.slide.agentapp.model.remittance.remitlanding.RemitLanding;
import com.obnomex.slide.agentapp.model.remittance_service.RemittanceService;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;

import java.util.ArrayList;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Landing menu for remittance: recipients and orders.
 */
public class RemitLandingFragment extends SuperRootFragment {

    private View rootView;
    private Toolbar toolbar;
    private TextView titleView;
    private RelativeLayout rootLayout;
    private HeaderListView headerListView;
    private LoadingCompound loadingView;
    private WaveSwipeRefreshLayout refreshLayout;

    // page variables;
    private UserLogin userLogin;
    /**
     * Owner of the fragment stack; every menu action pushes its next screen through this, and it
     * is also handed to each pushed fragment.
     */
    private HomeTabFragment navigator;
    private RemittanceService remittanceService;
    private Setting setting;

    /**
     * Stays null until buildMenu runs; the count callbacks check it to choose between patching the
     * built menu and leaving the count for buildMenu to read.
     */
    private ArrayList<RemitLanding> remitLandings;
    private RemitLandingAdapter adapter;

    //Api request id
    private final int recipientListRequestId = 298843 ;
    /**
     * These request ids are compile-time constants so that sendRequest can use them as case
     * labels; they only need to differ from each other.
     */
    private final int pendingTransactionRequestId = 9848383 ;
    private final int remitCompanyRequestId = 347839283 ;
    private final int remittanceServiceRequestId = 74493000;
    private final int settingRequestId = 111001;

    // headers
    private final String headerRecipients = "Recipients";
    /**
     * The click handler switches on string literals equal to these titles, and the count callbacks
     * find items by comparing against these constants ignoring case, so a title change has to be
     * made in both places to keep navigation and counts working.
     */
    private final String headerOrders = "Orders";
    private final String titleApproveRecipient = "Approve Recipient";
    private final String titleNewRecipient = "New Recipient";
    private final String titlePendingOrder = "Pending Order";
    private final String titleNewOrder = "New Order";

    private final int layoutId = R.layout.fragment_remit_landing;

    // variables
    private int recipientCount = 0;
    /**
     * Both counts start at zero and are overwritten by the fetch callbacks; orderCount also
     * decides whether Pending Order opens a list or only shows a message.
     */
    private int orderCount = 0;
    /**
     * Starts as true and is only changed by a successful company reply; it is passed to the
     * recipient approval screen as its read-only flag.
     */
    private boolean faceToFaceRequired = true;


    public void setUserLogin(UserLogin userLogin) {this.userLogin = userLogin;}
    public void setNavigator(HomeTabFragment navigator) {this.navigator = navigator;}

    /**
     * Keeps the inflated root so that initViews can look up its children from it later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run before loadData, because loadData immediately calls into loadingView,
        // which initViews assigns.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadData();
    }

    private void initViews() {
        // setup the view components
        toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this);
        titleView = rootView.findViewById(R.id.tbTitle);

        rootLayout = rootView.findViewById(R.id.RLRoot);
        // The list is found by its "hlv" tag rather than by an id.
        headerListView = rootView.findViewWithTag("hlv");
        loadingView = rootView.findViewById(R.id.ld);

        refreshLayout = rootView.findViewById(R.id.waveSwipeRefreshLayout);
        // All four channels at 255 give an opaque white wave.
        refreshLayout.setWaveARGBColor(255, 255, 255, 255);
        refreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // A pull-to-refresh reruns all four requests; showError and stopLoading end the
                // refresh animation.
                loadData();
            }
        });
    }

    // region - confirm exit
    @Override
    public void onBackPressed() {
        // The base handling runs first, then the exit prompt is shown; confirming returns to the
        // home screen and cancelling leaves the user on this screen.
        super.onBackPressed();
        AppHelper.showConfirmDialog(getActivity(), "Are you sure, you want to exit from Send Overseas?", new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                getBaseActivity().showHome();
            }
        }, new AppHelper.CancelCallback() {
            @Override
            public void onCancel() {

            }
        });
    }
    // endregion

    // region page functions
    private void buildMenu() {
        // initialize collection
        remitLandings = new ArrayList<>();
        // Rebuilds the whole menu and a fresh adapter on every call. Each section holds two items,
        // and only the first item in each carries a live count. For example, with recipientCount 3
        // and orderCount 0, the menu shows Approve Recipient 3, New Recipient 0, Pending Order 0
        // and New Order 0.
        ArrayList<Item> items;
        RemitLanding remitLanding;
        Item item;

        // initialize recipient collection
        items = new ArrayList<>();
        remitLanding = new RemitLanding();
        remitLanding.setHeader(headerRecipients);
        item = new Item();
        item.setTitle(titleApproveRecipient);
        item.setCount(recipientCount);
        items.add(item);
        item = new Item();
        item.setTitle(titleNewRecipient);
        item.setCount(0);
        items.add(item);
        remitLanding.setItems(items);
        remitLandings.add(remitLanding);

        // initialize order collection
        remitLanding = new RemitLanding();
        items = new ArrayList<>();
        remitLanding.setHeader(headerOrders);
        item = new Item();
        item.setTitle(titlePendingOrder);
        item.setCount(orderCount);
        items.add(item);
        item = new Item();
        item.setTitle(titleNewOrder);
        item.setCount(0);
        items.add(item);
        remitLanding.setItems(items);
        remitLandings.add(remitLanding);

        // Of the listener's methods, only onItemSelected reacts; the checked-change and action
        // callbacks are left empty.
        adapter = new RemitLandingAdapter(getActivity(), remitLandings, new ViewEventListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, int groupPosition, int childPosition, boolean b) {

            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int groupPosition, int childPosition, long l) {
                // The section and row positions index straight into remitLandings, so
                // groupPosition 1 with childPosition 0 gives "Pending Order".
                String menuTitle = remitLandings.get(groupPosition).getItems().get(childPosition).getTitle();
                switch (menuTitle) {
                    case "Approve Recipient" : // recipient setting
                        RecipientVerifyFragment recipientVerifyFragment = new RecipientVerifyFragment();
                        recipientVerifyFragment.setListener(navigator);
                        recipientVerifyFragment.setUserLogin(userLogin);
                        recipientVerifyFragment.setRemittanceService(remittanceService);
                        // When face-to-face verification is required, the approval screen is
                        // opened as read-only.
                        recipientVerifyFragment.setReadOnly(faceToFaceRequired);
                        navigator.pushFragment(recipientVerifyFragment);
                        break;
                    case "New Recipient" : // new recipient
                        AddRecipientFragment addRecipientFragment = new AddRecipientFragment();
                        addRecipientFragment.setUserLogin(userLogin);
                        addRecipientFragment.setNavigator(navigator);
                        addRecipientFragment.setRemittanceService(remittanceService);
                        addRecipientFragment.setMode(AddRecipientFragment.modeAdd);
                        navigator.pushFragment(addRecipientFragment);
                        break;
                    case "Pending Order" : // pending order
                        // The pending list opens only when the last fetched count is positive. A
                        // count of zero, including one from a failed fetch, shows a message
                        // instead.
                        if (orderCount > 0) {
                            PendingTransactionFragment pendingTransactionFragment = new PendingTransactionFragment();
                            pendingTransactionFragment.setUserLogin(userLogin);
                            // The login is written to the session before the push, so the next
                            // screen can also read it from there.
                            SessionManager.getInstance(getActivity()).saveUserLogin(userLogin);
                            pendingTransactionFragment.setNavigator(navigator);
                            pendingTransactionFragment.setRemittanceService(remittanceService);
                            pendingTransactionFragment.setTransitionAnimation(9, 4);
                            navigator.pushFragment(pendingTransactionFragment);
                        } else {
                            AppHelper.showMessageDialog(getActivity(), "No pending orders.");
                        }
                        break;
                    case "New Order" : // new order
                        RemittanceFragment remittanceFragment = new RemittanceFragment();
                        // The new-order screen is told about pending orders only when at least one
                        // was counted.
                        if (orderCount > 0) {
                            remittanceFragment.setHasPendingOrders(true);
                        }
                        remittanceFragment.setUserLogin(userLogin);
                        SessionManager.getInstance(getActivity()).saveUserLogin(userLogin);
                        remittanceFragment.setNavigator(navigator);
                        remittanceFragment.setRemittanceService(remittanceService);
                        remittanceFragment.setTransitionAnimation(9, 4);
                        navigator.pushFragment(remittanceFragment);
                        break;
                }
            }

            @Override
            public void onAction() {

            }
        });

        headerListView.setAdapter(adapter);
    }
    // endregion

    // region load data
    private void loadData() {
        // The four requests are sent without waiting for one another. The spinner stays up until a
        // callback hides it or shows an error.
        showLoadingView();
        sendRequest(remittanceServiceRequestId);
        sendRequest(remitCompanyRequestId);
        sendRequest(recipientListRequestId);
        sendRequest(pendingTransactionRequestId);
    }

    public void showLoadingView() {
        loadingView.showLoading();
        // The retry listener is registered again on every call and reruns the full load when the
        // user retries from the error view.
        loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
            @Override
            public void onStartLoading() {
                loadData();
            }
        });
    }

    /**
     * Responses may be handled off the main thread, so the view changes are posted to the UI
     * thread. Nothing happens if the fragment is no longer attached to an activity.
     */
    public void showError(final String errorMsg){
        //runs in uiThread
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.hideLoading(true);
                    // Turning on retry is what lets the listener set in showLoadingView restart
                    // loadData.
                    loadingView.setRetryEnabled(true);
                    loadingView.showError("", errorMsg);
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Hides the spinner and ends any pull-to-refresh on the UI thread, and is skipped when the
     * fragment is detached.
     */
    public void stopLoading() {
        //runs in uiThread
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.hideLoading(true);
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }
    // endregion

    // region api functions
    private void sendRequest(int requestId) {
        // Each case sets up one GET task with the activity context, an endpoint URL and the app
        // headers, then starts it. An id with no matching case sends nothing.
        switch (requestId) {
            case recipientListRequestId :
                RecipientListFetchTask task = new RecipientListFetchTask();
                task.setContext(getActivity());
                task.setUrl(getApiManager().getRecipientListUrl(), getBaseActivity());
                task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                task.setMethod("get");
                // Reading the profile id requires userLogin to be set beforehand. The status
                // parameter limits the list to recipients awaiting verification, whose number
                // becomes the Approve Recipient count.
                task.addParam("user_profile_id", userLogin.getResult().getId());
                task.addParam("status", "pending_verify");
                task.execute();
                break;
            case pendingTransactionRequestId :
                PendingTransactionFetchTask pendingTransactionFetchTask = new PendingTransactionFetchTask();
                pendingTransactionFetchTask.setContext(getActivity());
                pendingTransactionFetchTask.setUrl(getApiManager().getPendingTransactionUrl(), getBaseActivity());
                pendingTransactionFetchTask.setMethod("get");
                pendingTransactionFetchTask.addParam("user_profile_id", userLogin.getResult().getId());
                pendingTransactionFetchTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                pendingTransactionFetchTask.execute();
                break;
            case remittanceServiceRequestId :
                RemittanceServiceFetchTask remittanceServiceFetchTask = new RemittanceServiceFetchTask();
                remittanceServiceFetchTask.setContext(getActivity());
                // This endpoint comes from the ApiService singleton, while the other cases get
                // theirs from getApiManager.
                remittanceServiceFetchTask.setUrl(ApiService.getInstance(getActivity()).getRemittanceServiceUrl(), getBaseActivity());
                remittanceServiceFetchTask.setMethod("get");
                remittanceServiceFetchTask.setContext(getActivity());
                remittanceServiceFetchTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                remittanceServiceFetchTask.execute();
                break;
            case remitCompanyRequestId :
                RemitCompanyFetchTask remitCompanyFetchTask = new RemitCompanyFetchTask();
                remitCompanyFetchTask.setContext(getActivity());
                remitCompanyFetchTask.setUrl(getApiManager().getRemittanceCompanyUrl(), getBaseActivity());
                remitCompanyFetchTask.setMethod("get");
                remitCompanyFetchTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                remitCompanyFetchTask.execute();
                break;
            case settingRequestId :
                SettingFetchTask settingFetchTask = new SettingFetchTask();
                settingFetchTask.setContext(getActivity());
                settingFetchTask.setUrl(getApiManager().getSettingUrl(), getBaseActivity());
                settingFetchTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                settingFetchTask.setMethod("get");
                settingFetchTask.execute();
                break;
        }
    }

    // region - region store and fetch
    private class RemittanceServiceFetchTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // The reply is parsed only if the shared validity check passes. Status 4201 counts as
            // success: the service is kept in the field that is passed to child screens and is
            // also stored in the session. Any other status throws the server message, which
            // catchError hands to showError.
            if (AppUtils.isValidResponse(response, getActivity(), RemitLandingFragment.this)) {
                AppUtils.getErrorMessage(getActivity(), response);
                Gson gson;
                try {
                    gson = new GsonBuilder().create();
                    remittanceService = gson.fromJson(response.body, RemittanceService.class);
                    if (remittanceService.getStatusCode() == 4201) {
                        SessionManager.getInstance(getActivity()).setRemittanceService(remittanceService);
                    } else {
                        throw new Exception(remittanceService.getMessage());
                    }
                } catch (Exception e) {
                    showError(e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    private class RemitCompanyFetchTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (AppUtils.isValidResponse(response, getActivity(), RemitLandingFragment.this)) {
                // The error message is read before parsing, and on any failure the loading view
                // shows that message rather than the exception text.
                String errorMessage = AppUtils.getErrorMessage(getActivity(), response);
                Gson gson;
                try {
                    gson = new GsonBuilder().create();
                    AgentRemittanceCompany remittanceCompany = gson.fromJson(response.body, AgentRemittanceCompany.class);
                    if (remittanceCompany.getStatusCode() == 4880) {
                        // A required-face-to-face value of "1" (case ignored) sets the flag; any
                        // other value clears it. The flag is set before buildMenu so the menu's
                        // handler uses the fresh value.
                        if (remittanceCompany.getResult().getRequiredFaceToFaceRecipient().equalsIgnoreCase("1")) {
                            faceToFaceRequired = true;
                        } else {
                            faceToFaceRequired = false;
                        }
                        SessionManager.getInstance(getActivity()).setRemittanceCompany(remittanceCompany);

                        // build the landing menu
                        buildMenu();
                    } else {
                        throw new Exception(remittanceCompany.getMessage());
                    }
                } catch (Exception e) {
                    loadingView.showError("", errorMessage);
                }
            }
        }
    }

    private class PendingTransactionFetchTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (AppUtils.isValidResponse(response, getActivity(), RemitLandingFragment.this)) {
                Gson gson;
                try {
                    gson = new GsonBuilder().create();
                    PendingTransaction pendingTransaction = gson.fromJson(response.body, PendingTransaction.class);
                    // Status 4130 takes the number of returned transactions, so a result with 2
                    // entries makes orderCount 2. Status 4131 is treated as an empty list: the
                    // count is zero and loading stops without an error. Any other status zeroes
                    // the count and shows the server message through showError.
                    if (pendingTransaction.getStatusCode() == 4130) {
                        orderCount = pendingTransaction.getResult().size();
                        stopLoading();
                    } else if (pendingTransaction.getStatusCode() == 4131) {
                        orderCount = 0;
                        stopLoading();
                    } else {
                        orderCount = 0;
                        throw new Exception(pendingTransaction.getMessage());
                    }

                    // check whether order tab menu is loaded
                    if (adapter != null && remitLandings != null) {
                        for (RemitLanding remitLanding: remitLandings) {
                            if (remitLanding.getHeader().compareToIgnoreCase(headerOrders) == 0) {
                                for (Item item : remitLanding.getItems()) {
                                    if (item.getTitle().compareToIgnoreCase(titlePendingOrder) == 0) {
                                        item.setCount(orderCount);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    showError(e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    private class RecipientListFetchTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (AppUtils.isValidResponse(response, getActivity(), RemitLandingFragment.this)) {
                Gson gson;
                try {
                    gson = new GsonBuilder().create();
                    RemcoRecipientList remcoRecipientList = gson.fromJson(response.body, RemcoRecipientList.class);
                    // Status 4334 takes the size of the returned list. Every other status sets the
                    // count to zero without showing an error.
                    if (remcoRecipientList.getStatusCode() == 4334) {
                        recipientCount = remcoRecipientList.getResult().size();
                    } else {
                        recipientCount = 0;
                    }

                    // check whether recipient menu is loaded
                    if (adapter != null && remitLandings != null) {
                        // This handles a reply that arrives after the menu is built by updating
                        // the existing item in place. A reply that arrives earlier only sets
                        // recipientCount, which buildMenu() reads when it creates the
                        // menu.
                        for (RemitLanding remitLanding: remitLandings) {
                            if (remitLanding.getHeader().compareToIgnoreCase(headerRecipients) == 0) {
                                for (Item item : remitLanding.getItems()) {
                                    if (item.getTitle().compareToIgnoreCase(titleApproveRecipient) == 0) {
                                        item.setCount(recipientCount);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    showError(e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    private class SettingFetchTask extends AsyncRequestTask {

        /**
         * Like the other tasks, this shows the shared loading view as soon as the request starts.
         */
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (AppUtils.isValidResponse(response, getActivity(), RemitLandingFragment.this)) {
                // The spinner is hidden before parsing, so an invalid or unparsable body leaves no
                // loading state behind.
                loadingView.hideLoading();
                AppUtils.getErrorMessage(getActivity(), response);
                Gson gson;
                try {
                    gson = new GsonBuilder().create();
                    setting = gson.fromJson(response.body, Setting.class);
                    // The setting is kept in the field whatever its status, but it is stored in
                    // the session only when the status is 4165. Parse failures are only printed,
                    // and the user sees no error.
                    if (setting.getStatusCode() == 4165) {
                        SessionManager.getInstance(getActivity()).setSetting(setting);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    // endregion
    // endregion
}
