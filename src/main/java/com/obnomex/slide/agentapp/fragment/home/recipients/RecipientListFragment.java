/*
 * Shows a grid of the logged-in user's saved recipients and, when one is tapped, works out which
 * remittance service and cash-out payment modes apply before going on to collection-mode entry. On
 * view creation it reads session data and requests the recipient list, which is parsed off the
 * main thread into a grid whose first cell is an "add new" entry and whose flag URLs come from the
 * session country list. Tapping a saved recipient starts a chain of steps. Remittance services are
 * fetched, then the from and to currency codes and the service id are resolved. Payment modes for
 * that service are then fetched and matched against the session payment mode list, and
 * applyPaymentModes either fills in the recipient's collection info in place or pushes
 * CollectionModeFragment. The steps hand data to each other only through fields, so each step
 * relies on the previous one having set them.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.paymentmode.Result;
import com.obnomex.slide.agentapp.model.recipientlist.CollectionInfo;
import com.obnomex.slide.agentapp.model.recipientlist.NewRecipientList;
import com.obnomex.slide.agentapp.model.recipientlist.Recipient;
import com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode.CashOutPaymentMode;
import com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode.PaymentMode;
import com.obnomex.slide.agentapp.model.remittance_service.RemittanceService;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Extends SuperRootFragment, from which activityBackListener, getApiManager and getBaseActivity,
 * used below but not declared here, are inherited.
 */
public class RecipientListFragment extends SuperRootFragment {

    private TextView titleView;
    private GridView recipientGrid;
    /**
     * Layout inflated in onCreateView; initViews looks up every view inside it, so the ids used
     * there must exist in this layout.
     */
    private final int layoutId = R.layout.fragment_recipient_list;
    private LoadingCompound loadingView;
    private RecipientListAdapter adapter;
    private HomeTabFragment navigator;
    /**
     * Passed to CollectionModeFragment.setEditing; applyPaymentModes assigns it before each
     * openPaymentSelection call, so its value always matches the branch that opened the screen.
     */
    private boolean attributeMode = false;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Starts empty, so if the first recipient response is null the grid and label are hidden; each
     * non-null response replaces the whole list with a newly parsed one.
     */
    private ArrayList<Recipient> recipients = new ArrayList<>();
    private Toolbar toolbar;
    private UserLogin userLogin;
    private CountryList countryList;
    private PaymentModeList paymentModeList;
    private RemittanceService remittanceService;
    /**
     * The two currency codes and serviceId are recomputed from remittanceService after each
     * recipient tap; serviceId then becomes the id parameter of the payment mode request and is
     * handed to CollectionModeFragment.
     */
    private String fromCurrencyCode;
    private String toCurrencyCode;
    private String serviceId;
    private PaymentMode paymentMode;
    /**
     * Set only by a grid tap on a saved recipient; read by resolveToCurrencyCode and passed to
     * applyPaymentModes once the payment mode request completes.
     */
    private Recipient selectedRecipient;
    private ArrayList<CashOutPaymentMode> cashOutPaymentModes;
    /**
     * Session payment modes whose code matches a cash-out mode of the chosen service; rebuilt for
     * every payment mode response.
     */
    private ArrayList<Result> matchingPaymentModes;
    private TextView recentLabel;
    private View rootView;

    /**
     * Must be called before the user taps the grid, because every screen change here goes through
     * navigator.pushFragment.
     */
    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * Needs rootView from onCreateView, so it can only run from onViewCreated or later.
     */
    private void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener,
                this, false);

        titleView = (TextView) rootView.findViewById(R.id.tbTitle);
        recentLabel = (TextView) rootView.findViewById(R.id.tvRecent);
        recipientGrid = (GridView) rootView.findViewById(R.id.gvReci);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(
                R.id.coordinatorLayout);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // parent itself.
        rootView = inflater.inflate(layoutId, parent, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // Session data is read before the request because the request parameters use userLogin's
        // id, and response parsing uses countryList to look up flags.
        countryList = SessionManager.getInstance(getActivity()).getCountryList();
        paymentModeList = SessionManager.getInstance(getActivity()).getPaymentModeList();
        userLogin = SessionManager.getInstance(getActivity()).getUserLogin();
        // Request code 8779901 selects the recipient list request in startRequest8.
        startRequest8(8779901);

    }

    /**
     * Picks the first service whose from-code prefix, the text before the first "-", equals the
     * user's country ignoring case. For a from-code such as "XX-YYY" the prefix compared is "XX".
     * With no match, fromCurrencyCode keeps whatever value it had before.
     */
    private void resolveFromCurrencyCode() {
        String countryCode = userLogin.getResult().
                getHostAddress().getCountry();

        for (com.obnomex.slide.agentapp.model.remittance_service.Result result : remittanceService.getResult()) {
            if (result.getFromCountryCurrencyCode().split("[-]")[0].equalsIgnoreCase(countryCode)) {
                fromCurrencyCode = result.getFromCountryCurrencyCode();
                break;
            }
        }

    }

    /**
     * Clears toCurrencyCode, then sets it the same way, matching the to-code prefix against the selected
     * recipient's residing country. It must run after selectedRecipient is set by a grid tap.
     */
    private void resolveToCurrencyCode() {
        // A recipient with a null residing country never matches, because equalsIgnoreCase(null)
        // returns false, so toCurrencyCode ends up null.
        String countryCode = selectedRecipient.getResiding_country_code();
        toCurrencyCode = null;
        for (com.obnomex.slide.agentapp.model.remittance_service.Result result : remittanceService.getResult()) {
            if (result.getToCountryCurrencyCode().split("[-]")[0].equalsIgnoreCase(countryCode)) {
                toCurrencyCode = result.getToCountryCurrencyCode();
                break;
            }
        }

    }

    /**
     * Scans services in order. A service whose from-code and to-code both equal the resolved codes
     * sets serviceId to its id and stops the loop, while every non-matching service sets it to
     * null. If no service matches, the result is null. If the service list is empty, serviceId
     * keeps its previous value.
     */
    private void resolveServiceId() {
        for (com.obnomex.slide.agentapp.model.remittance_service.Result result : remittanceService.getResult()) {
            if (result.getFromCountryCurrencyCode().equals(fromCurrencyCode)) {
                if (result.getToCountryCurrencyCode().equals(toCurrencyCode)) {

                    try {
                        serviceId = result.getId();

                    } catch (Exception e) {
                        serviceId = null;
                        e.printStackTrace();
                    }
                    break;

                } else {
                    serviceId = null;

                }

            } else {
                serviceId = null;
            }


        }
    }

    /**
     * Prepares the recipient's collection info for the payment methods that matched. It chooses a
     * path by how many collection entries the recipient already has: none, more than one, or
     * exactly one. Each path either opens CollectionModeFragment or, when there is a single method
     * with no attributes, fills in the list directly without leaving this screen.
     */
    private void applyPaymentModes(ArrayList<Result> paymentMethods, Recipient selected) {
        try {
            // The recipient has no stored collection details. Several methods, or one method with
            // attributes, open the selection screen with editing set to true.
            if (selected.getCollectionInfo().isEmpty()) {
                if (!paymentMethods.isEmpty()) {
                    if (paymentMethods.size() > 1) {
                        attributeMode = true;
                        openPaymentSelection(paymentMethods, selected);
                    } else {
                        if (!paymentMethods.get(0).getAttribute().isEmpty()) {
                            attributeMode = true;
                            openPaymentSelection(paymentMethods, selected);
                        } else {
                            // With one attribute-less method, a placeholder entry is built that
                            // uses "-" for all four bank fields and that method's code.
                            JSONObject object = new JSONObject();
                            try {
                                object.put("bank_account", "-");
                                object.put("account_holder_name", "-");
                                object.put("bank_code", "-");
                                object.put("bank_name", "-");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            String option = object.toString();
                            CollectionInfo collectionInfo = new CollectionInfo();
                            collectionInfo.setOption(option);
                            collectionInfo.setPaymentCode(paymentMethods.get(0).getCode());
                            // Index 0 puts the new entry first; here the list was empty, so it
                            // becomes the only entry.
                            selected.getCollectionInfo().add(0, collectionInfo);
                            // Shows the loading view repeatedly and hides it on the last pass
                            for (int i = 0; i < 100; i++) {
                                if (i < 99) {
                                    loadingView.showLoading();
                                } else {
                                    loadingView.hideLoading();
                                }
                            }
                        }

                    }


                } else {
                    // An empty method list has nothing to offer, so the no-service dialog is
                    // shown.
                    showNoServiceError();
                }
            } else {
                // More than one stored entry. Several methods open the selection screen with
                // editing set to false.
                if (selected.getCollectionInfo().size() > 1) {
                    if (paymentMethods.size() > 1) {
                        attributeMode = false;
                        openPaymentSelection(paymentMethods, selected);
                    } else {
                        // The entries are copied and the list is cleared so that both following
                        // branches can rebuild it from the copy.
                        ArrayList<CollectionInfo> tempCollectionInfo =
                                new ArrayList<>(selected.getCollectionInfo());
                        selected.getCollectionInfo().clear();


                        if (!paymentMethods.get(0).getAttribute().isEmpty()) {
                            attributeMode = false;
                            // Restores the list exactly as it was, same order, before opening the
                            // selection screen.
                            selected.getCollectionInfo().addAll(tempCollectionInfo);
                            openPaymentSelection(paymentMethods, selected);
                        } else {

                            JSONObject object = new JSONObject();
                            try {
                                object.put("bank_account", "-");
                                object.put("bank_name", "-");
                                object.put("bank_code", "-");
                                object.put("account_holder_name", "-");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            CollectionInfo collectionInfo = new CollectionInfo();
                            collectionInfo.setOption(object.toString());
                            collectionInfo.setPaymentCode(paymentMethods.get(0).getCode());
                            // The new placeholder goes first and the old entries follow, so a list
                            // [c1, c2] becomes [placeholder, c1, c2].
                            selected.getCollectionInfo().add(collectionInfo);
                            selected.getCollectionInfo().addAll(tempCollectionInfo);

                        }


                    }
                } else {
                    // Exactly one stored entry; its option string is parsed as JSON. A malformed
                    // string throws, which the outer catch turns into the no-service dialog.
                    String option = selected.getCollectionInfo().get(0).getOption();
                    JSONObject object = new JSONObject(option);

                    String bank_account = "";
                    String bank_name = "";
                    String bank_code = "";
                    String account_holder_name = "";


                    // A key that is absent leaves its field as an empty string, and that sends the
                    // entry to the incomplete-details branch below.
                    if (object.has("bank_account")) {
                        bank_account = object.getString("bank_account");
                    }
                    if (object.has("bank_name")) {
                        bank_name = object.getString("bank_name");
                    }
                    if (object.has("bank_code")) {
                        bank_code = object.getString("bank_code");
                    }
                    if (object.has("account_holder_name")) {
                        account_holder_name = object.getString("account_holder_name");
                    }


                    // All four bank fields are present and non-empty.
                    if (!AppUtils.isEmpty(bank_account)
                            && !AppUtils.isEmpty(bank_name)
                            && !AppUtils.isEmpty(bank_code)
                            && !AppUtils.isEmpty(account_holder_name))
                    {
                        // All four fields equal to "-" is the placeholder written by the branches
                        // above, so the recipient has no real bank details yet.
                        if (bank_account.equalsIgnoreCase("-")
                                && bank_name.equalsIgnoreCase("-")
                                && bank_code.equalsIgnoreCase("-")
                                && account_holder_name.equalsIgnoreCase("-")) {
                            if (paymentMethods.size() > 1) {
                                attributeMode = false;
                                openPaymentSelection(paymentMethods, selected);
                            } else {
                                if (!paymentMethods.get(0).getAttribute().isEmpty()) {
                                    // Unlike the several-methods case just above, a single method
                                    // with attributes opens the screen with editing set to true.
                                    attributeMode = true;
                                    openPaymentSelection(paymentMethods, selected);
                                } else {
                                    // The new entry reuses the existing option JSON with the
                                    // single method's code and is placed before the old entry, so
                                    // [old] becomes [new, old].
                                    CollectionInfo collectionInfo = new CollectionInfo();
                                    collectionInfo.setOption(object.toString());
                                    collectionInfo.setPaymentCode(paymentMethods.get(0).getCode());
                                    CollectionInfo collectionInfo1 = selected.getCollectionInfo().get(0);
                                    selected.getCollectionInfo().clear();
                                    selected.getCollectionInfo().add(collectionInfo);
                                    selected.getCollectionInfo().add(collectionInfo1);

                                    for (int i = 0; i < 100; i++) {
                                        if (i < 99) {
                                            loadingView.showLoading();
                                        } else {
                                            loadingView.hideLoading();
                                        }
                                    }
                                }
                            }
                        } else {
                            // Real bank details are stored; every path here opens the selection
                            // screen with editing set to false.
                            if (paymentMethods.size() > 1) {
                                attributeMode = false;
                                openPaymentSelection(paymentMethods, selected);
                            } else {
                                if (!paymentMethods.get(0).getAttribute().isEmpty()) {
                                    attributeMode = false;
                                    openPaymentSelection(paymentMethods, selected);
                                } else {
                                    // Same rebuild as the placeholder case, [old] to [new, old],
                                    // but with no loading-view loop after it.
                                    CollectionInfo collectionInfo = new CollectionInfo();
                                    collectionInfo.setOption(object.toString());
                                    collectionInfo.setPaymentCode(paymentMethods.get(0).getCode());
                                    CollectionInfo collectionInfo1 = selected.getCollectionInfo().get(0);
                                    selected.getCollectionInfo().clear();
                                    selected.getCollectionInfo().add(collectionInfo);
                                    selected.getCollectionInfo().add(collectionInfo1);
                                }
                            }
                        }
                    } else {
                        // At least one bank field is missing or empty.
                        if (paymentMethods.size() > 1) {
                            attributeMode = false;
                            openPaymentSelection(paymentMethods, selected);
                        } else {
                            if (!paymentMethods.get(0).getAttribute().isEmpty()) {
                                attributeMode = true;
                                openPaymentSelection(paymentMethods, selected);
                            } else {
                                CollectionInfo collectionInfo = new CollectionInfo();
                                collectionInfo.setOption(object.toString());
                                collectionInfo.setPaymentCode(paymentMethods.get(0).getCode());
                                // Inserting at index 0 leaves the old entry second, the same order
                                // the clear-and-add rebuilds produce.
                                selected.getCollectionInfo().add(0, collectionInfo);
                            }
                        }
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNoServiceError();
        }


    }


    /**
     * Hands the current selection state to a new CollectionModeFragment. serviceId, userLogin and
     * navigator must already be set, since they are read here without checks.
     */
    private void openPaymentSelection(ArrayList<Result> paymentModeResult, Recipient selected) {
        CollectionModeFragment collectionModeFragment = new CollectionModeFragment();
        collectionModeFragment.setPaymentModeResults(paymentModeResult);
        collectionModeFragment.setHomeCallback(navigator);
        collectionModeFragment.setRemittanceServiceId(serviceId);
        collectionModeFragment.setRecipient(selected);
        collectionModeFragment.setUserProfileId(userLogin.getResult().getId());
        collectionModeFragment.setEditing(attributeMode);
        collectionModeFragment.setUserLogin(userLogin);
        collectionModeFragment.setRemittanceService(remittanceService);
        // The new screen is pushed through the home tab navigator, not through this fragment's own
        // manager.
        navigator.pushFragment(collectionModeFragment);
    }

    private void showNoServiceError() {
        AppUtils.showDialog(getActivity(), getString(R.string.slide_msg_oops),
                getString(R.string.slide_warning_no_remittance_service));

    }

    /**
     * Starts one of the three requests by code. Each response handler calls back into this method
     * with the next code, so the codes run in the order 8779901, then 8779902 after a tap, then
     * 8779903. An unknown code does nothing.
     */
    private void startRequest8(int requestCode) {
        switch (requestCode) {
            // Recipient list
            case 8779901: {
                RecipientListTask loadUserTask =
                        new RecipientListTask();
                loadUserTask.setUrl(
                        getApiManager().getRecipientListUrl(),
                        getBaseActivity()
                );
                loadUserTask.setMethod("get");
                loadUserTask.setContext(getActivity());
                loadUserTask.setHeaders(AppUtils.getHeaders(getActivity()));
                // Caching is turned on only for the recipient list, which is why RecipientListTask
                // checks whether the response it gets came from the cache.
                loadUserTask.setCacheEnabled(true);
                loadUserTask.addParam("user_profile_id", userLogin.getResult().getId());
                loadUserTask.execute();
                break;
            }
            // Remittance services
            case 8779902: {
                RemittanceServiceTask loadUserTask =
                        new RemittanceServiceTask();
                loadUserTask.setUrl(
                        ApiService.getInstance(getActivity()).getRemittanceServiceUrl(),
                        getBaseActivity()
                );
                loadUserTask.setMethod("get");
                loadUserTask.setContext(getActivity());
                loadUserTask.setHeaders(AppUtils.getHeaders(getActivity()));
                loadUserTask.execute();
                break;
            }
            // Payment modes of the selected remittance service
            case 8779903: {
                PaymentModeTask loadAllUsersTask = new PaymentModeTask();
                loadAllUsersTask.setUrl(
                        getApiManager().getPaymentModeUrl(), null);
                loadAllUsersTask.setContext(getActivity());
                loadAllUsersTask.setMethod("get");
                loadAllUsersTask.setHeaders(AppUtils.getHeaders(getActivity()));
                // serviceId may be null here when no service matched both currency codes.
                loadAllUsersTask.addParam("id", serviceId);
                loadAllUsersTask.execute();
                break;
            }
            default:
                break;
        }
    }


    /**
     * Loads recipients, builds the grid and its click handling. A saved recipient tap leads into
     * the remittance-service step.
     */
    private class RecipientListTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onRequestCancelled() {
            super.onRequestCancelled();
            loadingView.hideLoading();
        }

        @Override
        protected void onResponse(final JsonResponse response) {
            // The spinner is hidden before parsing begins, and the parsing then runs on a
            // background AsyncTask.
            loadingView.hideLoading();
            new AsyncTask<Void, Void, Void>() {
                boolean failed = false;
                // Filled only on the background thread and published to the recipients field in
                // onPostExecute, so the grid adapter never sees a list that is still being filled.
                final ArrayList<Recipient> parsed = new ArrayList<>();

                @Override
                protected Void doInBackground(Void... params) {

                    try {
                        if (response != null) {
                            if (AsyncRequestTask.isFromCache(RecipientListTask.this, response)) {
                                // The "updating" snackbar must be posted to the UI thread because
                                // this code runs inside doInBackground.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response != null) {
                                            AppUtils.showSnackbar(coordinatorLayout,
                                                    getString(R.string.updating),
                                                    null,
                                                    ContextCompat.getColor(getActivity(),
                                                            R.color.slide_primary_color),
                                                    Color.BLACK, Color.WHITE, null, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT);
                                        }
                                    }
                                });
                            }
                            try {
                                parsed.clear();
                                Gson gson = new GsonBuilder().create();
                                // A placeholder recipient marked as new is always added at index
                                // 0, before the body is parsed, so the grid shows an "add new"
                                // cell even when no recipients come back.
                                Recipient recipient = new Recipient();
                                recipient.setNewRecipient(true);
                                recipient.setAlias(getString(R.string.add_new));
                                recipient.setResiding_country_code(null);
                                recipient.setFlag_image_url(null);
                                parsed.add(recipient);

                                NewRecipientList recipientListJson =
                                        gson.fromJson(response.body,
                                                NewRecipientList.class);
                                // Saved recipients are appended only when the status code equals
                                // 4302. Any other status leaves just the placeholder in the list
                                // and does not mark the load as failed.
                                if (recipientListJson.getStatusCode() == 4302) {
                                    final ArrayList<Recipient> recipientLists =
                                            recipientListJson.getRecipients();


                                    for (int i = 0; i < recipientLists.size(); i++) {
                                        // Recipients with no residing country are still added,
                                        // just without a flag URL.
                                        if (recipientLists.get(i).getResiding_country_code() != null) {
                                            for (
                                                    com.obnomex.slide.agentapp.model.countrylist.Result result
                                                    : countryList.getResult()) {

                                                // The loop does not break, so if several country
                                                // entries match the code, the last one sets the flag
                                                // URL.
                                                if (result.getCode().equalsIgnoreCase
                                                        (recipientLists.get(i)
                                                                .getResiding_country_code())) {

                                                    // When the getS() URL carries the security-token
                                                    // query key, only the text before the first "?" is
                                                    // kept, so "path?query" becomes "path". Otherwise
                                                    // the getO() value is used as it is.
                                                    if (result.getFlagImageUrl()
                                                            .getUrl().getS().contains("x-amz-security-token=")) {
                                                        String keyString = result.getFlagImageUrl()
                                                                .getUrl().getS().split("\\?")[0];
                                                        recipientLists.get(i).setFlag_image_url(keyString);
                                                    } else {
                                                        recipientLists.get(i).setFlag_image_url
                                                                (result.getFlagImageUrl()
                                                                        .getUrl().getO());
                                                    }
                                                }
                                            }
                                        }
                                        // Every recipient is added whether or not a country
                                        // matched.
                                        parsed.add(recipientLists.get(i));
                                    }


                                }
                            } catch (Exception e) {
                                failed = true;

                            }
                        }
                    } catch (Exception e) {
                        failed = true;
                    }
                    return null;
                }


                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // A null response keeps the previous list, which at first load is the empty
                    // initial list.
                    if (response != null) {
                        recipients = parsed;
                    }


                    try {

                        // An empty list hides both the grid and the "recent" label.
                        if (recipients.size() > 0) {
                            recipientGrid.setVisibility(View.VISIBLE);
                            recentLabel.setVisibility(View.VISIBLE);
                        } else {
                            recipientGrid.setVisibility(View.GONE);
                            recentLabel.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        failed = true;
                    }

                    if (failed) {
                        try {
                            if (response != null) {
                                // The error snackbar is shown only for a non-null response, since
                                // the message is taken from that response.
                                AppUtils.showSnackbar(coordinatorLayout,
                                        AppUtils.getErrorMessage(getActivity(), response),
                                        null,
                                        ContextCompat.getColor(getActivity(),
                                                R.color.slide_primary_color),
                                        Color.BLACK, Color.WHITE, null, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A new adapter is built for each response. Its listener reads the recipients
                    // field when clicked, so it always indexes the most recently published list.
                    adapter = new RecipientListAdapter(recipients,
                            getActivity(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // The clicked view's tag holds its position as text. A
                                        // missing or non-numeric tag throws, and the catch below
                                        // only logs it.
                                        int pos =
                                                Integer.parseInt(view.getTag().toString());
                                        AppUtils.hideKeyboard(getActivity());
                                        ImageLoader.hideKeyboard(getActivity());
                                        // The "add new" placeholder opens AddRecipientFragment
                                        // with no recipient to edit.
                                        if (recipients.get(pos).isNewRecipient()) {


                                            AddRecipientFragment addRecipientFragment =
                                                    new AddRecipientFragment();
                                            addRecipientFragment.setUserLogin(userLogin);
                                            addRecipientFragment.setEditRecipient(null);
                                            addRecipientFragment.setRecipientDetails(null);
                                            addRecipientFragment.setNavigator(navigator);
                                            addRecipientFragment.setRemittanceService(remittanceService);
                                            navigator.pushFragment(addRecipientFragment);


                                        } else {

                                            // The selection is stored before the chain starts
                                            // because later steps read it from this field, not
                                            // from the click.
                                            selectedRecipient = recipients.get(pos);


                                            startRequest8(8779902);


                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                    recipientGrid.setAdapter(adapter);


                }
            }.execute();
        }


    }

    /**
     * Fetches remittance services after a recipient tap, stores them in the session and resolves
     * the currency codes and service id before requesting payment modes.
     */
    private class RemittanceServiceTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(final JsonResponse response) {
            // Responses that AppUtils.isValidResponse rejects end the chain here.
            if (!AppUtils.isValidResponse(response, getActivity(),
                    RecipientListFragment.this)) {
                return;
            }
            if (response != null) {
                try {
                    Gson gson = new GsonBuilder().create();
                    remittanceService =
                            gson.fromJson(response.body,
                                    RemittanceService.class);

                    // Only status 4201 continues the chain; any other status throws so that the
                    // catch below reports the error.
                    if (remittanceService.getStatusCode().intValue() == 4201) {

                        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {


                                // The session stores the id of the first service in the list,
                                // which can differ from the serviceId resolved for this recipient.
                                SessionManager.getInstance(getActivity()).setRemittanceServiceId(
                                        remittanceService.getResult().get(0).getId());

                                SessionManager.getInstance(getActivity()).setRemittanceService(remittanceService);

                                // The order matters: resolveServiceId compares against both
                                // currency codes, so those must be resolved first.
                                resolveFromCurrencyCode();
                                resolveToCurrencyCode();
                                resolveServiceId();

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);

                                // Runs on the main thread after the resolves complete, so the
                                // payment mode request always sees the new serviceId.
                                startRequest8(8779903);


                            }
                        });


                    } else {
                        throw new Exception(getResources()
                                .getString(R.string.show_error));
                    }
                } catch (Exception e) {
                    // Clearing the service prevents a partly parsed object from being used later.
                    remittanceService = null;
                    loadingView.showError("", AppUtils.getErrorMessage(getActivity(), response));
                    getBaseActivity().hideSoftKeyboard();
                    AppUtils.showMessage(getActivity(),
                            AppUtils.getErrorMessage(getActivity(), response));

                }
            } else {
                loadingView.showError();

            }
        }

    }

    /**
     * Fetches payment modes for serviceId, keeps the session payment modes that match a cash-out
     * code, and passes them to applyPaymentModes.
     */
    private class PaymentModeTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // Hidden before the validity check so that a rejected response does not leave the
            // spinner showing.
            loadingView.hideLoading();
            if (!AppUtils.isValidResponse(response, getActivity(),
                    RecipientListFragment.this)) {
                return;
            }
            if (response != null) {
                try {
                    Gson gson = new GsonBuilder().create();
                    paymentMode =
                            gson.fromJson(response.body,
                                    PaymentMode.class);

                    // Unlike the other endpoints, this status is a string, "9200". Both cash-in
                    // and cash-out lists must be non-empty to continue. Every failure throws and
                    // is logged, then an error message is shown to the user.
                    if (paymentMode.getStatusCode().equalsIgnoreCase("9200")) {

                        if (paymentMode.getResult().getCashInPaymentMode().size() > 0) {

                            if (paymentMode.getResult().getCashOutPaymentMode().size() > 0) {

                                cashOutPaymentModes =
                                        paymentMode.getResult().getCashOutPaymentMode();
                                // A new list for each response, so matches from an earlier tap are
                                // not carried over.
                                matchingPaymentModes = new ArrayList<>();

                                if (paymentModeList != null) {

                                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(Void... voids) {
                                            // Matches are kept in the order of the session list.
                                            // For session modes [A, B, C] and cash-out codes [b,
                                            // c], the result is [B, C]. A session mode is added
                                            // once for each cash-out entry that has its code, so
                                            // repeated codes add it again.
                                            for (
                                                    Result mPaymentMode
                                                    : paymentModeList.getResult()
                                            ) {

                                                for (CashOutPaymentMode cashOutPaymentMode
                                                        : cashOutPaymentModes) {

                                                    if (cashOutPaymentMode
                                                            .getPaymentCode()
                                                            .equalsIgnoreCase(mPaymentMode.getCode())) {

                                                        matchingPaymentModes.add(mPaymentMode);
                                                    }

                                                }

                                            }
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {
                                            super.onPostExecute(aVoid);
                                            // With no common codes between the session and the
                                            // service, the no-service dialog is shown instead of
                                            // any collection screen.
                                            if (matchingPaymentModes.size() > 0) {
                                                applyPaymentModes(matchingPaymentModes, selectedRecipient);
                                            } else {
                                                showNoServiceError();
                                            }
                                        }
                                    });
                                } else {
                                    // Without a session payment mode list there is nothing to
                                    // match against, so this is treated like a failed response.
                                    throw new Exception(getString
                                            (R.string.error_getting_payment_mode));
                                }
                            } else {
                                throw new Exception(getString(R.string.error_getting_payment_mode));
                            }
                        } else {
                            throw new Exception(getString(R.string.error_getting_payment_mode));
                        }
                    } else {
                        throw new Exception(getString(R.string.error_getting_payment_mode));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showMessage(getActivity(), getString(R.string.error_getting_payment_mode));
                }
            } else {
                // A null response shows the loading view's default error.
                loadingView.showError();
            }

        }


    }

}
