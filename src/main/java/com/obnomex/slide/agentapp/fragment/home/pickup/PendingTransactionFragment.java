/*
 * Lists the user's pending transactions before a new remittance starts, or goes straight to the
 * remittance screen when there is nothing to list. onViewCreated sends one request keyed by the
 * user's profile id. PendingTransactionLoader reads the agent login from the session when the
 * request starts and uses it to filter the response. Each listed row opens ConfirmPaymentFragment
 * for that transaction. userLogin, navigator and remittanceService must be set before the view is
 * created, because the request and openRemittance read them.
 */
package com.obnomex.slide.agentapp.fragment.home.pickup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.adapter.PendingTransactionAdapter;
import com.obnomex.slide.agentapp.fragment.home.recipients.ConfirmPaymentFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.RemittanceFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.pendingtransaction.PendingTransaction;
import com.obnomex.slide.agentapp.model.pendingtransaction.Result;
import com.obnomex.slide.agentapp.model.remittance_service.RemittanceService;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class PendingTransactionFragment extends SuperRootFragment {
    private Toolbar toolbar;
    private TextView titleView;
    private ListView lv;
    private LoadingCompound ld;
    private View rootView;
    private RelativeLayout RLRoot;
    private LinearLayout LLEmpty;
    private TextView tvInfo;

    private UserLogin userLogin;
    private HomeTabFragment navigator;
    private RemittanceService remittanceService;
    private PendingTransactionAdapter transactionAdapter;
    private FloatingActionButton fab;

    private ArrayList<Result> transactionResults;
    private PendingTransaction pendingTransaction;
    private AgentLogin agentLogin;

    /**
     * True only between opening the exit dialog and pressing one of its buttons.
     */
    private boolean exiting = false;
    /**
     * The number of rows last put in the list, or 0 after a response with nothing to show.
     */
    private int transactionCount = 0;

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setRemittanceService(RemittanceService remittanceService) {
        this.remittanceService = remittanceService;
    }

    private void initViews() {
        RLRoot = rootView.findViewById(R.id.RLRoot);
        ld = rootView.findViewById(R.id.ld);

        toolbar = rootView.findViewById(R.id.toolbar);
        // The toolbar back button hands off to the activity's onBackPressed.
        AppUtils.setupToolbar(getActivity(), toolbar, backListener, this, false);

        titleView = rootView.findViewById(R.id.tbTitle);
        lv = rootView.findViewById(R.id.lv);
        LLEmpty = rootView.findViewById(R.id.LLEmpty);
        tvInfo = rootView.findViewById(R.id.tvInfo);
        fab = rootView.findViewById(R.id.fabAdd);

        fab.setVisibility(View.GONE);
    }

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
        }
    };

    /**
     * super.onBackPressed is never called. The screen is left only by confirming, which sends the
     * activity to home; cancelling keeps the screen open.
     */
    @Override
    public void onBackPressed() {
        exiting = true;
        AppHelper.showConfirmDialog(getActivity(), "Are you sure, you want to exit from Send Overseas?",
                new AppHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        exiting = false;
                        getBaseActivity().showHome();
                    }
                }, new AppHelper.CancelCallback() {
                    @Override
                    public void onCancel() {
                        exiting = false;
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pending_transaction_list, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // 10109901 is the only value fetchUserProfile acts on.
        fetchUserProfile(10109901);
    }

    /**
     * Pushes the remittance screen with the same user, navigator and service, and saves the user
     * login to the session first.
     */
    private void openRemittance() {
        RemittanceFragment remit_fragment = new RemittanceFragment();
        // transactionCount is non-zero here only if an earlier response filled the list. On a
        // first load that finds nothing, it is 0 and exitOnBack is not set.
        if (transactionCount > 0) {
            remit_fragment.setExitOnBack(true);
        }
        remit_fragment.setUserLogin(userLogin);
        SessionManager.getInstance(getActivity()).saveUserLogin(userLogin);
        remit_fragment.setNavigator(navigator);
        remit_fragment.setRemittanceService(remittanceService);
        remit_fragment.setTransitionAnimation(9, 4);
        navigator.pushFragment(remit_fragment);
        // Cleared after the push, so the parsed response is not kept once the remittance screen is
        // shown.
        pendingTransaction = null;
    }

    private void fetchUserProfile(int code) {
        if (code == 10109901) {
            PendingTransactionLoader loader = new PendingTransactionLoader();
            loader.setContext(getActivity());
            loader.setUrl(getApiManager().getPendingTransactionUrl(), getBaseActivity());
            loader.setMethod("get");
            loader.addParam("user_profile_id", userLogin.getResult().getId());
            loader.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            loader.execute();
        }
    }

    private class PendingTransactionLoader extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            ld.showLoading();
            // Read when the request starts, and used by the filter in onResponse.
            agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (!AppUtils.isValidResponse(response, getActivity(), PendingTransactionFragment.this))
                return;

            ld.hideLoading();

            String message = AppUtils.getErrorMessage(getActivity(), response);

            try {
                Gson gson = new GsonBuilder().create();
                pendingTransaction = gson.fromJson(response.body, PendingTransaction.class);
                if (pendingTransaction.getStatusCode().intValue() == 4130) {
                    transactionResults = pendingTransaction.getResult();
                    // Starts empty. A null agentLogin keeps it empty, so the remittance screen
                    // opens.
                    ArrayList<Result> filtered = new ArrayList<>();
                    if (agentLogin != null) {
                        // home collections are only listed for the agent who scheduled them
                        for (Result result : transactionResults) {
                            if (result.getIsHomeCollection()) {
                                // A home collection with no scheduling account is dropped. For
                                // example, if one row is a home collection scheduled by another
                                // account and another row is not a home collection, only the
                                // second is kept and transactionCount becomes 1.
                                if (result.getScheduledByAccountID() != null) {
                                    if (agentLogin.getResult().getUser().getAccountID().equalsIgnoreCase(
                                            result.getScheduledByAccountID().toString())) {
                                        filtered.add(result);
                                    }
                                }
                            } else {
                                filtered.add(result);
                            }
                        }
                    }
                    // With no rows, lv gets no adapter or click handler, transactionCount is reset
                    // and the remittance screen opens instead.
                    if (filtered.size() > 0) {
                        transactionCount = filtered.size();
                        transactionAdapter = new PendingTransactionAdapter(getActivity(), filtered);
                        lv.setAdapter(transactionAdapter);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // position indexes the filtered list that backs the adapter, not
                                // transactionResults.
                                Result result = filtered.get(position);
                                ConfirmPaymentFragment confirm = new ConfirmPaymentFragment();
                                confirm.setUserLogin(userLogin);
                                confirm.setHomeNavigator(navigator);
                                confirm.setPendingTransaction(result);
                                navigator.pushFragment(confirm);
                            }
                        });
                    } else {
                        transactionCount = 0;
                        openRemittance();
                    }
                } else if (pendingTransaction.getStatusCode().intValue() == 4131) {
                    openRemittance();
                } else {
                    openRemittance();
                }
            } catch (Exception err) {
                // Parsing failures land here, such as a null body or a missing status code. The
                // error is shown inside the loading view, with the server message or else the
                // exception text.
                err.printStackTrace();
                if (!AppUtils.isEmpty(message)) {
                    ld.showError("", message);
                } else {
                    ld.showError("", err.getMessage());
                }
            }
        }
    }
}
