/*
 * Builds a bank account form for a recipient's collection info from attribute descriptions the
 * host passes in through setters, loads the bank list for the payment code and country, and posts
 * the entered data as a new or updated collection info record. All setters must run before the
 * view is created, because onViewCreated calls initViews, which reads attributes and isUpdate to
 * build the header fields and then starts LoadBankAttributesTask. That task fills the bank popup
 * and prefills the form from existingCollectionInfo. Choosing a bank goes through
 * onBankOptionSelected, which writes bankCode, bankName and accountNumberLength and sets the
 * account number's length rules. The Add button reads that shared state, validates the fields,
 * builds the collectionInfo JSON and sends it through AddBankAccountTask or UpdateBankAccountTask.
 * On a success status, either task hands the JSON to parentListener and navigates back.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.BankValueAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.MinLengthValidator;
import com.obnomex.slide.agentapp.model.SimpleJSON;
import com.obnomex.slide.agentapp.model.bankattribute.BankAccount;
import com.obnomex.slide.agentapp.model.bankattribute.BankAttribute;
import com.obnomex.slide.agentapp.model.bankattribute.Option;
import com.obnomex.slide.agentapp.model.bankattribute.Result;
import com.obnomex.slide.agentapp.model.bankattribute.Value;
import com.obnomex.slide.agentapp.model.paymentmode.Attribute;
import com.obnomex.slide.agentapp.model.recipientlist.Recipient;
import com.obnomex.slide.agentapp.view.AutocompletePopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class CollectionInfoFormFragment extends SuperRootFragment {
    private int position;
    private Recipient recipient;
    /**
     * recipientCountryCode and recipientId are sent only when recipient is null; otherwise the
     * values are read from recipient itself.
     */
    private String recipientCountryCode, paymentCode, recipientId, collectionInfoId, existingCollectionInfo, extraInfo, userProfileId;
    /**
     * Selects the button label in initViews and which request the Add button sends; a successful
     * add or update resets it to false.
     */
    private boolean isUpdate = false;
    /**
     * Passed to parentListener.setSelectedChildIndex after a successful update.
     */
    private int resultPosition;
    private HomeTabFragment listener;
    private CollectionModeFragment parentListener;
    /**
     * Each Attribute becomes one input in the header; its name decides the field's placement, its
     * input type and whether it is tracked as the account number or holder name field.
     */
    private ArrayList<Attribute> attributes;
    /**
     * When true, a successful add or update also calls parentListener.setFromRecipientFlow(true).
     */
    private boolean notifyParent = false;
    private LoadingCompound loadingView;
    /**
     * bankCode, bankName and accountNumberLength are written only by onBankOptionSelected, and
     * collectionInfo only by the Add click; both request tasks read collectionInfo later when they
     * report to the parent.
     */
    private String bankAccountNumber, bankCode, bankName, accountHolderName, accountNumberLength, collectionInfo;
    private BankValueAdapter bankAdapter;

    private static final int layoutResId = R.layout.fragment_add_bank_account;
    private View rootView;
    private TextView titleView, noteView;
    private LinearLayout rootLayout, headerLayout, footerLayout;
    private ClearableEditText accountNumberField, accountHolderNameField;
    private ClearableEditText inputField;
    private ClearableAutoCompleteTextViewAsDropDown selectionDropdown;
    /**
     * Resolved from the header only after the bank list loads, so it stays null until
     * LoadBankAttributesTask succeeds.
     */
    private ClearableAutoCompleteTextViewAsDropDown bankCodeField;
    private AppCompatButton addButton;
    private Toolbar toolbar;
    private int defaultIdBase = 10;
    /**
     * Grows by the loop index on each pass in initViews, so the input ids run 10, 11, 13, 16 and
     * so on, while the wrapping TextInputLayouts take the plain index as their id.
     */
    private int nextViewId = defaultIdBase;
    private TextInputLayout accountNumberLayout;
    private AutocompletePopup bankPopup;
    /**
     * Replaced on each successful bank list load; it holds the bank_code values sorted by display
     * name.
     */
    ArrayList<Value> bankValues = new ArrayList<Value>();

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public void setRecipientCountryCode(String recipientCountryCode) {
        this.recipientCountryCode = recipientCountryCode;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    /**
     * Must be set before the view is created, because initViews reads it once to label the button.
     */
    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public void setResultPosition(int resultPosition) {
        this.resultPosition = resultPosition;
    }

    public void setListener(HomeTabFragment listener) {
        this.listener = listener;
    }

    /**
     * Must be non-null before the view is created; initViews reads its size and each element's
     * name and selection flag.
     */
    public void setAttributes(ArrayList<Attribute> attributes) {
        this.attributes = attributes;
    }

    public void setParentListener(CollectionModeFragment listener) {
        this.parentListener = listener;
    }

    public void setExistingCollectionInfo(String existingCollectionInfo) {
        this.existingCollectionInfo = existingCollectionInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public void setCollectionInfoId(String collectionInfoId) {
        this.collectionInfoId = collectionInfoId;
    }

    public void setNotifyParent(boolean notifyParent) {
        this.notifyParent = notifyParent;
    }

    /**
     * Called once from onViewCreated, after onCreateView has inflated rootView, so every
     * findViewById here searches the inflated layout and the views added below.
     */
    private void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.LLHeader);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.LLFooter);
        noteView = (TextView) rootView.findViewById(R.id.tvNote);
        addButton = (AppCompatButton) rootView.findViewById(R.id.btnAdd);
        // The label only reflects the mode; the request actually sent is chosen again from
        // isUpdate when the button is clicked.
        if (isUpdate) {
            addButton.setText(R.string.update);
        } else {
            addButton.setText(R.string.add);
        }
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        // Placeholder views reserve the first slots for the bank, account number and holder name fields
        ArrayList<View> vv = new ArrayList<>();
        for (int x = 0; x < Math.max(attributes.size(), 3); x++) {
            View v = new View(getActivity());
            vv.add(v);
        }

        // Each attribute gets a TextInputLayout with id equal to its index, which is how
        // accountNumberLayout is found again after the loop.
        for (int itr = 0; itr < attributes.size(); itr++) {
            nextViewId = nextViewId + itr;
            TextInputLayout textInputLayout = new TextInputLayout(getActivity());
            textInputLayout.setId(itr);
            // Set TextInputLayout width and height
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(5, 10, 5, 0);
            textInputLayout.setLayoutParams(layoutParams);

            // Set hint
            String hint = attributes.get(itr).getName();
            // The bank attribute's hint is replaced by the localized bank string, and the
            // placement check below matches on that localized hint rather than on the attribute
            // name.
            if (hint.equalsIgnoreCase("Bank Code")) {
                textInputLayout.setHint(getString(R.string.bank));
            } else {
                textInputLayout.setHint(attributes.get(itr).getName());
            }

            // Create input field
            if (attributes.get(itr).getSelectionOnly().equalsIgnoreCase("1")) {
                selectionDropdown = new ClearableAutoCompleteTextViewAsDropDown(getActivity());
                selectionDropdown.setId(nextViewId);
                selectionDropdown.setFocusableInTouchMode(true);
                selectionDropdown.setFocusable(true);
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
                );
                selectionDropdown.setLayoutParams(rlp);
                selectionDropdown.setEms(10);
                // Only the last attribute's field gets the Done action, so the keyboard closes
                // there instead of moving on.
                if (attributes.size() - 1 == itr) {
                    selectionDropdown.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
                textInputLayout.addView(selectionDropdown);
            } else {
                inputField = new ClearableEditText(getActivity());
                // inputField is reassigned on every pass, so the listener captures this pass's
                // field in a final local to clear the right one.
                final ClearableEditText clearTarget = inputField;
                inputField.setId(nextViewId);
                inputField.setOnClearListener(new ClearableEditText.OnClearListener() {
                    @Override
                    public void onClear() {
                        clearTarget.setText("");
                    }
                });
                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
                );
                inputField.setLayoutParams(rlp);
                // Only the account number field gets a numeric keyboard; every other text
                // attribute takes plain text.
                if (attributes.get(itr).getName().equalsIgnoreCase("Bank Account Number")) {
                    inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    inputField.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                inputField.setEms(10);
                textInputLayout.addView(inputField);
                // The account number and holder name fields are kept in their own fields for
                // validation and prefill, and their clear listeners replace the generic one set
                // above.
                if (attributes.get(itr).getName().equalsIgnoreCase("Bank Account Number")) {
                    accountNumberField = inputField;
                    accountNumberField.setOnClearListener(new ClearableEditText.OnClearListener() {
                        @Override
                        public void onClear() {
                            accountNumberField.setText("");
                        }
                    });
                } else if (attributes.get(itr).getName().equalsIgnoreCase("Account Holder Name")) {
                    accountHolderNameField = inputField;
                    accountHolderNameField.setOnClearListener(new ClearableEditText.OnClearListener() {
                        @Override
                        public void onClear() {
                            accountHolderNameField.setText("");
                        }
                    });
                }
                if (attributes.size() - 1 == itr) {
                    inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }
            if (textInputLayout.getHint().toString().compareToIgnoreCase(getString(R.string.bank)) == 0) {
                // Each placeholder is replaced in place, so the bank, account number and holder
                // name fields always render first in that order, whatever order the attributes
                // arrive in. Any other attribute is appended after all the placeholders, and a
                // placeholder that nothing replaces stays as an empty View. For example, 4
                // attributes with 3 of them special give 5 header children, the 4th being an empty
                // View. There are at least three placeholders, so slot 2 exists even when fewer
                // attributes arrive.
                vv.remove(0);
                vv.add(0, textInputLayout);
            } else if (textInputLayout.getHint().toString().compareToIgnoreCase("Bank Account Number") == 0) {
                vv.remove(1);
                vv.add(1, textInputLayout);
            } else if (textInputLayout.getHint().toString().compareToIgnoreCase("Account Holder Name") == 0) {
                vv.remove(2);
                vv.add(2, textInputLayout);
            } else {
                vv.add(textInputLayout);
            }


        }
        // The placeholder list is only attached here, once all replacements are done, so the final
        // order is fixed before any view enters the header.
        for (View vTemp : vv) {
            headerLayout.addView(vTemp);
        }
        // Keeps the index of the last attribute named Bank Account Number. If none matches, it
        // stays 0 and the first TextInputLayout is used.
        int accountNumberIndex = 0;
        for (Attribute attribute : attributes) {
            if (attribute.getName().equalsIgnoreCase("Bank Account Number")) {
                accountNumberIndex = attributes.indexOf(attribute);
            }
        }

        // Works because each TextInputLayout was given its attribute index as its id.
        accountNumberLayout = (TextInputLayout) rootView.findViewById(accountNumberIndex);
        // Started last, because the response handler needs selectionDropdown, accountNumberLayout
        // and the account number and holder name fields to be in place.
        loadBankAttributes(paymentCode);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because it assigns addButton and the fields the click handler
        // reads.
        initViews();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts are captured at click time. The bank code and name come from the last
                // onBankOptionSelected call, not from the dropdown text.
                accountHolderName = accountHolderNameField.getText().toString();
                bankAccountNumber = accountNumberField.getText().toString();

                com.throrinstudio.android.common.libs.validator.Form validator = new com.throrinstudio.android.common.libs.validator.Form();

                com.throrinstudio.android.common.libs.validator.Validate accountNumberValidator = new com.throrinstudio.android.common.libs.validator.Validate(accountNumberField);
                accountNumberValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                // accountNumberLength stays null until a bank is chosen, so before that only the
                // not-empty rule applies. A comma list such as "8, 10" fails parseInt, so no
                // minimum length rule is added and the not-empty rule is the only one.
                if (accountNumberLength != null) {
                    try {
                        accountNumberValidator.addValidator(new MinLengthValidator(getActivity(), getString(R.string.bank_account_number_length_mustbe) + " ", Integer.parseInt(accountNumberLength)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }


                com.throrinstudio.android.common.libs.validator.Validate accountHolderValidator = new com.throrinstudio.android.common.libs.validator.Validate(accountHolderNameField);
                accountHolderValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate codeValidator = new com.throrinstudio.android.common.libs.validator.Validate(bankCodeField);
                codeValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                //add the field with its validation rules to our form handler
                validator.addValidates(accountNumberValidator);
                validator.addValidates(accountHolderValidator);
                validator.addValidates(codeValidator);


                // All three fields must pass. If validation fails, nothing is built or sent.
                if (validator.validate()) {
                    try {
                        JSONObject jsonCollectionInfo = new JSONObject();
                        jsonCollectionInfo.put("bank_account", bankAccountNumber);
                        jsonCollectionInfo.put("account_holder_name", accountHolderName);
                        jsonCollectionInfo.put("bank_code", bankCode);
                        jsonCollectionInfo.put("bank_name", bankName);
                        // Kept in a field because the response handlers pass this same JSON string
                        // to the parent after the request succeeds.
                        collectionInfo = jsonCollectionInfo.toString();
                        // The request code only selects a branch in submitBankAccount; 7700103 is
                        // used in update mode and 7700102 otherwise.
                        if (isUpdate) {
                            submitBankAccount(7700103);
                        } else {
                            submitBankAccount(7700102);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Both branches post the profile id, the country code and the collection info JSON. An add
     * also sends recipient_id, while an update sends collection_info_id instead; an unknown code
     * sends nothing.
     */
    private void submitBankAccount(int reqCode) {
        final String url;
        AsyncRequestTask mTask;
        switch (reqCode) {
            case 7700102:
                mTask = new AddBankAccountTask();
                mTask.setContext(getActivity());
                url = getApiManager().getAddCollectionInfoUrl();
                mTask.setUrl(url, getBaseActivity());
                mTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                mTask.setMethod("post");
                mTask.addPostParam("user_profile_id", userProfileId);
                // A set recipient object takes precedence over the separately set recipientId and
                // recipientCountryCode.
                if (recipient != null) {
                    mTask.addPostParam("recipient_id", recipient.getId());
                    mTask.addPostParam("country_code", recipient.getResiding_country_code());
                } else {
                    mTask.addPostParam("recipient_id", recipientId);
                    mTask.addPostParam("country_code", recipientCountryCode);
                }
                mTask.addPostParam("collection_info", collectionInfo);
                mTask.execute();
                break;
            case 7700103:
                mTask = new UpdateBankAccountTask();
                mTask.setContext(getActivity());
                url = getApiManager().getUpdateCollectionInfoUrl();
                mTask.setUrl(url, getBaseActivity());
                mTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
                mTask.setMethod("post");
                mTask.addPostParam("user_profile_id", userProfileId);
                if (recipient != null) {
                    mTask.addPostParam("country_code", recipient.getResiding_country_code());
                } else {
                    mTask.addPostParam("country_code", recipientCountryCode);
                }
                mTask.addPostParam("collection_info_id", collectionInfoId);
                mTask.addPostParam("collection_info", collectionInfo);
                mTask.execute();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the add request. Only status code 4311 in the body counts as success.
     */
    private class AddBankAccountTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jr) {
            // A rejected response is handled by AppUtils.isValidResponse. This method then returns
            // before hideLoading.
            if (!AppUtils.isValidResponse(jr, getActivity(), CollectionInfoFormFragment.this)) {
                return;
            }
            // Only reached for a response AppUtils.isValidResponse accepts, so the loading view is
            // hidden only on that path.
            loadingView.hideLoading();
            String message = AppUtils.getErrorMessage(getActivity(), jr);
            try {
                Gson gson = new GsonBuilder().create();
                SimpleJSON simpleJSON = gson.fromJson(jr.body, SimpleJSON.class);
                // On success the parent receives the JSON as both its source and its collection
                // option, is told a selection is pending, and the form closes through the back
                // action.
                if (simpleJSON.getStatusCode() == 4311) {
                    isUpdate = false;
                    parentListener.setSource(collectionInfo);
                    parentListener.setCollectionOption(collectionInfo);
                    parentListener.setPendingSelect(true);
                    if (notifyParent) {
                        parentListener.setFromRecipientFlow(notifyParent);
                    }
                    getBaseActivity().onBackPressed();
                } else {
                    // Any other status shows the server's message, or an empty dialog when there
                    // is none.
                    if (!AppUtils.isEmpty(message)) {
                        AppHelper.showMessageDialog(getActivity(), message);
                    } else {
                        AppHelper.showMessageDialog(getActivity(), "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showUnknownResponseError(getActivity());
            }
        }
    }

    /**
     * Posts the update request. It succeeds on status 4322 or 4323 and, like the add task, hides
     * loading only after the response passes AppUtils.isValidResponse.
     */
    private class UpdateBankAccountTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jr) {
            if (!AppUtils.isValidResponse(jr, getActivity(), CollectionInfoFormFragment.this)) {
                return;
            }
            loadingView.hideLoading();
            String message = AppUtils.getErrorMessage(getActivity(), jr);
            try {
                Gson gson = new GsonBuilder().create();
                SimpleJSON simpleJSON = gson.fromJson(jr.body, SimpleJSON.class);
                if ((simpleJSON.getStatusCode() == 4322) || (simpleJSON.getStatusCode() == 4323)) {
                    // isUpdate is cleared before setPendingEdit reads it, so the parent is always
                    // told false there.
                    isUpdate = false;
                    parentListener.setSource(collectionInfo);
                    parentListener.setCollectionOption(collectionInfo);
                    parentListener.setPendingSelect(true);
                    parentListener.setPendingEdit(isUpdate);
                    // resultPosition tells the parent which child entry the updated info belongs
                    // to.
                    parentListener.setSelectedChildIndex(resultPosition);
                    if (notifyParent) {
                        parentListener.setFromRecipientFlow(notifyParent);
                    }
                    getBaseActivity().onBackPressed();
                } else {
                    if (!AppUtils.isEmpty(message)) {
                        AppHelper.showMessageDialog(getActivity(), message);
                    } else {
                        AppHelper.showMessageDialog(getActivity(), "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showUnknownResponseError(getActivity());
            }
        }
    }

    /**
     * GETs the bank attributes for the payment code, with the country taken from recipient when
     * present and otherwise from recipientCountryCode.
     */
    private void loadBankAttributes(String paymentCode) {
        AsyncRequestTask mTask = new LoadBankAttributesTask();
        final String url = getApiManager().getBankAttributesUrl();
        mTask.setUrl(url, getBaseActivity());
        mTask.setContext(getActivity());
        mTask.setMethod("get");
        mTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        mTask.addQueryParam("payment_code", paymentCode);
        if (recipient != null) {
            mTask.addQueryParam("country_code", recipient.getResiding_country_code());
        } else {
            mTask.addQueryParam("country_code", recipientCountryCode);
        }
        mTask.execute();
    }

    /**
     * Unlike the two post tasks, this task hides loading before the validity check, so loading is
     * cleared even when the response is rejected.
     */
    private class LoadBankAttributesTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jr) {
            loadingView.hideLoading();
            // The message is read up front so the catch below can show it for any failure,
            // including the explicit throw on a non-2107 status.
            String message = AppUtils.getErrorMessage(getActivity(), jr);
            if (!AppUtils.isValidResponse(jr, getActivity(), CollectionInfoFormFragment.this)) {
                return;
            }
            try {
                Gson gson = new GsonBuilder().create();
                BankAttribute bankAttributes = gson.fromJson(jr.body, BankAttribute.class);
                if (bankAttributes.getStatusCode() == 2107) {
                    bankValues = new ArrayList<>();
                    // Values from every result whose attribute is bank_code are merged into one
                    // list, so several such results add to each other.
                    for (Result result : bankAttributes.getResult()) {
                        if (result.getAttribute().equalsIgnoreCase("bank_code")) {
                            bankValues.addAll(result.getValue());
                        }
                    }
                    // The raw Comparator's compare(Object, Object) casts and delegates to the
                    // typed overload, which orders banks by display name ignoring case; for
                    // example "abc Bank" sorts before "Zeta Bank".
                    Collections.sort(bankValues, new Comparator() {
                        @Override
                        public int compare(Object o, Object t1) {
                            return compare((Value) o, (Value) t1);
                        }

                        public int compare(Value o, Value t1) {
                            return o.getValue().compareToIgnoreCase(t1.getValue());
                        }
                    });

                    bankAdapter = new BankValueAdapter(getActivity(), bankValues);
                    // Looked up by the id of the last selection-only dropdown made in initViews,
                    // so that dropdown is treated as the bank field.
                    bankCodeField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(selectionDropdown.getId());
                    bankAdapter.setFilterEnabled(true);

                    bankPopup = new AutocompletePopup(getActivity(), getString(R.string.bank), bankCodeField.getText().toString(), 11004, bankCodeField, bankAdapter, bankAdapter, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The field shows the bank's display name, while onBankOptionSelected
                            // records its code, name and length rules.
                            bankCodeField.setText(bankAdapter.getValueAt(position).getValue());
                            onBankOptionSelected(bankAdapter, position);
                        }
                    });
                    // Gaining focus opens the bank popup and hides the keyboard, so the bank can
                    // only be picked from the list.
                    bankCodeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                bankPopup.show();
                                AppUtils.hideKeyboard(getActivity());
                            }
                        }
                    });
                    // Returns true, which consumes the touch. Focus moves to rootLayout so the
                    // field does not keep it, and the event is then passed to the field's own
                    // handleTouch.
                    bankCodeField.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            bankPopup.show();
                            AppUtils.hideKeyboard(getActivity());
                            rootLayout.requestFocus();
                            bankCodeField.handleTouch(v, event);
                            return true;
                        }
                    });

                    // Prefill the form from the existing collection info
                    if (!AppUtils.isEmpty(existingCollectionInfo)) {
                        // Each key is read only when present, and an empty value leaves its field
                        // untouched. bank_code is not read; the code is restored by looking up the
                        // bank by name.
                        JSONObject jObjBankAttributes = new JSONObject(existingCollectionInfo);
                        String bankAcc = "", accHolderName = "", bName = "";
                        if (jObjBankAttributes.has("bank_account")) {
                            bankAcc = jObjBankAttributes.getString("bank_account");
                        }
                        if (jObjBankAttributes.has("account_holder_name")) {
                            accHolderName = jObjBankAttributes.getString("account_holder_name");
                        }
                        if (jObjBankAttributes.has("bank_name")) {
                            bName = jObjBankAttributes.getString("bank_name");
                        }
                        if (!AppUtils.isEmpty(bankAcc)) {
                            accountNumberField.setText(bankAcc);
                        }
                        if (!AppUtils.isEmpty(accHolderName)) {
                            accountHolderNameField.setText(accHolderName);
                        }
                        if (!AppUtils.isEmpty(bName)) {
                            // The saved bank name is matched against the loaded list ignoring
                            // case, and the match's index in bankValues is passed as the position.
                            // If several values share the name, each one is applied and the last
                            // match wins.
                            for (Value v : bankValues) {
                                if (v.getValue().equalsIgnoreCase(bName)) {
                                    onBankOptionSelected(bankAdapter, bankValues.indexOf(v));
                                    bankCodeField.setText(bName);
                                }
                            }
                        }
                    }

                } else {
                    // A non-success status takes the server's message and throws, so the catch
                    // below shows that message.
                    message = bankAttributes.getMessage().toString();
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception e) {
                // Any failure while parsing or building the bank UI shows the collected message if
                // there is one, and the generic unknown-response error otherwise.
                if (!AppHelper.isEmpty(message)) {
                    AppHelper.showMessageDialog(getActivity(), message);
                } else {
                    AppHelper.showUnknownResponseError(getActivity());
                }
            }
        }
    }

    /**
     * Records the chosen bank's code and name, then derives the account number length rule from
     * the option's validation.bank_account[0].length, first through the typed model and, on a
     * ClassCastException, by parsing the option's string form as JSON.
     */
    public void onBankOptionSelected(BankValueAdapter bankAdapter, int position) {
        bankCode = bankAdapter.getValueAt(position).getCode();
        bankName = bankAdapter.getValueAt(position).getValue();
        try {
            // Throws ClassCastException when the option is not an Option or the first list entry
            // is not a BankAccount, which sends control to the JSON fallback below.
            accountNumberLength = ((BankAccount) ((Option) bankAdapter.getValueAt(position).getOption()).getValidation().getBankAccount().get(0)).getLength();
            // The hint shows the raw length text, for example "(10 characters)" or "(8, 10
            // characters)" followed by the localized word.
            accountNumberLayout.setHint(getString(R.string.bank_account_number) + " (" + accountNumberLength + " " + getString(R.string.characters) + ")");
            accountNumberLayout.setCounterEnabled(true);
            // A single number such as "10" sets the counter maximum to 10 and makes "10" the only
            // mandatory length.
            try {
                accountNumberLayout.setCounterMaxLength(Integer.parseInt(accountNumberLength));
                ArrayList<String> mLengths = new ArrayList<>();
                mLengths.add(accountNumberLength);
                accountNumberField.setMandatoryLengthChar(mLengths);
            } catch (Exception ex) {
                // A comma list such as "8, 10" splits on commas with surrounding whitespace into
                // "8" and "10"; the counter maximum becomes the last entry, 10, and both lengths
                // are mandatory. If this fails too, the counter stays enabled with its previous
                // maximum.
                try {
                    String mLength = accountNumberLength;
                    List numberList = Arrays.asList(mLength.split("\\s*,\\s*"));
                    final ArrayList<String> lengths = new ArrayList<>();
                    for (Object num : numberList) {
                        lengths.add((String) num);
                    }
                    accountNumberLayout.setCounterMaxLength(Integer.parseInt(((String) numberList.get(numberList.size() - 1)).trim()));
                    accountNumberField.setMandatoryLengthChar(lengths);
                } catch (Exception innerEx) {

                }
            }

            // setText runs the field's text watchers again, so the current text is rechecked under
            // the new length rules without being changed.
            accountNumberField.setText(accountNumberField.getText().toString());
        } catch (ClassCastException castException) {
            // The option was not mapped to the model, so read the validation from its JSON form
            String value = bankAdapter.getValueAt(position).getOption().toString();
            JSONObject jObjBankAttributes = null;
            try {
                jObjBankAttributes = new JSONObject(value);
                String str = "";
                if (jObjBankAttributes.has("validation")) {
                    str = jObjBankAttributes.getString("validation");
                }
                JSONObject jSObjJSONObject = new JSONObject(str);
                str = "";
                if (jSObjJSONObject.has("bank_account")) {
                    str = jSObjJSONObject.getString("bank_account");
                }
                JSONArray jSObjJSONArray = new JSONArray(str);
                JSONObject bankAttrib = jSObjJSONArray.getJSONObject(0);
                // Without a length key, accountNumberLength keeps its value from an earlier
                // selection.
                if (bankAttrib.has("length")) {
                    accountNumberLength = bankAttrib.getString("length");
                }
                accountNumberLayout.setHint(getString(R.string.bank_account_number) + " (" + accountNumberLength + " " + getString(R.string.characters) + ")");
                accountNumberLayout.setCounterEnabled(true);
                try {
                    accountNumberLayout.setCounterMaxLength(Integer.parseInt(accountNumberLength));
                    ArrayList<String> mLengths = new ArrayList<>();
                    mLengths.add(accountNumberLength);
                    accountNumberField.setMandatoryLengthChar(mLengths);
                } catch (Exception ex) {
                    try {
                        String mLength = accountNumberLength;
                        List numberList = Arrays.asList(mLength.split("\\s*,\\s*"));
                        final ArrayList<String> lengths = new ArrayList<>();
                        for (Object num : numberList) {
                            lengths.add((String) num);
                        }
                        accountNumberLayout.setCounterMaxLength(Integer.parseInt(((String) numberList.get(numberList.size() - 1)).trim()));
                        accountNumberField.setMandatoryLengthChar(lengths);
                    } catch (Exception innerEx) {

                    }
                }

                accountNumberField.setText(accountNumberField.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            accountNumberField.resetMandatoryLength();
            accountNumberLayout.setHint(getString(R.string.bank_account_number));
            accountNumberLayout.setCounterEnabled(false);
            accountNumberLayout.setCounterMaxLength(0);
        }
    }
}
