/*
 * Shows the agent's recipients with one verification status, sorted by alias, and lets the agent
 * edit, verify or reject each one. The host sets the login, service, navigator, filter and action
 * flag before the view is created. onViewCreated binds the views and starts the list fetch. Each
 * server call is an AsyncRequestTask subclass built in dispatchRequest and keyed by a request
 * number. After a verify or reject call succeeds, the fragment fetches the list again. The shared
 * selectedRecipient field carries the tapped row from the adapter callbacks into the verify and
 * reject requests.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.SimpleJSON;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.recipientdetails.RecipientDetails;
import com.obnomex.slide.agentapp.model.remco_recipient.RemcoRecipientList;
import com.obnomex.slide.agentapp.model.remco_recipient.Result;
import com.obnomex.slide.agentapp.model.remittance_service.RemittanceService;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.l4digital.fastscroll.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Relies on its setters being called before the view is created, since dispatchRequest reads
 * userLogin and statusFilter as soon as onViewCreated runs.
 */
public class VerifyRecipientsFragment extends SuperRootFragment {

    private final int layoutId = R.layout.fragment_verify_recipients;
    private View rootView;
    private HomeTabFragment homeNavigator;
    private UserLogin userLogin;
    private RemittanceService remittanceService;
    //Recipient List
    private RemcoRecipientList remcoRecipientList;
    private RecipientStatusAdapter recipientAdapter;
    /**
     * Set by an adapter callback just before request 22 or 23, or before an edit dialog opens;
     * both requests read its id, so they must not be dispatched while it is still null.
     */
    private Result selectedRecipient;
    /**
     * 0, 1 and 2 select the pending, verified and failed statuses in dispatchRequest; any other
     * value sends the list request with no status parameter at all.
     */
    private int statusFilter = 0;
    private FastScrollRecyclerView recipientList;
    //Country list
    private CountryList countryList;
    private LoadingCompound loadingView;
    /**
     * Passed on to the adapter as its approval-button flag each time the list is rebuilt.
     */
    private boolean showVerifyActions = false;

    /**
     * Used both to push the edit screens and to hand navigation on to them.
     */
    public void setHomeNavigator(
            HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    /**
     * Also forwarded to the adapter and used to pick the empty-list message, so it must match one
     * of 0, 1 or 2 for those to line up.
     */
    public void setStatusFilter(int statusFilter) {
        this.statusFilter = statusFilter;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setRemittanceService(RemittanceService remittanceService) {
        this.remittanceService = remittanceService;
    }

    public void setShowVerifyActions(boolean showVerifyActions) {
        this.showVerifyActions = showVerifyActions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before the load starts, because showLoadingView reads
        // loadingView at once.
        initViews();
        // Read from the session after the views are bound and before the fetch begins.
        countryList = SessionManager.getInstance(getActivity()).getCountryList();
        loadRecipients();
    }

    private void initViews() {
        recipientList = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerview);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
    }

    /**
     * Starts the loading view and fetches the list (request 21). Through the listener set in
     * showLoadingView, this also runs again whenever onStartLoading fires.
     */
    private void loadRecipients() {
        showLoadingView();
        dispatchRequest(21);
    }

    /**
     * Also public, so callers outside this class can put the loader up and arm the same reload
     * listener.
     */
    public void showLoadingView() {
        loadingView.showLoading();
        loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
            @Override
            public void onStartLoading() {
                loadRecipients();
            }
        });
    }

    /**
     * Does nothing once the fragment has lost its activity, which can happen when a response
     * arrives after the user leaves. Otherwise the work is posted to the UI thread, so a caller on
     * any thread can use it.
     */
    public void showError(final String errorMessage, final boolean retryEnabled) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loader is hidden first and the retry flag set before the error text is
                    // shown.
                    loadingView.hideLoading(true);
                    if (retryEnabled) {
                        loadingView.setRetryEnabled(true);
                    } else {
                        loadingView.setRetryEnabled(false);
                    }
                    loadingView.showError("", errorMessage);
                }
            });
        }
    }

    /**
     * Only the success branch of the list response calls this; the empty and error branches hide
     * the loader through showError instead.
     */
    public void stopLoading() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.hideLoading(true);
                }
            });
        }
    }

    /**
     * 21 fetches the list, 22 calls the verify URL and 23 calls the reject URL; any other number
     * does nothing. Each call builds a new task, so requests do not share state beyond this
     * fragment's fields.
     */
    public void dispatchRequest(int requestId) {
        switch (requestId) {
            case 21: // fetch the recipients with the selected status
                RecipientListRequest listRequest = new RecipientListRequest();
                listRequest.setContext(getActivity());
                listRequest.setUrl(getApiManager().getRecipientListUrl(), getBaseActivity());
                listRequest.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                listRequest.setMethod("get");
                // Every request is scoped by the logged-in agent's profile id, so userLogin and
                // its result must be set before the first dispatch.
                listRequest.addQueryParam("user_profile_id", userLogin.getResult().getId());
                // For example, statusFilter 1 adds status=verified to the GET query; a value
                // outside 0 to 2 adds nothing here.
                switch (statusFilter) {
                    case 0:
                        listRequest.addQueryParam("status", "pending_verify");
                        break;
                    case 1:
                        listRequest.addQueryParam("status", "verified");
                        break;
                    case 2:
                        listRequest.addQueryParam("status", "failed_verify");
                        break;
                }
                listRequest.execute();
                break;
            case 22:
                RecipientPostRequest postRequest = new RecipientPostRequest();
                postRequest.setContext(getActivity());
                postRequest.setUrl(getApiManager().getVerifyRecipientUrl(), getBaseActivity());
                postRequest.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                postRequest.setMethod("post");
                postRequest.addPostParam("user_profile_id", userLogin.getResult().getId());
                // selectedRecipient must already hold the row the agent tapped, or this throws
                // before the request is sent.
                postRequest.addPostParam("recipient_id", selectedRecipient.getId());
                postRequest.execute();
                break;
            case 23:
                RecipientActionRequest actionRequest = new RecipientActionRequest();
                actionRequest.setContext(getActivity());
                actionRequest.setUrl(getApiManager().getRejectRecipientUrl(), getBaseActivity());
                actionRequest.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                actionRequest.setMethod("post");
                actionRequest.addPostParam("user_profile_id", userLogin.getResult().getId());
                actionRequest.addPostParam("recipient_id", selectedRecipient.getId());
                actionRequest.execute();
                break;
        }
    }

    /**
     * Fetches the filtered list and builds the adapter. Status 4334 fills the list, 4333 shows an
     * empty message, and any other code becomes an error with retry.
     */
    private class RecipientListRequest extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            // Also puts the loader up for reloads started by the verify and reject responses,
            // which call dispatchRequest directly and skip showLoadingView.
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // An invalid response is left to AppUtils, and the list and loader stay as they were
            // here.
            if (AppUtils.isValidResponse(response, getActivity(), VerifyRecipientsFragment.this)) {
                // Read before parsing so that every failure branch below has a message to show,
                // even when the body cannot be parsed.
                String errorMsg = AppUtils.getErrorMessage(getActivity(), response);
                try {
                    Gson gson = new GsonBuilder().create();
                    remcoRecipientList = gson.fromJson(response.body, RemcoRecipientList.class);
                    if (remcoRecipientList.getStatusCode() == 4334) {
                        stopLoading();
                        final ArrayList<Result> results = remcoRecipientList.getResult();
                        // Sorts the result list in place by alias with String.compareTo, which is
                        // case-sensitive, so "Zed" comes before "amy". A null alias throws a
                        // NullPointerException, which the generic catch below turns into a
                        // retryable error.
                        Collections.sort(results, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareAliases((Result) o1, (Result) o2);
                            }

                            public int compareAliases(Result recipient1, Result recipient2) {
                                return recipient1.getRecipientAlias().compareTo(recipient2.getRecipientAlias());
                            }
                        });
                        // The callbacks run later on taps, so they read the fields at that time,
                        // not at build time.
                        recipientAdapter = new RecipientStatusAdapter(getActivity(), results,
                                new RecipientStatusAdapter.OnRecipientActionListener() {
                                    @Override
                                    public void onEditClick(int position) {
                                        //Fetch recipient to edit
                                        selectedRecipient = results.get(position);
                                        // Positive opens the basic-information editor, negative
                                        // opens the collection-mode editor and neutral only closes
                                        // the dialog.
                                        new MaterialDialog.Builder(getActivity())
                                                .title(getString(R.string.edit_recipient))
                                                .content(getString(R.string.what_would_you_like_to_edit))
                                                .neutralText(getString(R.string.cancel))
                                                .positiveText(getString(R.string.basic_information))
                                                .negativeText(getString(R.string.collection_mode))
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        dialog.dismiss();
                                                        //Recipient Details
                                                        RecipientDetails recipientDetails = new RecipientDetails();
                                                        recipientDetails.setResult(new com.obnomex.slide.agentapp.model.recipientdetails.Result());
                                                        recipientDetails.getResult().setId(selectedRecipient.getId());
                                                        recipientDetails.getResult().setCreatedAt(selectedRecipient.getCreatedAt());
                                                        recipientDetails.getResult().setRecipientType(selectedRecipient.getRecipientType());
                                                        recipientDetails.getResult().setRecipientUserProfileId(selectedRecipient.getUserProfileId());
                                                        recipientDetails.getResult().setRecipientDialingCode(selectedRecipient.getRecipientDialingCode());
                                                        recipientDetails.getResult().setRecipientMobileNumber(selectedRecipient.getRecipientMobileNumber());
                                                        recipientDetails.getResult().setRecipientAlias(selectedRecipient.getRecipientAlias());
                                                        recipientDetails.getResult().setPhotoImageUrl(selectedRecipient.getPhotoImageUrl());
                                                        recipientDetails.getResult().setIsActive(selectedRecipient.getIsActive());
                                                        recipientDetails.getResult().setIsInternational(selectedRecipient.getIsInternational());
                                                        recipientDetails.getResult().setAttributes(selectedRecipient.getAttributes());
                                                        recipientDetails.getResult().setCollectionInfo(null);
                                                        AddRecipientFragment recipientFragment = new AddRecipientFragment();
                                                        recipientFragment.setUserLogin(userLogin);
                                                        recipientFragment.setRecipientDetails(recipientDetails);
                                                        recipientFragment.setNavigator(homeNavigator);
                                                        recipientFragment.setRemittanceService(remittanceService);
                                                        // The edit screen is opened with the add mode
                                                        // constant together with the filled details object.
                                                        recipientFragment.setMode(AddRecipientFragment.modeAdd);
                                                        homeNavigator.pushFragment(recipientFragment);
                                                    }
                                                })
                                                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        dialog.dismiss();
                                                        // Configured to return to the previous screen after
                                                        // editing the tapped recipient's collection mode,
                                                        // using that recipient's id, dialing code and
                                                        // residential country.
                                                        CollectionModeFragment collectionModeFragment = new CollectionModeFragment();
                                                        collectionModeFragment.setUserLogin(userLogin);
                                                        collectionModeFragment.setHomeCallback(homeNavigator);
                                                        collectionModeFragment.setRemittanceService(remittanceService);
                                                        collectionModeFragment.setReturnToPrevious(true);
                                                        collectionModeFragment.setEditing(true);
                                                        collectionModeFragment.setDialingCode(selectedRecipient.getRecipientDialingCode());
                                                        collectionModeFragment.setRecipientId(selectedRecipient.getId());
                                                        collectionModeFragment.setCountryCode(selectedRecipient.getRecipientResidentialCountry());
                                                        collectionModeFragment.setFromRecipientFlow(true);
                                                        collectionModeFragment.setScreenType(2);
                                                        homeNavigator.pushFragment(collectionModeFragment);
                                                    }
                                                })
                                                .build()
                                                .show();
                                    }

                                    @Override
                                    public void onApproveClick(int position) {
                                        // Indexes remcoRecipientList's result list and then sends
                                        // the verify request (22).
                                        selectedRecipient = remcoRecipientList.getResult().get(position);
                                        dispatchRequest(22);
                                    }

                                    @Override
                                    public void onCheckClick(int position) {
                                        // Same indexing as approve, but sends request 23, which
                                        // posts to the reject URL.
                                        selectedRecipient = remcoRecipientList.getResult().get(position);
                                        dispatchRequest(23);
                                    }
                                });
                        // The adapter also gets the current filter, so it can match its rows to
                        // the status that was fetched.
                        recipientAdapter.setShowApprovalButtons(showVerifyActions);
                        recipientAdapter.setStatusFilter(statusFilter);
                        // A new layout manager is set on every successful load along with the new
                        // adapter, so a reload replaces the whole list.
                        recipientList.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recipientList.setAdapter(recipientAdapter);
                    } else if (remcoRecipientList.getStatusCode() == 4333) {
                        // no recipients with the selected status
                        if (statusFilter == 0) {
                            recipientList.setAdapter(null);
                            showError(getString(R.string.no_pending_recipients), false);
                        } else if (statusFilter == 1) {
                            recipientList.setAdapter(null);
                            showError(getString(R.string.no_verified_recipients), false);
                        } else if (statusFilter == 2) {
                            recipientList.setAdapter(null);
                            showError(getString(R.string.no_failed_recipients), false);
                        } else {
                            showError(errorMsg, true);
                        }
                    } else {
                        // Caught by the generic handler below, which shows errorMsg with retry
                        // enabled, not this exception's text.
                        throw new Exception(getString(R.string.unexpected_result_from_server));
                    }
                } catch (JsonSyntaxException e) {
                    showError(errorMsg, true);
                    e.printStackTrace();
                } catch (Exception e) {
                    showError(errorMsg, true);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the reject call that onCheckClick sends. Status 4331 reloads the list so the
     * rejected recipient leaves the current filter; any other code shows the server's message in a
     * dialog.
     */
    private class RecipientActionRequest extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // Hides the loader before the validity check, so it goes away even when AppUtils
            // rejects the response.
            loadingView.hideLoading();
            if (AppUtils.isValidResponse(response, getActivity(), VerifyRecipientsFragment.this)) {
                String errorMsg = AppUtils.getErrorMessage(getActivity(), response);
                try {
                    Gson gson = new GsonBuilder().create();
                    SimpleJSON simpleJSON = gson.fromJson(response.body, SimpleJSON.class);
                    if (simpleJSON.getStatusCode() == 4331) {
                        dispatchRequest(21);
                    } else {
                        AppHelper.showMessageDialog(getActivity(), errorMsg);
                    }
                } catch (Exception e) {
                    // Falls back to a generic unknown-response dialog when the server gave no
                    // readable error message.
                    if (!AppUtils.isEmpty(errorMsg))
                        AppHelper.showMessageDialog(getActivity(), errorMsg);
                    else
                        AppHelper.showUnknownResponseError(getActivity());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the verify call that onApproveClick sends. Status 4301 reloads the list; any other
     * code shows the server's message.
     */
    private class RecipientPostRequest extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (AppUtils.isValidResponse(response, getActivity(), VerifyRecipientsFragment.this)) {
                // Unlike the reject handler, the loader is hidden only for a valid response;
                // otherwise it stays up for AppUtils to handle.
                loadingView.hideLoading();
                String errorMsg = AppUtils.getErrorMessage(getActivity(), response);
                try {
                    Gson gson = new GsonBuilder().create();
                    SimpleJSON simpleJSON = gson.fromJson(response.body, SimpleJSON.class);
                    if (simpleJSON.getStatusCode() == 4301) {
                        dispatchRequest(21);
                    } else {
                        AppHelper.showMessageDialog(getActivity(), errorMsg);
                    }
                } catch (Exception e) {
                    // Same fallback as the reject handler: the server's message if there is one,
                    // otherwise a generic dialog.
                    if (!AppUtils.isEmpty(errorMsg))
                        AppHelper.showMessageDialog(getActivity(), errorMsg);
                    else
                        AppHelper.showUnknownResponseError(getActivity());
                    e.printStackTrace();
                }
            }
        }
    }
}
