/*
 * A bank-linking form whose inputs, read-only state and action button change with a viewType
 * argument and the chosen bank. On view creation it reads the arguments and fills the bank list.
 * For viewType 2 it also asks the server for an existing link. It then preselects the first bank,
 * sets the toolbar title and reveals the form. The label on btnCheck is the form's state: its text
 * picks one of three POST requests, and each request has its own AsyncRequestTask callback that
 * parses the reply with Gson and either updates the fields, opens the OTP screen or pops back. The
 * selected bank code, viewType and the field contents are shared between the click handlers and
 * the callbacks.
 */
package com.obnomex.slide.agentapp.fragment.home.bnilink;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obnomex.slide.model.ItemAdapter;
import com.obnomex.slide.model.ListItem;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.linkbank.BankLinkInfoModel;
import com.obnomex.slide.agentapp.model.linkbank.BankLinkRegistrationModel;
import com.obnomex.slide.agentapp.model.linkbank.BankRegisterModel;
import com.obnomex.slide.agentapp.model.linkbank.InquiryInfoModel;
import com.obnomex.slide.agentapp.view.AutoCompleteTextViewAsDropDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

public class LinkDanamonBankFragment extends SuperRootFragment {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tbTitle)
    TextView tbTitle;
    @BindView(R.id.tiPhoneNum)
    TextInputLayout tiPhoneNum;
    @BindView(R.id.etPhoneNum)
    EditText etPhoneNum;
    @BindView(R.id.ddBankName)
    AutoCompleteTextViewAsDropDown ddBankName;
    @BindView(R.id.tiBankName)
    TextInputLayout tiBankName;
    @BindView(R.id.etNationalID)
    EditText etNationalID;
    @BindView(R.id.tiNationalID)
    TextInputLayout tiNationalID;
    @BindView(R.id.etATMCardNo)
    EditText etATMCardNo;
    @BindView(R.id.tiATMCardNo)
    TextInputLayout tiATMCardNo;
    @BindView(R.id.etAccountNo)
    EditText etAccountNo;
    @BindView(R.id.tiAccountNo)
    TextInputLayout tiAccountNo;
    @BindView(R.id.etAccountHolderName)
    EditText etAccountHolderName;
    @BindView(R.id.tiAccountHolderName)
    TextInputLayout tiAccountHolderName;
    @BindView(R.id.llData)
    LinearLayout llData;
    @BindView(R.id.llBlank)
    View llBlank;
    @BindView(R.id.btnNo)
    Button btnNo;
    @BindView(R.id.btnYes)
    Button btnYes;
    @BindView(R.id.llButtons)
    LinearLayout llButtons;
    @BindView(R.id.btnCheck)
    Button btnCheck;
    @BindView(R.id.tutrial)
    TextView tutrial;

    /**
     * Set in onCreateView and released in onDestroyView; after unbind every bound view field is
     * null.
     */
    Unbinder unbinder;
    private View rootView;

    private MeTabFragment bankListener;
    private HomeTabFragment homeCallback;
    /**
     * 0, 1 and 2 are the values the code handles; Bundle.getInt returns 0 when the "viewType" key
     * is absent.
     */
    private int viewType = 0;
    private String ewalletId = "";
    /**
     * Key of the chosen bank, taken from the first list entry and again on each dropdown pick;
     * read by the request methods and by InquiryCallback.
     */
    String selectedBankCode;
    String nationalId;
    String accountNo;
    String atmCardNo;
    String phoneNumber;
    ItemAdapter bankAdapter;
    /**
     * Each ListItem pairs a key sent to the server with a title shown in the dropdown; list
     * positions double as dropdown positions.
     */
    List<ListItem> bankList;

    public void setMeTabNavigator(MeTabFragment listener) {
        this.bankListener = listener;
    }

    public void setHomeCallback(HomeTabFragment callback) {
        this.homeCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_bank_link, container, false);
        // Must run before any bound field is touched, which is why it sits here and not in
        // onViewCreated.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initToolbar, because it sets viewType, which the title switch
        // reads.
        setUpBankList();
        initToolbar();
        // Skip the intro buttons and show the form right away
        btnYes.performClick();
    }

    private void setUpBankList() {
        // getArguments() must be non-null here, and the same Bundle supplies "ewallet_id" below.
        viewType = getArguments().getInt("viewType");

        bankList = new ArrayList<>();
        // With only one entry, setupBankSpinner preselects its key, and updateFieldVisibility
        // treats that key as neither the full-form bank nor viewType 1. The form therefore opens
        // read-only with the confirm label. The fields are filled later, asynchronously, by
        // LinkInfoCallback.
        if (viewType == 2) {
            tutrial.setVisibility(View.GONE);
            bankList.add(new ListItem("BNI", getString(R.string.bni_bank)));
            ewalletId = getArguments().getString("ewallet_id");
            requestLinkInfo(ewalletId);
        } else {
            // The first entry is preselected. For viewType 1 that gives the short form labelled
            // "add". For viewType 0 it gives the locked confirm form until the second bank is
            // picked.
            bankList.add(new ListItem("BNI", getString(R.string.bni_bank)));
            bankList.add(new ListItem("DANAMON", getString(R.string.danamon_bank)));
            ewalletId = getArguments().getString("ewallet_id");
        }
        // Runs after viewType is set, because updateFieldVisibility reads it during the
        // preselection.
        setupBankSpinner();
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });

        // Any other viewType leaves the title text from the layout unchanged.
        switch (viewType) {
            case 0:
                tbTitle.setText(getString(R.string.danamon_bank_account));
                break;
            case 1:
                tbTitle.setText(getString(R.string.add_bank_account));
                break;
            case 2:
                tbTitle.setText(getString(R.string.link_bank_account));
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * One handler serves the three buttons; the view id picks the branch.
     */
    @OnClick({R.id.btnNo, R.id.btnYes, R.id.btnCheck})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btnNo) {
            getBaseActivity().onBackPressed();
        } else if (id == R.id.btnYes) {
            // Hides the intro buttons and the placeholder and shows the form. onViewCreated
            // triggers this at once.
            llButtons.setVisibility(View.GONE);
            llBlank.setVisibility(View.GONE);
            llData.setVisibility(View.VISIBLE);
        } else if (id == R.id.btnCheck) {
            // Labels are compared with the string resources set by updateFieldVisibility. "check"
            // and "add" both go to submitRegistration, which splits them again by label. Every
            // other label, in practice "confirm", sends the account inquiry.
            if (btnCheck.getText().equals(getString(R.string.check))) {
                submitRegistration();
            } else if (btnCheck.getText().equals(getString(R.string.add))) {
                submitRegistration();
            } else {
                submitAccountInquiry();

            }
        }
    }

    /**
     * Only the account number and the selected bank code are sent. The card number is read into
     * its field here but is not part of the request.
     */
    private void submitAccountInquiry() {
        accountNo = etAccountNo.getText().toString();
        atmCardNo = etATMCardNo.getText().toString();

        requestAccountInquiry(selectedBankCode, accountNo);
    }

    /**
     * All five inputs are read as they stand, with no validation. With the "check" label the full
     * registration payload goes out. Otherwise, the "add" case, only the account number goes to
     * the bank-inquiry endpoint.
     */
    private void submitRegistration() {
        nationalId = etNationalID.getText().toString();
        accountNo = etAccountNo.getText().toString();
        atmCardNo = etATMCardNo.getText().toString();
        phoneNumber = etPhoneNum.getText().toString();
        String name = etAccountHolderName.getText().toString();

        if (btnCheck.getText().equals(getString(R.string.check))) {
            requestRegistration(phoneNumber, selectedBankCode, nationalId, accountNo, atmCardNo, name);
        } else {
            requestBankInquiry(selectedBankCode, accountNo);
        }
    }


    /**
     * Handles the reply to requestRegistration.
     */
    private class RegisterBankCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                // handleResponse runs on every reply before the validity check. An invalid reply
                // throws, so that reply is reported through the catch block.
                AppUtils.handleResponse(getActivity(), response);
                if (!AppUtils.isValidResponse(response, getActivity(), LinkDanamonBankFragment.this))
                    throw new Exception(getResources().getString(R.string.show_error));

                BankRegisterModel bankRegisterModel = new GsonBuilder().create().fromJson(response.body,
                        BankRegisterModel.class);
                // Status code 35245 opens the OTP fragment, and 400 shows the server message in a
                // dialog. Any other code parses without error and shows nothing.
                if (bankRegisterModel.getStatus_code() == 35245) {
                    getBaseActivity().pushFragment(new LinkDanamonBankOTPFragment());
                } else if (bankRegisterModel.getStatus_code() == 400) {
                    AppHelper.showMessageDialog(getActivity(), bankRegisterModel.getMessage());
                }
            } catch (Exception ex) {
                // Up to two toasts can appear: the server's "message" field when it is present and
                // non-empty, then the exception text when the fragment is user-visible.
                if (response != null && response.getJson() != null && !TextUtils.isEmpty(response.getJson().optString
                        ("message"))) {
                    Toast.makeText(getActivity(), response.getJson().optString("message"), Toast.LENGTH_SHORT).show();
                }

                // The exception text is toasted only when the fragment is marked user-visible.
                if (getUserVisibleHint())
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Handles the reply to requestAccountInquiry, the confirm action.
     */
    private class LinkRegistrationCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                AppUtils.handleResponse(getActivity(), response);
                if (!AppUtils.isValidResponse(response, getActivity(), LinkDanamonBankFragment.this))
                    throw new Exception(getResources().getString(R.string.show_error));

                BankLinkRegistrationModel bankLinkInfoModel = new GsonBuilder().create().fromJson(response.body,
                        BankLinkRegistrationModel.class);

                // Pops this screen first. The server message is then toasted through the base
                // activity rather than the fragment's context.
                getBaseActivity().onBackPressed();
                Toast.makeText(getBaseActivity(), bankLinkInfoModel.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                if (getUserVisibleHint())
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the reply to requestLinkInfo, which is sent only for viewType 2.
     */
    private class LinkInfoCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                AppUtils.handleResponse(getActivity(), response);
                if (!AppUtils.isValidResponse(response, getActivity(), LinkDanamonBankFragment.this))
                    throw new Exception(getResources().getString(R.string.show_error));

                BankLinkInfoModel bankLinkInfoModel = new GsonBuilder().create().fromJson(response.body,
                        BankLinkInfoModel.class);

                // The fields are filled before the status check. If getResult() returns null, this
                // line throws, and the catch block's toasts replace the 400 dialog.
                etAccountNo.setText(bankLinkInfoModel.getResult().getAccount_number());
                etAccountHolderName.setText(bankLinkInfoModel.getResult().getAccount_holder_name());

                if (bankLinkInfoModel.getStatus_code() == 400) {
                    AppHelper.showMessageDialog(getActivity(), bankLinkInfoModel.getMessage());
                }

            } catch (Exception ex) {
                if (response != null && response.getJson() != null && !TextUtils.isEmpty(response.getJson().optString
                        ("message"))) {
                    Toast.makeText(getActivity(), response.getJson().optString("message"), Toast.LENGTH_SHORT).show();
                }

                if (getUserVisibleHint())
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Handles the reply to requestBankInquiry, the "add" action.
     */
    private class InquiryCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                AppUtils.handleResponse(getActivity(), response);
                if (!AppUtils.isValidResponse(response, getActivity(), LinkDanamonBankFragment.this))
                    throw new Exception(getResources().getString(R.string.show_error));

                InquiryInfoModel bankRegisterModel = new GsonBuilder().create().fromJson(response.body,
                        InquiryInfoModel.class);

                // For the full-form bank key, the account holder name returned by the server is
                // written into the form and the screen stays. For any other bank the screen is
                // popped, and viewType 1 also toasts the server message.
                if (selectedBankCode.equalsIgnoreCase("DANAMON")) {
                    String accountHolderName = "";
                    etAccountHolderName.setText(bankRegisterModel.getResult().getName());
                    accountHolderName = bankRegisterModel.getResult().getName();
                } else {
                    if (viewType == 1) {
                        getBaseActivity().onBackPressed();
                        Toast.makeText(getBaseActivity(), bankRegisterModel.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        getBaseActivity().onBackPressed();
                    }
                }
            } catch (Exception ex) {
                if (getUserVisibleHint())
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void requestBankInquiry(String bankId, String accountNo) {

        // The account number travels as a JSON string inside the form parameter "option". For
        // example, "123" becomes option={"account_number":"123"}, sent next to bank_code.
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("account_number", accountNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        InquiryCallback callback = new InquiryCallback();
        // Everything is configured on the task before execute(), which starts the request and
        // later hands the reply to InquiryCallback.onResponse.
        callback.setUrl(getApiManager().getBankInquiryUrl(), getBaseActivity());
        callback.setContext(getActivity());
        callback.setMethod("post");
        callback.addParam("bank_code", bankId);
        callback.addParam("option", jsonParam.toString());
        callback.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        callback.execute();
    }

    private void requestRegistration(String phoneNum, String bankId, String nationalId, String accountNo, String atmId, String name) {

        // The bank code goes out twice: inside option as "bank_name_code" and as the top-level
        // "bank_code" parameter.
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("phone_number", phoneNum);
            jsonParam.put("bank_name_code", bankId);
            jsonParam.put("national_id", nationalId);
            jsonParam.put("account_number", accountNo);
            jsonParam.put("card_number", atmId);
            jsonParam.put("name", name);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RegisterBankCallback callback = new RegisterBankCallback();
        callback.setUrl(getApiManager().getBankRegistrationUrl(), getBaseActivity());
        callback.setContext(getActivity());
        callback.setMethod("post");
        callback.addParam("bank_code", bankId);
        callback.addParam("option", jsonParam.toString());
        callback.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        callback.execute();
    }

    /**
     * Sends only the e-wallet id, with no "option" parameter.
     */
    private void requestLinkInfo(String ewallet_id) {

        LinkInfoCallback callback = new LinkInfoCallback();
        callback.setUrl(getApiManager().getLinkBankUrl(), getBaseActivity());
        callback.setContext(getActivity());
        callback.setMethod("post");
        callback.addParam("ewallet_id", ewallet_id);
        callback.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        callback.execute();
    }

    /**
     * Uses the same registration URL as requestRegistration but with only the account number in
     * option. The reply goes to LinkRegistrationCallback, which pops back on success.
     */
    private void requestAccountInquiry(String bankId, String accountNo) {

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("account_number", accountNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinkRegistrationCallback callback = new LinkRegistrationCallback();
        callback.setUrl(getApiManager().getBankRegistrationUrl(), getBaseActivity());
        callback.setContext(getActivity());
        callback.setMethod("post");
        callback.addParam("bank_code", bankId);
        callback.addParam("option", jsonParam.toString());
        callback.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        callback.execute();
    }


    private void setupBankSpinner() {
        bankAdapter = new ItemAdapter<>(getActivity(), bankList);
        bankAdapter.setDropDownViewResource(R.layout.spinner_style_drop);
        bankAdapter.setSpinnerLayout(true);
        ddBankName.setAdapter(bankAdapter);
        // Preselects the first bank: its title goes into the field, its key drives the layout and
        // becomes selectedBankCode. The key is passed straight to updateFieldVisibility, so the
        // field assignment after that call changes nothing there.
        if (bankList.size() > 0) {
            ddBankName.setText(bankList.get(0).getTitle());
            updateFieldVisibility(bankList.get(0).getKey());
            selectedBankCode = bankList.get(0).getKey();
        }
        ddBankName.setSpinnerEventsListener(new AutoCompleteTextViewAsDropDown.SpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(AutoCompleteTextViewAsDropDown spinner) {
                // Opening and closing both reset the row text colour to black and redraw the list.
                bankAdapter.setTextColor(Color.BLACK);
                bankAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSpinnerClosed(AutoCompleteTextViewAsDropDown spinner) {
                bankAdapter.setTextColor(Color.BLACK);
                bankAdapter.notifyDataSetChanged();
            }
        });

        // Open the bank list on tap instead of letting the field take text input
        ddBankName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP. Returning true for every event consumes all touches, so
                // the field never gets ordinary text editing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.requestFocus();

                    AppUtils.hideKeyboard(getActivity());
                    ddBankName.showDropDown();
                    ddBankName.prepareDropDown();
                    ddBankName.handleTouch(v, event);
                }
                return true;
            }
        });
        ddBankName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes bankList directly, so the adapter rows must stay in bankList
                // order.
                String value = bankList.get(position).getTitle();
                ddBankName.setText(value);
                selectedBankCode = bankList.get(position).getKey();
                updateFieldVisibility(selectedBankCode);
            }
        });
    }


    /**
     * The parameter shadows the field of the same name. There are three layouts. The full-form
     * bank shows the card, phone and national-ID inputs with the "check" label. viewType 1 hides
     * them with the "add" label. Anything else hides them, locks the dropdown, account number and
     * holder name, and uses the "confirm" label.
     */
    private void updateFieldVisibility(String selectedBankCode) {
        if (selectedBankCode.equalsIgnoreCase("DANAMON")) {
            tiATMCardNo.setVisibility(View.VISIBLE);
            tiPhoneNum.setVisibility(View.VISIBLE);
            tiNationalID.setVisibility(View.VISIBLE);
            etAccountHolderName.setFocusable(true);
            btnCheck.setText(getString(R.string.check));
        } else if (viewType == 1) {
            tiATMCardNo.setVisibility(View.GONE);
            tiPhoneNum.setVisibility(View.GONE);
            tiNationalID.setVisibility(View.GONE);
            etAccountHolderName.setFocusable(true);
            btnCheck.setText(getString(R.string.add));
        } else {
            tiATMCardNo.setVisibility(View.GONE);
            tiPhoneNum.setVisibility(View.GONE);
            tiNationalID.setVisibility(View.GONE);
            // These lock calls sit only in this branch, so a field locked here stays locked after
            // a later switch to another bank.
            ddBankName.setFocusable(false);
            ddBankName.setEnabled(false);
            etAccountNo.setFocusable(false);
            etAccountHolderName.setFocusable(false);
            btnCheck.setText(getString(R.string.confirm));
        }
    }

}
