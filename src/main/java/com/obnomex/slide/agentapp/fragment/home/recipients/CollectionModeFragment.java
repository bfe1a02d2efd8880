/*
 * Shows a recipient's payment modes as an expandable list and lets the user pick a saved
 * collection option or add and edit one. Callers configure it through the setters before it is
 * shown; when no payment mode list is supplied, country and remittance-service data is read from
 * the session in a background task, and then the service's payment modes are requested from the
 * server. Expanding a group either fetches that mode's saved collection info or builds a
 * placeholder option. Tapping a row opens CollectionInfoFormFragment or completes the choice. The
 * choice is completed through saveCollectionInfo, which hands the recipient back to the
 * RemittanceFragment, or through openNextScreen, which pushes the next screen. The editing and
 * pending flags and the selected group and child indices are shared between the listeners, the
 * lifecycle callbacks and the response handlers.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.SimpleJSON;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.paymentmode.Result;
import com.obnomex.slide.agentapp.model.recipientlist.CollectionInfo;
import com.obnomex.slide.agentapp.model.recipientlist.Recipient;
import com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode.CashOutPaymentMode;
import com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode.PaymentMode;
import com.obnomex.slide.agentapp.model.remittance.CollectionMode.CollectionMode;
import com.obnomex.slide.agentapp.model.remittance_service.RemittanceService;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * homeCallback and recipientPage are used without null checks when rows are tapped or a choice is
 * saved, so callers set them, together with a recipient or a recipient id and country code, before
 * the list is used.
 */
public class CollectionModeFragment extends SuperRootFragment {

    private View rootView;
    /**
     * Inflated once in onCreateView; every view lookup in initViews reads from the resulting
     * rootView.
     */
    private final int layoutId = R.layout.fragment_collection_mode;

    //view reference
    private ExpandableListView collectionList;
    private TextView titleView, editLabel;
    private PaymentModeAdapter adapter;
    private LoadingCompound loadingView;
    private AppCompatButton smsConfirmButton;
    private RelativeLayout rootLayout;
    private EditText smsCodeField;

    //parent reference & helper objects
    private HomeTabFragment homeCallback;
    /**
     * Filled from the session in loadCountryData. PaymentModeTask filters its entries against the
     * server's cash-out payment codes.
     */
    private PaymentModeList paymentModeList;
    private CountryList countryList;
    private UserLogin userLogin;
    private CountryCurrency countryCurrency;
    private String fromCountryCurrencyCode;
    private String toCountryCurrencyCode;
    private String toCountryCode;
    private RemittanceService remittanceService;
    private Recipient recipient;
    /**
     * The groups of the list. If a caller supplies it, onViewCreated shows it at once. Otherwise
     * PaymentModeTask builds it after the network call. Each entry also receives the collection
     * info that CollectionModeTask loads for it.
     */
    private ArrayList<Result> paymentModeResults;
    private RemittanceFragment recipientPage;
    private String countryCode;

    //selection & query parameter
    private int selectedGroup = -1;
    private String recipientId;
    private String collectionInfoId;
    private String remittanceServiceId;
    private String userProfileId5;
    private String paymentCode;
    private String dialingCode;
    private String sourceCurrency;
    private String sourceCountry;
    private String collectionOption;
    private final String smsSenderKey = "sms";
    private SmsReceiver smsReceiver = new SmsReceiver();
    /**
     * editing mirrors the Edit/Done label. pendingSelect makes onResume reload the group's
     * collection info and lets finishEditing complete a selection. pendingEdit picks which of
     * finishEditing's two branches runs and stops CollectionModeTask from adding the pending
     * option as a row.
     */
    private boolean editing = false, pendingSelect = false, pendingEdit = false;
    /**
     * Set on each child tap and read by onResume. selectedGroup is set by the group expand
     * listener instead, and the two can differ until a row in the expanded group is tapped.
     */
    private int selectedGroupIndex = -1;
    private int selectedChildIndex = -1;
    /**
     * Decides how saveCollectionInfo leaves. When true, recipientPage is pushed as a new fragment.
     * When false, the screen goes back.
     */
    private boolean returnToPrevious = false;
    /**
     * When true, picking an option skips saving into the recipient and calls openNextScreen
     * instead. It is also passed to the form as its notify-parent flag.
     */
    private boolean fromRecipientFlow = false;

    /**
     * openNextScreen compares screenType with TYPE_PAYMENT. Any other value, including the default
     * TYPE_COLLECTION, leads to the remittance landing screen.
     */
    public int TYPE_PAYMENT = 2, TYPE_COLLECTION = 1;
    private int screenType = TYPE_COLLECTION;


    public void setEditing(boolean status) {
        this.editing = status;
    }

    public void setHomeCallback(HomeTabFragment homeCallback) {
        this.homeCallback = homeCallback;
    }

    /**
     * Also derives userProfileId5 from the login, so userLogin and its result must be non-null
     * here. The id is sent with every collection-info request.
     */
    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
        setUserProfileId(userLogin.getResult().getId());
    }

    public void setUserProfileId(String userProfileId5) {
        this.userProfileId5 = userProfileId5;
    }

    public void setRemittanceServiceId(String id) {
        this.remittanceServiceId = id;
    }

    /**
     * Also copies the recipient's id into recipientId. Most later code still prefers the Recipient
     * object when it is set.
     */
    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
        setRecipientId(recipient.getId());
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setPaymentModeResults(ArrayList<Result> results) {
        this.paymentModeResults = results;
    }

    public void setCollectionOption(String collectionOption) {
        this.collectionOption = collectionOption;
    }

    public void setRecipientPage(RemittanceFragment recipientPage) {
        this.recipientPage = recipientPage;
    }

    public void setSource(String sourceCurrency) {
        this.sourceCurrency = sourceCurrency;
    }

    public void setCountryCodeInput(String sourceCountry) {
        this.sourceCountry = sourceCountry;
    }

    /**
     * Read by onResume: while true, each resume refetches collection info for the group at
     * selectedGroupIndex.
     */
    public void setPendingSelect(boolean status) {
        this.pendingSelect = status;
    }

    public void setPendingEdit(boolean status) {
        this.pendingEdit = status;
    }

    public void setRemittanceService(RemittanceService remittanceService) {
        this.remittanceService = remittanceService;
    }

    /**
     * Sets the child index that the form is told about. The child click listener overwrites it on
     * the next tap.
     */
    public void setSelectedChildIndex(int index) {
        this.selectedChildIndex = index;

    }

    public void setReturnToPrevious(boolean status) {
        this.returnToPrevious = status;
    }

    public void setFromRecipientFlow(boolean status) {
        this.fromRecipientFlow = status;
    }

    public void setScreenType(int type) {
        this.screenType = type;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    private void initViews() {

        //setup toolbar
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // The toolbar's back action goes through activityBackListener from the base fragment.
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        //setup components
        rootLayout = rootView.findViewById(R.id.RLRoot);
        collectionList = rootView.findViewById(R.id.exlv);
        titleView = rootView.findViewById(R.id.tvTitle);
        editLabel = rootView.findViewById(R.id.tvEdit);
        loadingView = rootView.findViewById(R.id.ld);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingSelect) {
            // selectedGroupIndex must already point into paymentModeResults, which it does once a
            // child row has been tapped. Its initial -1 would make get throw.
            paymentCode = paymentModeResults.get(selectedGroupIndex).getCode();
            requestApi(9902201);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // Label and title start in the mode given by setEditing. The label's click handler then
        // toggles between them.
        if (editing) {
            editLabel.setText(getString(R.string.done));
            titleView.setText(getString(R.string.slide_edit_collection_mode));
        } else {
            editLabel.setText(getString(R.string.edit));
            titleView.setText(getString(R.string.slide_select_collection_mode));
        }

        editLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the label text, not the editing flag, so whenever editing
                // changes the label must change with it, as startEditing and finishEditing
                // both do. The match ignores case.
                if (editLabel.getText().toString().equalsIgnoreCase(getString(R.string.edit)))
                    startEditing();
                else if (editLabel.getText().toString().equalsIgnoreCase(getString(R.string.done)))
                    finishEditing();
            }
        });
        // A list supplied by the caller skips the session lookups and the payment mode request
        // entirely.
        if (paymentModeResults != null) {
            showPaymentModes();
        } else {
            loadCountryData();
        }

    }

    private void showPaymentModes() {

        // The adapter reads paymentModeResults by reference. Later changes to an entry's
        // collection info show after the notify calls in CollectionModeTask.
        adapter = new PaymentModeAdapter(getActivity(), paymentModeResults);
        collectionList.setAdapter(adapter);
        collectionList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Saved so onResume can find the group again after the form fragment returns, and
                // so the form knows which row it is editing.
                selectedGroupIndex = groupPosition;
                selectedChildIndex = childPosition;
                com.obnomex.slide.agentapp.model.paymentmode.Result result = adapter.getResult(groupPosition);
                CollectionInfo collectionInfo = adapter.getCollectionInfo(groupPosition, childPosition);
                // New rows are the placeholders CollectionModeTask appends while editing. Tapping
                // one starts a blank form for that payment mode.
                if (collectionInfo.isNew()) {
                    //new collection mode option
                    if (!result.getAttribute().isEmpty()) {//collection mode that has fields to enter
                        // The form is for a new option, so finishEditing and CollectionModeTask
                        // treat any pending selection as a plain select, not an edit.
                        pendingEdit = false;
                        CollectionInfoFormFragment collectionInfoFormFragment = new CollectionInfoFormFragment();
                        collectionInfoFormFragment.setListener(homeCallback);
                        collectionInfoFormFragment.setAttributes(result.getAttribute());
                        // A full Recipient object takes precedence. Without one, the form gets
                        // only the country code and id passed in by the caller.
                        if (recipient != null) {
                            collectionInfoFormFragment.setRecipient(recipient);
                        } else {
                            collectionInfoFormFragment.setRecipientCountryCode(countryCode);
                            collectionInfoFormFragment.setRecipientId(recipientId);
                        }
                        collectionInfoFormFragment.setPaymentCode(result.getCode());
                        collectionInfoFormFragment.setParentListener(CollectionModeFragment.this);
                        collectionInfoFormFragment.setPosition(selectedGroupIndex);
                        collectionInfoFormFragment.setUserProfileId(userProfileId5);
                        collectionInfoFormFragment.setExtraInfo(sourceCountry);
                        // Only a true value is passed on, so the form keeps its own default
                        // otherwise.
                        if (fromRecipientFlow)
                            collectionInfoFormFragment.setNotifyParent(fromRecipientFlow);
                        homeCallback.pushFragment(collectionInfoFormFragment);
                    }
                } else {
                    // Outside editing mode a tap on an existing row selects it. In editing mode
                    // the same tap opens it for change.
                    if (editing) {
                        //existing collection mode edit/delete
                        if (!result.getAttribute().isEmpty()) {//collection mode that has fields to enter
                            // Kept on the fragment as well, because the delete request sends this
                            // id as collection_info_id.
                            collectionInfoId = collectionInfo.getId();
                            CollectionInfoFormFragment collectionInfoFormFragment = new CollectionInfoFormFragment();
                            collectionInfoFormFragment.setListener(homeCallback);
                            collectionInfoFormFragment.setAttributes(result.getAttribute());
                            if (recipient != null) {
                                collectionInfoFormFragment.setRecipient(recipient);
                            } else {
                                collectionInfoFormFragment.setRecipientCountryCode(countryCode);
                                collectionInfoFormFragment.setRecipientId(recipientId);
                            }
                            collectionInfoFormFragment.setPaymentCode(result.getCode());
                            collectionInfoFormFragment.setParentListener(CollectionModeFragment.this);
                            collectionInfoFormFragment.setPosition(selectedGroupIndex);
                            // Pre-fills the form with the saved option text. setUpdate and
                            // setResultPosition make the form update that row instead of adding
                            // one.
                            collectionInfoFormFragment.setExistingCollectionInfo(collectionInfo.getOption());
                            collectionInfoFormFragment.setUpdate(true);
                            collectionInfoFormFragment.setResultPosition(selectedChildIndex);
                            collectionInfoFormFragment.setExtraInfo(sourceCountry);
                            collectionInfoFormFragment.setCollectionInfoId(collectionInfoId);
                            collectionInfoFormFragment.setUserProfileId(userProfileId5);
                            if (fromRecipientFlow)
                                collectionInfoFormFragment.setNotifyParent(fromRecipientFlow);
                            homeCallback.pushFragment(collectionInfoFormFragment);
                        }

                    } else {
                        //select existing collection mode
                        if (!fromRecipientFlow) {
                            // The payment code comes from selectedGroup, the group last expanded,
                            // rather than from the tapped groupPosition. Because opening one group
                            // collapses the other, these normally point to the same group.
                            saveCollectionInfo(collectionInfo.getOption(), paymentModeResults.get(selectedGroup).getCode());
                        } else
                            openNextScreen();
                    }
                }
                // Returning false tells ExpandableListView the click was not consumed, so its
                // default child click handling still runs.
                return false;
            }
        });
        // Only one group stays open at a time. Opening a group also starts that payment mode's
        // action at once, so just expanding it can complete a selection.
        collectionList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //collapse the previously expanded group
                if (selectedGroup != -1 && groupPosition != selectedGroup)
                    collectionList.collapseGroup(selectedGroup);
                //perform selected payment mode action
                selectedGroup = groupPosition;
                // Stored in the field because requestApi reads paymentCode for the payment_code
                // query parameter.
                paymentCode = paymentModeResults.get(selectedGroup).getCode();
                // Modes with attributes have saved, user-entered collection info to load. Modes
                // without attributes are chosen immediately with a placeholder option.
                if (paymentModeResults.get(selectedGroup).getAttribute().size() > 0) {
                    //load saved collection info if payment mode requires collection mode attributes
                    requestApi(9902201);
                } else {//save user collection option as default
                    // Every field of the placeholder option is a dash, since a mode without
                    // attributes has nothing for the user to enter.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("bank_account", "-");
                        object.put("account_holder_name", "-");
                        object.put("bank_code", "-");
                        object.put("bank_name", "-");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String collectionOption = object.toString();
                    // Outside the recipient flow the placeholder is stored on the recipient.
                    // Inside it, the flow moves on without storing anything.
                    if (!fromRecipientFlow)
                        saveCollectionInfo(collectionOption, paymentCode);
                    else
                        openNextScreen();
                }
            }
        });
    }


    /**
     * Builds a CollectionInfo from the option text and payment code, prepends it to the
     * recipient's list and configures recipientPage to show that recipient's payment list. It then
     * leaves the screen. recipient and recipientPage must be non-null, and
     * recipient.getCollectionInfo() must return a modifiable list.
     */
    private void saveCollectionInfo(String collectionOption, String paymentCode) {
        //save collection mode
        CollectionInfo collectionInfo = new CollectionInfo();
        collectionInfo.setOption(collectionOption);
        collectionInfo.setPaymentCode(paymentCode);
        // Inserting at index 0 puts the newly chosen option first. For example, a list [A, B]
        // becomes [new, A, B].
        recipient.getCollectionInfo().add(0, collectionInfo);
        // The flags make recipientPage return to its list and show the payment list for this
        // recipient, without opening the detail view when it resumes.
        recipientPage.setForcePaymentList(true);
        recipientPage.setOpenDetailOnResume(false);
        recipientPage.setSelectedRecipient(recipient);
        recipientPage.setReturnToList(true);
        // With returnToPrevious, recipientPage is pushed again through homeCallback and is handed
        // that navigator first. Otherwise the activity's back press returns to whatever screen
        // lies beneath.
        if (returnToPrevious) {
            recipientPage.setNavigator(homeCallback);
            homeCallback.pushFragment(recipientPage);
        } else getBaseActivity().onBackPressed();
    }

    /**
     * Leaves editing mode, then completes any selection still pending. Both pending branches save
     * the collectionOption given by setCollectionOption with the code of selectedGroup.
     */
    private void finishEditing() {
        editing = false;
        editLabel.setText(getString(R.string.edit));
        titleView.setText(getString(R.string.slide_select_collection_mode));
        // Collapsing the open group means the next expand fetches its collection info again, this
        // time without the editing placeholder row.
        collectionList.collapseGroup(selectedGroup);

        // When pendingSelect is false, finishing only changes the labels. The two branches differ
        // only in that the second also clears pendingEdit.
        if (pendingSelect && !pendingEdit) {
            pendingSelect = false;
            editing = false;
            if (!fromRecipientFlow)
                saveCollectionInfo(collectionOption, paymentModeResults.get(selectedGroup).getCode());
            else
                openNextScreen();
        } else if (pendingSelect && pendingEdit) {
            pendingSelect = false;
            editing = false;
            pendingEdit = false;
            if (!fromRecipientFlow)
                saveCollectionInfo(collectionOption, paymentModeResults.get(selectedGroup).getCode());
            else
                openNextScreen();
        }
    }

    /**
     * Chooses the next screen by screenType. Both screens are pushed through homeCallback, so it
     * must be set.
     */
    private void openNextScreen() {
        if (screenType == TYPE_PAYMENT) {//navigate to recipient verify screen
            RecipientVerifyFragment recipientVerifyFragment = new RecipientVerifyFragment();
            recipientVerifyFragment.setListener(homeCallback);
            recipientVerifyFragment.setUserLogin(userLogin);
            recipientVerifyFragment.setRemittanceService(remittanceService);
            homeCallback.pushFragment(recipientVerifyFragment);
        } else {//navigate to remittance landing screen
            RemitLandingFragment remitLandingFragment = new RemitLandingFragment();
            remitLandingFragment.setUserLogin(userLogin);
            // The login is written to the session before the landing screen is pushed, so session
            // readers see the same login object.
            SessionManager.getInstance(getActivity()).saveUserLogin(userLogin);
            remitLandingFragment.setNavigator(homeCallback);
            remitLandingFragment.setTransitionAnimation(9, 4);
            homeCallback.pushFragment(remitLandingFragment);
        }
    }

    /**
     * Switches to editing mode. The collapse forces the user to re-expand a group, and that reload
     * adds the placeholder row for a new option.
     */
    private void startEditing() {
        editing = true;
        editLabel.setText(getString(R.string.done));
        titleView.setText(getString(R.string.slide_edit_collection_mode));
        collectionList.collapseGroup(selectedGroup);
    }

    /**
     * Shown by requestApi when no remittance service id was found. Confirming the dialog still
     * moves on through openNextScreen.
     */
    private void showNoRemittanceServiceDialog() {
        AppUtils.showAlertDialog(getActivity(), getString(R.string.slide_msg_oops), getString(R.string.slide_warning_no_remittance_service), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openNextScreen();
            }
        });
    }

    /**
     * The session lookups run in doInBackground, and onPostExecute starts the payment mode request
     * only after they finish. It resolves remittanceServiceId from the recipient's dialing code
     * and the user's country. Any exception in the lookups is printed and swallowed, and the
     * payment mode request still runs.
     */
    private void loadCountryData() {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    paymentModeList = SessionManager.getInstance(getActivity()).getPaymentModeList();
                    countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
                    countryList = SessionManager.getInstance(getActivity()).getCountryList();

                    //check the recipient country code from the dialingCode
                    for (com.obnomex.slide.agentapp.model.countrylist.Result countryListResult : countryList.getResult()) {
                        // Plus signs are removed from both sides, so a dialingCode of "+44"
                        // matches a list entry stored as "44". The first matching country wins,
                        // and dialingCode must be non-null.
                        if (dialingCode.replace("+", "").equalsIgnoreCase(countryListResult.getDialingCode().replace("+", ""))) {
                            toCountryCode = countryListResult.getCode();
                            break;
                        }
                    }
                    // Without a RemittanceService, remittanceServiceId keeps whatever
                    // setRemittanceServiceId supplied.
                    if (remittanceService != null) {//get from country currency service that match user currency country code.
                        for (com.obnomex.slide.agentapp.model.remittance_service.Result remittanceServiceResult : remittanceService.getResult()) {
                            // The country part is the text before the first hyphen. For example, a
                            // currency code "XX-YYY" gives "XX", which is compared with the user's
                            // host address country, ignoring case.
                            String currencyCountryCode = remittanceServiceResult.getFromCountryCurrencyCode().split("-")[0];
                            if (currencyCountryCode.equalsIgnoreCase(userLogin.getResult().getHostAddress().getCountry())) {
                                fromCountryCurrencyCode = remittanceServiceResult.getFromCountryCurrencyCode();
                                break;
                            }
                        }

                        //get to country currency service that match recipient country code.
                        for (com.obnomex.slide.agentapp.model.remittance_service.Result remittanceServiceResult : remittanceService.getResult()) {
                            // Same prefix rule as above, this time matched against toCountryCode
                            // from the dialing-code lookup. If no country matched there,
                            // toCountryCode stays null and nothing matches.
                            String currencyCountryCode = remittanceServiceResult.getToCountryCurrencyCode().split("-")[0];
                            if (currencyCountryCode.equalsIgnoreCase(toCountryCode)) {
                                toCountryCurrencyCode = remittanceServiceResult.getToCountryCurrencyCode();
                                break;
                            }
                        }

                        //search remittance service ID using from to country currency code.
                        for (com.obnomex.slide.agentapp.model.remittance_service.Result remittanceServiceResult : remittanceService.getResult()) {
                            try {
                                if (fromCountryCurrencyCode.equals(remittanceServiceResult.getFromCountryCurrencyCode()) && toCountryCurrencyCode.equals(remittanceServiceResult.getToCountryCurrencyCode())) {
                                    try {
                                        remittanceServiceId = remittanceServiceResult.getId();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        remittanceServiceId = null;
                                    }
                                    break;
                                } else
                                    remittanceServiceId = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                                remittanceServiceId = null;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // remittanceServiceId is final by now, and the 9902204 case checks it before
                // sending anything.
                requestApi(9902204);
            }
        });
    }

    /**
     * Builds and starts one of the request tasks for the given code. Query and post parameters are
     * read from the fields at call time, so paymentCode, collectionOption and collectionInfoId
     * must be set first. An unknown code does nothing.
     */
    private void requestApi(int requestCode) {
        switch (requestCode) {
            case 9902201://load collection info of the selected payment mode
                CollectionModeTask collectionModeTask = new CollectionModeTask();
                collectionModeTask.setContext(getActivity());
                collectionModeTask.setUrl(getApiManager().getCollectionModeUrl(), getBaseActivity());
                collectionModeTask.setHeaders(AppUtils.getHeaders(getActivity()));
                collectionModeTask.setMethod("get");
                // All three parameters are query parameters of a GET request. When a Recipient
                // object is set, its id is used instead of recipientId.
                collectionModeTask.addQueryParam("user_profile_id", userProfileId5);
                if (recipient != null)
                    collectionModeTask.addQueryParam("recipient_id", recipient.getId());
                else
                    collectionModeTask.addQueryParam("recipient_id", recipientId);
                collectionModeTask.addQueryParam("payment_code", paymentCode);
                collectionModeTask.execute();
                break;
            case 9902202://save collection info
                CollectionInfoSaveTask collectionInfoSaveTask = new CollectionInfoSaveTask();
                collectionInfoSaveTask.setContext(getActivity());
                collectionInfoSaveTask.setUrl(getApiManager().getCollectionInfoUrl(), getBaseActivity());
                collectionInfoSaveTask.setHeaders(AppUtils.getHeaders(getActivity()));
                collectionInfoSaveTask.setMethod("post");
                collectionInfoSaveTask.addPostParam("user_profile_id", userProfileId5);
                // The recipient's residing country comes from the Recipient object when present.
                // Otherwise it comes from the countryCode given by the caller.
                if (recipient != null) {
                    collectionInfoSaveTask.addPostParam("recipient_id", recipient.getId());
                    collectionInfoSaveTask.addPostParam("country_code", recipient.getResiding_country_code());
                } else {
                    collectionInfoSaveTask.addPostParam("recipient_id", recipientId);
                    collectionInfoSaveTask.addPostParam("country_code", countryCode);
                }
                // Posts the whole option string from setCollectionOption as collection_info.
                collectionInfoSaveTask.addPostParam("collection_info", collectionOption);
                collectionInfoSaveTask.execute();
                break;
            case 9902203://delete collection info
                CollectionInfoDeleteTask collectionInfoDeleteTask = new CollectionInfoDeleteTask();
                collectionInfoDeleteTask.setContext(getActivity());
                collectionInfoDeleteTask.setUrl(getApiManager().getCollectionInfoDeleteUrl(), getBaseActivity());
                collectionInfoDeleteTask.setHeaders(AppUtils.getHeaders(getActivity()));
                collectionInfoDeleteTask.setMethod("post");
                collectionInfoDeleteTask.addPostParam("user_profile_id", userProfileId5);
                if (recipient != null)
                    collectionInfoDeleteTask.addPostParam("country_code", recipient.getResiding_country_code());
                else
                    collectionInfoDeleteTask.addPostParam("country_code", countryCode);


                // collectionInfoId is the id stored when an existing row was opened for editing,
                // so the delete targets that row.
                collectionInfoDeleteTask.addPostParam("collection_info_id", collectionInfoId);
                collectionInfoDeleteTask.addPostParam("collection_info", collectionOption);
                collectionInfoDeleteTask.execute();
                break;

            case 9902204://load payment modes of the remittance service
                PaymentModeTask task = new PaymentModeTask();
                task.setContext(getActivity());
                task.setUrl(getApiManager().getPaymentModeUrl(), null);
                task.setContext(getActivity());
                task.setMethod("get");
                task.setHeaders(AppUtils.getHeaders(getActivity()));
                // An empty id shows the dialog and sends no request at all.
                if (!AppUtils.isEmpty(remittanceServiceId)) {
                    task.addQueryParam("id", remittanceServiceId);
                    task.execute();
                } else showNoRemittanceServiceDialog();

                break;
        }
    }

    /**
     * Loads the saved collection info for the payment mode at selectedGroup. While editing, it
     * adds a placeholder row so the user can create a new option.
     */
    private class CollectionModeTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // Loading is hidden before validation, so an invalid response that returns early does
            // not leave the spinner showing.
            loadingView.hideLoading();
            String errorLog = "";
            try {
                // Read before validation. It is used only for the error branch further down.
                errorLog = AppUtils.getErrorMessage(getActivity(), response);

                if (!AppUtils.isValidResponse(response, getActivity(), CollectionModeFragment.this))
                    return;

                Gson collectionModeGson = new GsonBuilder().create();
                CollectionMode collectionMode = collectionModeGson.fromJson(response.body, CollectionMode.class);
                if (collectionMode.getStatusCode().intValue() == 4325) {

                    //payment has collection mode currently
                    if (editing) {
                        // The placeholder is added only for modes with fields to fill, and it goes
                        // after the saved options.
                        if (!paymentModeResults.get(selectedGroup).getAttribute().isEmpty()) {
                            CollectionInfo collectionInfo = new CollectionInfo();
                            collectionInfo.setNew(true);
                            collectionMode.getResult().add(collectionInfo);
                        }
                    }
                    // Replaces the group's child rows. notifyDataSetInvalidated makes the list
                    // rebuild its rows instead of only rebinding them.
                    paymentModeResults.get(selectedGroup).setPaymentModeCollectionInfo(collectionMode.getResult());
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();

                } else if (collectionMode.getStatusCode().intValue() == 4326) {

                    //payment mode does not have any collection mode currently
                    if (editing) {
                        //allow user to add new collection mode
                        CollectionInfo collectionInfo = new CollectionInfo();
                        collectionInfo.setNew(true);


                        ArrayList<CollectionInfo> tempList = new ArrayList<>();
                        tempList.add(collectionInfo);
                        collectionMode.setResult(tempList);

                        // A pending plain selection with an option text is shown as an existing
                        // row after the placeholder. For example, the rows become [new
                        // placeholder, pending option].
                        if (pendingSelect && !pendingEdit && !AppUtils.isEmpty(collectionOption)) {
                            collectionInfo = new CollectionInfo();
                            collectionInfo.setNew(false);
                            collectionInfo.setOption(collectionOption);
                            collectionMode.getResult().add(collectionInfo);
                        }

                        paymentModeResults.get(selectedGroup).setPaymentModeCollectionInfo(collectionMode.getResult());
                        adapter.notifyDataSetChanged();
                        adapter.notifyDataSetInvalidated();
                    }
                } else {
                    if (!AppUtils.isEmpty(errorLog))
                        loadingView.showError("", errorLog);
                    else
                        loadingView.showError("", "");
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                if (!AppUtils.isNetworkAvailable(getActivity()))
                    loadingView.showNoConnection();
                else loadingView.showError();
            }
        }
    }

    /**
     * Builds paymentModeResults from the payment mode list in the session, keeping only modes the
     * service offers for cash-out, and then shows the list.
     */
    private class PaymentModeTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // Unlike CollectionModeTask, loading is hidden only after validation passes.
            if (!AppUtils.isValidResponse(response, getActivity(), CollectionModeFragment.this))
                return;

            loadingView.hideLoading();
            String errorLog = AppUtils.getErrorMessage(getActivity(), response);
            Gson paymentGson = new GsonBuilder().create();
            PaymentMode paymentMode = paymentGson.fromJson(response.body, PaymentMode.class);

            // The status code here is a string and is compared ignoring case. The other tasks
            // compare numeric status codes.
            if (paymentMode.getStatusCode().equalsIgnoreCase("9200")) {
                paymentModeResults = new ArrayList<>();
                // Both the cash-in and the cash-out list must be non-empty. Otherwise the list
                // stays empty and nothing is shown.
                if (paymentMode.getResult().getCashInPaymentMode().size() > 0 && paymentMode.getResult().getCashOutPaymentMode().size() > 0) {//we fetch the payment mode list that matches from the payment mode repository
                    // Keeps the order of the session's list. A session entry is added once for
                    // each cash-out entry whose code matches it, ignoring case.
                    for (com.obnomex.slide.agentapp.model.paymentmode.Result result : paymentModeList.getResult()) {
                        for (CashOutPaymentMode service : paymentMode.getResult().getCashOutPaymentMode()) {
                            if (service.getPaymentCode().equalsIgnoreCase(result.getCode())) {
                                paymentModeResults.add(result);
                            }
                        }
                    }
                    showPaymentModes();

                }
            } else {
                // Any other status shows a message and leaves the screen through the activity's
                // back press.
                AppHelper.showMessageDialog(getActivity(), getString(R.string.no_available_collection_mode_found));
                getBaseActivity().onBackPressed();
            }

        }
    }

    /**
     * Handles the response to the save request. On success it clears the pending and editing state
     * and completes the selection through saveCollectionInfo.
     */
    private class CollectionInfoSaveTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (!AppUtils.isValidResponse(response, getActivity(), CollectionModeFragment.this))
                return;

            loadingView.hideLoading();
            String errorLog = AppUtils.getErrorMessage(getActivity(), response);
            try {
                Gson transactionGson = new GsonBuilder().create();
                SimpleJSON collectionInfoResult = transactionGson.fromJson(response.body, SimpleJSON.class);
                // The selection is completed with the option text just posted and the code of the
                // expanded group.
                if (collectionInfoResult.getStatusCode() == 4311) {//successfully change user's collection mode
                    pendingSelect = false;
                    editing = false;
                    saveCollectionInfo(collectionOption, paymentModeResults.get(selectedGroup).getCode());
                } else {
                    if (!AppUtils.isEmpty(errorLog))
                        loadingView.showError("", errorLog);
                    else
                        loadingView.showError("", "");
                }
            } catch (Exception e) {
                // Any failure while parsing or completing the selection, including one thrown by
                // saveCollectionInfo, is shown as a generic error.
                e.printStackTrace();
                loadingView.showError();
            }
        }
    }

    /**
     * Handles the response to the delete request. On success it clears all three flags and then
     * completes through saveCollectionInfo, just as the save task does.
     */
    private class CollectionInfoDeleteTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (!AppUtils.isValidResponse(response, getActivity(), CollectionModeFragment.this))
                return;

            loadingView.hideLoading();
            String errorLog = AppUtils.getErrorMessage(getActivity(), response);
            try {
                Gson transactionGson = new GsonBuilder().create();
                SimpleJSON collectionInfoResult = transactionGson.fromJson(response.body, SimpleJSON.class);
                // This also calls saveCollectionInfo, which prepends collectionOption to the
                // recipient's list.
                if (collectionInfoResult.getStatusCode() == 4322) {//successfully delete collection mode
                    pendingSelect = false;
                    editing = false;
                    pendingEdit = false;
                    saveCollectionInfo(collectionOption, paymentModeResults.get(selectedGroup).getCode());
                } else {
                    if (!AppUtils.isEmpty(errorLog))
                        loadingView.showError("", errorLog);
                    else
                        loadingView.showError("", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadingView.showError();
            }
        }
    }

    /**
     * Reads incoming SMS PDUs from the broadcast and passes each message body to checkSmsForCode.
     */
    private class SmsReceiver extends BroadcastReceiver {

        private final String tag = getClass().getSimpleName();

        @Override
        public void onReceive(final Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The "pdus" extra holds one raw PDU per message part. A missing extra would make
                // pdus null and the loop throw.
                Object[] pdus = (Object[]) extras.get("pdus");
                for (int i = 0; i < pdus.length; i++) {
                    // Each part is parsed and checked on its own, so a code split across two parts
                    // is not combined.
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String message = sms.getMessageBody().toString();
                    checkSmsForCode(message);
                }
            }
        }
    }

    /**
     * Accepts a message only when its first space-separated word equals the sender text resource,
     * ignoring case. It then takes the seventh word without its last character, puts it in
     * smsCodeField and clicks smsConfirmButton. For example, if the seventh word is "1234." the
     * code is "1234".
     */
    private void checkSmsForCode(String message) {
        try {
            String delimiter = " ";
            String[] smsParts = message.split(delimiter);
            if (smsParts[0].equalsIgnoreCase(getString(R.string.slide_sms_sender))) {
                String code = smsParts[6].substring(0, smsParts[6].length() - 1);
                smsCodeField.setText(code);
                smsConfirmButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
