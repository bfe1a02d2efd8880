/*
 * Looks up an existing customer by mobile number or email plus day and month of birth, then routes
 * to a next screen chosen from the action set through setCurrentAction and from whether the
 * returned user status is "verified". performAction is the single dispatcher: each action code
 * either pushes a fragment or builds and executes one AsyncRequestTask, and the matching inner
 * callback parses the JSON reply with Gson. Each callback stores what it parsed in shared fields
 * such as userLogin, otpLogin and remitOtp, then calls performAction again or adds the next
 * fragment to homeCallback or loanCallback. The actions ACTION_LOAN_POST, 110 and 111 use the loan
 * host and most others use the home host. The OTP dialog, the resend countdown and the cached
 * e-wallet balance persist as fragment state between requests.
 */
package com.obnomex.slide.agentapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.FirstCountryListener;
import com.welvevik.countryflagsdemo.SecondCountryListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.AddWorkerSalaryFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.BorrowerDetailsFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.GroupLoanProjectDetailFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.UserNotFoundDialog;
import com.obnomex.slide.agentapp.fragment.home.address.ConfirmKycFragment;
import com.obnomex.slide.agentapp.fragment.home.address.NewUserFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PayBillFragment;
import com.obnomex.slide.agentapp.fragment.home.topup.TopUpRequestFragment;
import com.obnomex.slide.agentapp.fragment.home.verify.VerifyIdFragment;
import com.obnomex.slide.agentapp.fragment.home.withdrawal.WithdrawPasscodeFragment;
import com.obnomex.slide.agentapp.forms.MessageListener;
import com.obnomex.slide.agentapp.forms.RefreshListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.MaxLengthValidator;
import com.obnomex.slide.agentapp.helper.MinLengthValidator;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.EditKYC;
import com.obnomex.slide.agentapp.model.PaymentSetUp;
import com.obnomex.slide.agentapp.model.SimpleData;
import com.obnomex.slide.agentapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.agentapp.model.ewalletbalance.Result;
import com.obnomex.slide.agentapp.model.loan.group.add_borrower.AddBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.menuaccesscontrol.MenuAccessControl;
import com.obnomex.slide.agentapp.model.remittance.OTP.RemitOTP;
import com.obnomex.slide.agentapp.model.remittance.OTPLogin.OtpLogin;
import com.obnomex.slide.agentapp.model.remittance.remittanceprofile.RemitProfile;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.obnomex.slide.agentapp.model.userprofile.UserProfile;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.commons.validator.routines.LongValidator;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Implements both country listeners so either flag picker updates the inherited firstDialCode,
 * which is checked against "65" and sent as dialing_code for numeric entries.
 */
public class UserLoginFragment extends SuperRootFragment implements  FirstCountryListener, SecondCountryListener {

    private static final int layoutId = R.layout.userloginfragment_layout;

    /**
     * Assigned in onCreateView and read by initViews for every findViewById, so initViews must run
     * after inflation.
     */
    private View rootView;
    private LinearLayout phoneCodeContainer;
    private LinearLayout phoneCodeLayout;
    /**
     * Takes focus away from the day and month dropdowns so that tapping them opens their lists
     * instead of the soft keyboard.
     */
    private LinearLayout dummyFocusView;
    private EditText etMobileNoOrEmail;
    private EditText etAccountId;
    /**
     * etOtp and btnSubmitOtp are only assigned by showOtpInputDialog, so they stay null until the
     * first OTP dialog is built; autoFillOtpFromSms writes through them.
     */
    private EditText etOtp;
    private AppCompatButton btnNext;
    private AppCompatButton btnSubmitOtp;
    private LoadingCompound loadingView;
    private ClearableAutoCompleteTextViewAsDropDown dayDropDown;
    private ClearableAutoCompleteTextViewAsDropDown monthDropDown;
    /**
     * Rebuilt on every showOtpInputDialog call; the OTP callbacks check isShowing so a second
     * dialog is not opened over a visible one.
     */
    private MaterialDialog otpDialog;
    private Spinner spinnerPhoneCode;
    private TextInputLayout tiPhone;
    private TextView tvSignUp;
    /**
     * Parsed login reply set by UserLoginCallback; the OTP, KYC and profile actions read its
     * result id as user_profile_id, so they need a successful login first.
     */
    private UserLogin userLogin;
    /**
     * Filled on a background thread by initViews and read only by the ACTION_LOAN_POST branch of
     * performAction.
     */
    private EwalletBalance ewalletBalance;
    private RemitProfile remitProfile;
    private RemitOTP remitOtp;
    private OtpLogin otpLogin;
    /**
     * Copied from etOtp when the dialog's submit check passes and sent as otp_code by
     * ACTION_OTP_LOGIN.
     */
    private String otpCode;
    private LoanDetailModel loanDetail;
    private BusinessPlanListingModel businessPlanListing;
    private PaymentSetUp paymentSetUp;
    /**
     * Home-flow branches push onto homeCallback and loan branches add to loanCallback, so the
     * caller must set whichever host the chosen action uses before the user acts.
     */
    private HomeTabFragment homeCallback;
    private MyLoansTabFragment loanCallback;

    /**
     * These codes serve twice: as the flow selector kept in currentAction, and as the request
     * passed to performAction. The values 110 and 111 are also handled further down as plain
     * literals.
     */
    public final int ACTION_USER_LOGIN = 101;
    public final int ACTION_SHOW_ACCOUNT_OPTIONS = 102;
    public final int ACTION_NEXT_PROFILE_STEP = 103;
    public final int ACTION_USER_PROFILE_GET = 104;
    public final int ACTION_REMIT_OTP_SEND = 105;
    public final int ACTION_REMIT_OTP_RESEND = 106;
    public final int ACTION_OTP_LOGIN = 107;
    public final int ACTION_KYC_POST = 108;
    public final int ACTION_LOAN_POST = 109;

    /**
     * These share values with ACTION_USER_LOGIN and ACTION_SHOW_ACCOUNT_OPTIONS, so a caller
     * passing either name selects the same branch.
     */
    public final int ACTION_LOGIN_ALIAS = 101;
    public final int ACTION_PROFILE_ALIAS = 102;
    private final String VERIFY_MODE_SMS = "sms";

    /**
     * Its onReceive decodes incoming SMS parts and hands each body to autoFillOtpFromSms.
     */
    private SmsReceiver smsReceiver = new SmsReceiver();

    /**
     * Defaults to the plain login flow. UserLoginCallback and UserProfileCallback branch on this
     * value after each response, not on the action that sent the request.
     */
    private int currentAction = ACTION_USER_LOGIN;

    /**
     * Required by ACTION_LOAN_POST, which reads the loan id from it, and handed on to the borrower
     * editor and the group loan project detail screen.
     */
    public void setLoanDetail(LoanDetailModel loanDetail) {
        this.loanDetail = loanDetail;
    }

    /**
     * Only passed on to AddWorkerSalaryFragment in flow 110.
     */
    public void setBusinessPlanListing(BusinessPlanListingModel businessPlanListing) {
        this.businessPlanListing = businessPlanListing;
    }

    /**
     * Passed to VerifyIdFragment by openKycScreen and by the verified ACTION_REMIT_OTP_RESEND
     * branch.
     */
    public void setPaymentSetUp(PaymentSetUp paymentSetUp) {
        this.paymentSetUp = paymentSetUp;
    }

    /**
     * Selects which branch the login and profile callbacks follow once a reply arrives; changing
     * it after a request has been sent changes where that reply leads.
     */
    public void setCurrentAction(int currentAction) {
        this.currentAction = currentAction;
    }

    public void setHomeCallback(HomeTabFragment homeCallback) {
        this.homeCallback = homeCallback;
    }

    public void setLoanCallback(MyLoansTabFragment loanCallback) {
        this.loanCallback = loanCallback;
    }

    /**
     * Binds the widgets from rootView, wires the toolbar and country pickers, and starts a
     * background read of the cached e-wallet balance that ACTION_LOAN_POST needs later.
     */
    public void initViews() {

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        Drawable d = AppUtils.getBackIcon(this.getActivity());
        toolbar.setNavigationIcon(d);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The loan flows, ACTION_LOAN_POST and 110, run in the loan activity, so back is
                // sent there; every other flow backs out of the base activity.
                if (currentAction == ACTION_LOAN_POST || currentAction == 110) {
                    getLoanActivity().onBackPressed();
                }
                else {
                    getBaseActivity().onBackPressed();
                }
            }
        });


        LinearLayout LLRoot = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
        AppUtils.setupRootLayout(this.getActivity(), LLRoot, dummyFocusView);

        // Loads the flag list with the dialing prefix that detectCountryCode returns, and its
        // listener reloads the list with any prefix it reports. If any part throws, the list is
        // loaded without a prefix.
        try {
            this.loadCountryFlagsWithTitle(SessionManager.getInstance(this.getActivity()).getCountryList(), this.rootView,
                    this, this, 1, AppUtils.detectCountryCode(this.getActivity(), new MessageListener() {
                        @Override
                        public void onMessage(String prefix) {
                            loadCountryFlagsWithTitle(SessionManager.getInstance(UserLoginFragment.this.getActivity()).getCountryList(), UserLoginFragment.this.rootView,
                                    UserLoginFragment.this, UserLoginFragment.this, 1, prefix);
                        }
                    }));
        }
        catch (Exception ex) {

            this.loadCountryFlags(SessionManager.getInstance(this.getActivity()).getCountryList(), this.rootView,
                    this, this, 1);
        }

        etMobileNoOrEmail = (EditText) rootView.findViewById(R.id.etMobileNoOrEmail);
        etAccountId = (EditText) rootView.findViewById(R.id.etAccountID);
        btnNext = (AppCompatButton) rootView.findViewById(R.id.btnNext);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        spinnerPhoneCode = (Spinner) rootView.findViewById(R.id.spinner2);
        tiPhone = (TextInputLayout) rootView.findViewById(R.id.tiPhone2);
        tvSignUp = (TextView) rootView.findViewById(R.id.tvSignUp);
        dayDropDown = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actDD);
        monthDropDown = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actMM);
        phoneCodeContainer = (LinearLayout) rootView.findViewById(R.id.LLPhoneCodeContainer);
        phoneCodeLayout = (LinearLayout) rootView.findViewById(R.id.LLPhoneCode);

        // Starts hidden; the text watcher set up in onViewCreated shows it only while the entry
        // parses as a whole number.
        this.phoneCodeContainer.setVisibility(View.GONE);
        // Tapping the visible dial-code row opens the inherited second country spinner, whose
        // choice also lands in firstDialCode.
        this.phoneCodeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                secondCountrySpinner.performClick();
            }
        });


        // Nothing waits for this task, so ewalletBalance remains null until it completes.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... voids) {
                ewalletBalance = SessionManager.getInstance(UserLoginFragment.this.getActivity()).getEwalletBalance();
                return null;
            }
        });

    }


    /**
     * Only inflates and keeps the root view; all widget binding happens later in initViews, called
     * from onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(UserLoginFragment.layoutId, container, false);
        return rootView;
    }

    /**
     * Calls initViews first because every listener set up below uses fields it assigns. Then wires
     * the Next button, phone-or-email detection, the sign-up link and both date-of-birth
     * dropdowns.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(this.getActivity(), "Screen: User Login");

        this.initViews();

        this.btnNext.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // One Validate per field, all run together by a Form, so every failing field shows
                // its error in a single pass.
                com.throrinstudio.android.common.libs.validator.Validate fvDD =
                        new com.throrinstudio.android.common.libs.validator.Validate(etMobileNoOrEmail);
                fvDD.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                // For dial code 65 with an all-digit entry, the min and max validators both take
                // 8, so exactly eight digits pass; with any other code or with non-digits only
                // emptiness is checked.
                if (firstDialCode.equalsIgnoreCase("65")
                        && etMobileNoOrEmail.getText().toString().matches("[0-9]+")) {

                    fvDD.addValidator(new MinLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
                    fvDD.addValidator(new MaxLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
                }

                com.throrinstudio.android.common.libs.validator.Validate fvACCName =
                        new com.throrinstudio.android.common.libs.validator.Validate(etAccountId);
                fvACCName.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate fvBoDD =
                        new com.throrinstudio.android.common.libs.validator.Validate(dayDropDown);
                fvBoDD.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate fvMM =
                        new com.throrinstudio.android.common.libs.validator.Validate(monthDropDown);
                fvMM.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Form validator =
                        new com.throrinstudio.android.common.libs.validator.Form();
                validator.addValidates(fvDD);
                validator.addValidates(fvBoDD);
                validator.addValidates(fvMM);

                // The Form covers the contact field and both date dropdowns; nothing is sent
                // unless all of their checks pass.
                if (validator.validate()) {

                    if (firstDialCode.equalsIgnoreCase("65")
                            && etMobileNoOrEmail.getText().toString().matches("[0-9]+")) {

                        // Same case adds a first-digit rule: 91234567 passes, while 61234567 gets
                        // the invalid number error and stops before any request.
                        if (!etMobileNoOrEmail.getText().toString().startsWith("8")
                                && !etMobileNoOrEmail.getText().toString().startsWith("9")) {

                            etMobileNoOrEmail.setError(getString(R.string.invalid_mobile_no));
                            return;
                        }

                    }
                    // Always sends the login request; currentAction is left alone, so
                    // UserLoginCallback still follows the flow the caller chose.
                    performAction(ACTION_USER_LOGIN);
                }


            }
        });


        this.etMobileNoOrEmail.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            // LongValidator decides whether the entry is a phone number: "12345678" shows the
            // dial-code row and "abc" hides it. The email check can only hide it. performAction
            // reads this visibility to choose between mobile_number and email.
            public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
                String phone = text.toString();

                if (LongValidator.getInstance().isValid(phone)) {
                    phoneCodeContainer.setVisibility(View.VISIBLE);
                } else {
                    phoneCodeContainer.setVisibility(View.GONE);
                }

                if (EmailValidator.getInstance(true).isValid(phone)) {
                    phoneCodeContainer.setVisibility(View.GONE);
                }
            }
        });

        // Opens the new-user form in the loan host when one is set, otherwise in the home host.
        this.tvSignUp.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NewUserFragment newUserFragment = new NewUserFragment();

                if (loanCallback != null) {
                    newUserFragment.setLoanListener(loanCallback);
                    loanCallback.addFragment(newUserFragment);
                }
                else {
                    newUserFragment.setNavigator(homeCallback);
                    homeCallback.pushFragment(newUserFragment);
                }

            }
        });


        // Lists days 1 to 31 for every month; the chosen text is sent after padding, so 7 becomes
        // 07.
        ArrayList<SimpleData> dayList = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            SimpleData ds = new SimpleData();
            ds.setName(String.valueOf(i + 1));
            dayList.add(ds);
        }

        SimpleDataAdapter dayAdapter = new SimpleDataAdapter(getActivity(), dayList);
        dayDropDown.setAdapter(dayAdapter);

        // Returns true for every event so the field never takes typed input. Only ACTION_UP acts:
        // it moves focus to dummyFocusView, hides the keyboard, opens the list and passes the
        // event to handleTouch.
        dayDropDown.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                        dayDropDown.showDropDown();
                        dayDropDown.handleTouch(v, event);
                        break;

                }
                return true;
            }
        });

        // Covers focus that arrives without a tap, for example from the keyboard's next key, and
        // opens the list the same way.
        dayDropDown.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    dayDropDown.showDropDown();
                }
            }
        });

        // Index i holds the string resource for month i+1; performAction turns the text back into
        // 1 to 12 by comparing against the same resources.
        ArrayList<SimpleData> monthList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            SimpleData ds = new SimpleData();
            if (i == 0) {
                ds.setName(getString(R.string.jan));
            } else if (i == 1) {
                ds.setName(getString(R.string.feb));
            } else if (i == 2) {
                ds.setName(getString(R.string.mar));
            } else if (i == 3) {
                ds.setName(getString(R.string.apr));
            } else if (i == 4) {
                ds.setName(getString(R.string.may));
            } else if (i == 5) {
                ds.setName(getString(R.string.june));
            } else if (i == 6) {
                ds.setName(getString(R.string.july));
            } else if (i == 7) {
                ds.setName(getString(R.string.august));
            } else if (i == 8) {
                ds.setName(getString(R.string.sept));
            } else if (i == 9) {
                ds.setName(getString(R.string.oct));
            } else if (i == 10) {
                ds.setName(getString(R.string.nov));
            } else if (i == 11) {
                ds.setName(getString(R.string.dec));
            }
            monthList.add(ds);
        }

        SimpleDataAdapter monthAdapter = new SimpleDataAdapter(getActivity(), monthList);

        monthDropDown.setAdapter(monthAdapter);

        // Same touch handling as the day list: every event is consumed, and ACTION_UP hides the
        // keyboard and opens the month list.
        monthDropDown.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                        monthDropDown.showDropDown();
                        monthDropDown.handleTouch(v, event);

                        break;
                }
                return true;
            }
        });

        // Same focus handling as the day list.
        monthDropDown.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    monthDropDown.showDropDown();
                }
            }
        });

    }

    /**
     * Dispatches one action. Each request branch builds a fresh AsyncRequestTask with URL, headers
     * and parameters and executes it, and its callback class handles the reply.
     * ACTION_SHOW_ACCOUNT_OPTIONS only pushes a screen. An action code with no branch here does
     * nothing.
     */
    public void performAction(int action) {

        if (action == ACTION_USER_LOGIN) {
            UserLoginCallback callback = new UserLoginCallback();
            callback.setUrl(this.getApiManager().getUserLoginUrl(), getBaseActivity());
            callback.setContext(this.getActivity());
            callback.setMethod("get");
            callback.setHeaders(AppUtils.getHeaders(this.getActivity()));

            int month = 0;

            // A visible dial-code row means the entry was judged numeric, so it is sent as
            // dialing_code plus mobile_number; otherwise the same trimmed text goes as email.
            if (phoneCodeContainer.getVisibility() == View.VISIBLE) {
                callback.addParam("dialing_code", firstDialCode);
                callback.addParam("mobile_number", etMobileNoOrEmail.getText().toString().trim());
            }
            else {
                callback.addParam("email", etMobileNoOrEmail.getText().toString().trim());
            }

            // Case-insensitive match against the resources that fill the month list; text that
            // matches none leaves month at 0, which is sent as "00".
            try {
                String dobMonth = monthDropDown.getText().toString();
                month = 0;

                if (dobMonth.compareToIgnoreCase(this.getString(R.string.jan)) == 0) {
                    month = 1;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.feb)) == 0) {

                    month = 2;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.mar)) == 0) {

                    month = 3;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.apr)) == 0) {

                    month = 4;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.may)) == 0) {

                    month = 5;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.june)) == 0) {

                    month = 6;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.july)) == 0) {

                    month = 7;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.august)) == 0) {

                    month = 8;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.sept)) == 0) {

                    month = 9;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.oct)) == 0) {

                    month = 10;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.nov)) == 0) {

                    month = 11;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.dec)) == 0) {

                    month = 12;
                }


                // dob is MM-DD with both parts padded, so March and day 5 give 03-05. Any
                // exception here is swallowed and the request is sent without dob.
                String dob = padTwoDigits(String.valueOf(month)) + "-" + padTwoDigits(dayDropDown.getText().toString());
                callback.addParam("dob", dob);
            } catch (Exception ex) {
            }

            callback.execute();
        } else if (action == ACTION_SHOW_ACCOUNT_OPTIONS) {

            // Opens the top-up screen with the userLogin already loaded; no request is sent.
            TopUpRequestFragment topUpRequestFragment = new TopUpRequestFragment();
            topUpRequestFragment.setUserLogin(this.userLogin);
            topUpRequestFragment.setHomeNavigator(homeCallback);
            homeCallback.pushFragment(topUpRequestFragment);
            return;
        }
        else if (action == ACTION_NEXT_PROFILE_STEP) {
            // This step only forwards to the OTP send request.
            this.performAction(ACTION_REMIT_OTP_SEND);
        } else if (action == ACTION_REMIT_OTP_SEND) {

            // Asks the server to send an OTP for the logged-in user; RemitOtpSendCallback sets up
            // the countdown and opens the OTP dialog.
            RemitOtpSendCallback callback = new RemitOtpSendCallback();
            callback.setContext(getActivity());
            callback.setUrl(this.getApiManager().getRemitOtpUrl(), getBaseActivity());
            callback.setHeaders(AppUtils.getHeaders(this.getActivity()));
            callback.addPostParam("user_profile_id", this.userLogin.getResult().getId());
            callback.execute();

        } else if (action == ACTION_OTP_LOGIN) {

            // Sends the code typed in the OTP dialog; OtpLoginCallback moves on to
            // ACTION_USER_PROFILE_GET on success.
            OtpLoginCallback callback = new OtpLoginCallback();
            callback.setContext(getActivity());
            callback.setUrl(this.getApiManager().getOtpLoginUrl(), getBaseActivity());
            callback.addPostParam("user_profile_id", this.userLogin.getResult().getId());
            callback.addPostParam("otp_code", otpCode);
            callback.setHeaders(AppUtils.getHeaders(this.getActivity()));
            callback.execute();

        } else if (action == ACTION_REMIT_OTP_RESEND) {

            // Same URL and parameter as ACTION_REMIT_OTP_SEND; only RemitOtpResendCallback's reply
            // handling differs.
            RemitOtpResendCallback callback = new RemitOtpResendCallback();
            callback.setContext(getActivity());
            callback.setUrl(this.getApiManager().getRemitOtpUrl(), getBaseActivity());
            callback.setHeaders(AppUtils.getHeaders(this.getActivity()));
            callback.addPostParam("user_profile_id", this.userLogin.getResult().getId());
            callback.execute();

        } else if (action == ACTION_KYC_POST) {

            // RemitProfileCallback opens the KYC screen only when the remittance profile reports a
            // verified user.
            RemitProfileCallback callback = new RemitProfileCallback();
            callback.setContext(getActivity());
            callback.setUrl(this.getApiManager().getRemitProfileUrl(), getBaseActivity());
            callback.setHeaders(AppUtils.getHeaders(this.getActivity()));
            callback.setMethod("post");
            callback.addPostParam("user_profile_id", this.userLogin.getResult().getId());
            callback.execute();
        }
        else if (action == ACTION_USER_PROFILE_GET) {

            // UserProfileCallback picks the next screen from currentAction once the profile
            // arrives.
            UserProfileCallback callback = new UserProfileCallback();
            callback.setUrl(this.getApiManager().getUserProfileUrl(), getBaseActivity());
            callback.setContext(this.getActivity());
            callback.setMethod("get");
            callback.setHeaders(AppUtils.getHeaders(this.getActivity()));
            callback.addParam("user_profile_id", this.userLogin.getResult().getId());
            callback.execute();

        }
        else if (action == ACTION_LOAN_POST) {

            // Adds the person entered here as a borrower on the loan held in loanDetail, which
            // must have been set through setLoanDetail.
            AddBorrowerCallback callback = new AddBorrowerCallback();
            callback.setContext(getActivity());
            callback.setUrl(this.getApiManager().getAddBorrowerUrl(), getBaseActivity());
            callback.setHeaders(AppUtils.getHeaders(this.getActivity()));
            callback.setMethod("post");

            callback.addPostParam("loan_id", this.loanDetail.getResult().getLoan().getId());
            if (phoneCodeContainer.getVisibility() == View.VISIBLE) {
                callback.addPostParam("dialing_code", firstDialCode);
                callback.addPostParam("mobile_number", etMobileNoOrEmail.getText().toString().trim());
            }
            else {
                callback.addPostParam("email", etMobileNoOrEmail.getText().toString().trim());
            }

            // Same month mapping and MM-DD format as the login branch, but a failure here is
            // logged, and the request still goes out without dob.
            try {
                String dobMonth = monthDropDown.getText().toString();
                int month = 0;

                if (dobMonth.compareToIgnoreCase(this.getString(R.string.jan)) == 0) {

                    month = 1;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.feb)) == 0) {

                    month = 2;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.mar)) == 0) {

                    month = 3;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.apr)) == 0) {

                    month = 4;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.may)) == 0) {

                    month = 5;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.june)) == 0) {

                    month = 6;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.july)) == 0) {

                    month = 7;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.august)) == 0) {

                    month = 8;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.sept)) == 0) {

                    month = 9;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.oct)) == 0) {

                    month = 10;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.nov)) == 0) {

                    month = 11;
                } else if (dobMonth.compareToIgnoreCase(this.getString(R.string.dec)) == 0) {

                    month = 12;
                }

                String dob = padTwoDigits(String.valueOf(month)) + "-" + padTwoDigits(dayDropDown.getText().toString());
                callback.addPostParam("dob", dob);
            }
            catch (Exception ex) {
                AppUtils.logException(this.getActivity(), ex);
            }

            // Reads the first entry of the e-wallet balance that initViews loads in the
            // background. That load must have finished and returned at least one result, or this
            // throws before send.
            Result result = (Result) this.ewalletBalance.getResult().get(0);
            // The borrower request carries the currency code of that first wallet entry.
            callback.addPostParam("country_currency_code", result.getCountryCurrencyCode());
            callback.execute();

        }

    }

    /**
     * Splits the body on single spaces. The first word must equal the configured sender string,
     * and the seventh word is taken as the code minus its last character, so "123456." gives
     * "123456". The code is put into etOtp and submit is clicked, which runs the same checks as a
     * manual entry. A short body or a missing dialog throws and is only printed.
     */
    private void autoFillOtpFromSms(String body) {

        try {
            String[] arr = body.split(" ");
            String from = arr[0];

            if (from.equalsIgnoreCase(this.getString(R.string.slide_sms_sender))) {
                String message = arr[6];
                String otp = message.substring(0, message.length() - 1);
                etOtp.setText(otp);
                btnSubmitOtp.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on each call and rebinds etOtp and btnSubmitOtp to it, so SMS autofill
     * and the callbacks always act on the latest dialog.
     */
    private void showOtpInputDialog() {
        this.otpDialog = (new MaterialDialog.Builder(this.getActivity()))
                .autoDismiss(true)
                .customView(R.layout.full_otp_popup_layout, true)
                .build();

        View view = this.otpDialog.getCustomView();

        btnSubmitOtp = (AppCompatButton) view.findViewById(R.id.btnSubmit);
        TextView tvResend = (TextView) view.findViewById(R.id.tvResend);
        etOtp = (EditText) view.findViewById(R.id.etOTP);
        TextInputLayout tiOTP = (TextInputLayout) view.findViewById(R.id.tiOTP);

        // Shows a six-character counter, matching the minimum length checked on submit.
        tiOTP.setCounterMaxLength(6);
        tiOTP.setCounterEnabled(true);


        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        Drawable d = AppUtils.getBackIcon(this.getActivity());
        toolbar.setNavigationIcon(d);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                otpDialog.dismiss();

            }
        });

        etOtp.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
                // Only hides the keyboard once six characters are typed; submission still needs
                // the button.
                if (text.length() == 6) {
                    ImageLoader.hideKeyboard(getActivity());
                }
            }
        });

        tvResend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resend request is sent from the listener's onRefresh, which
                // startOtpCountdown receives, not directly from this click.
                startOtpCountdown(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        performAction(ACTION_REMIT_OTP_RESEND);
                    }
                });
            }
        });

        btnSubmitOtp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                com.throrinstudio.android.common.libs.validator.Validate fvOtp =
                        new com.throrinstudio.android.common.libs.validator.Validate(etOtp);
                fvOtp.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                fvOtp.addValidator(new MinLengthValidator(getActivity(), getString(R.string.slide_min_length), 6));

                com.throrinstudio.android.common.libs.validator.Form validator =
                        new com.throrinstudio.android.common.libs.validator.Form();
                validator.addValidates(fvOtp);

                // Dismisses first so a failed login can reopen the dialog, and stores otpCode
                // before performAction reads it.
                if (validator.validate()) {
                    otpDialog.dismiss();
                    otpCode = etOtp.getText().toString();
                    performAction(ACTION_OTP_LOGIN);
                }
            }
        });

        this.otpDialog.show();
    }


    /**
     * Drops the first character of the dial code, so "+65" becomes "65", the form compared in the
     * Next check and sent as dialing_code. A null country or code throws and leaves firstDialCode
     * unchanged.
     */
    @Override
    public void onFirstCountrySelected(Country countryInfo) {

        try {
            firstDialCode =  countryInfo.getDialCode();
            firstDialCode = firstDialCode.substring(1);
        }
        catch (Exception ex) {

        }
    }

    /**
     * Same handling as onFirstCountrySelected; both pickers write the one firstDialCode.
     */
    @Override
    public void onSecondCountrySelected(Country countryInfo) {
        try {
            firstDialCode =  countryInfo.getDialCode();
            firstDialCode = firstDialCode.substring(1);
        }
        catch (Exception ex) {

        }
    }

    /**
     * Adds a leading zero only to one-character input: "7" gives "07", "12" stays "12" and an
     * empty string stays empty.
     */
    public String padTwoDigits(String source) {
        return source.length() == 1 ? "0" + source : source;
    }

    /**
     * Opens identity verification with ACTION_KYC_POST as its next action; needs homeCallback.
     */
    private void openKycScreen() {

        VerifyIdFragment verifyFragment = new VerifyIdFragment();
        verifyFragment.setUserLogin(userLogin);
        verifyFragment.setHost(this.homeCallback);
        verifyFragment.setPaymentSetUp(this.paymentSetUp);
        verifyFragment.setNextAction(ACTION_KYC_POST);
        homeCallback.pushFragment(verifyFragment);
    }

    /**
     * Reads menu access control off the main thread while the loading view shows. With
     * user_verification access, or in any flow where loanCallback is set, it requests the profile;
     * otherwise it only tells the agent to find a KYC agent.
     */
    public void requestUserProfileIfAllowed() {

        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            MenuAccessControl accessControl;
            boolean userVerified = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... voids) {

                accessControl = SessionManager.getInstance(UserLoginFragment.this.getActivity()).getMenuAccessControl();
                userVerified = AppUtils.hasAccess(accessControl, "user_verification");

                return null;
            }

            @Override
            protected void onPostExecute(Void temp) {
                super.onPostExecute(temp);
                loadingView.hideLoading();

                if (userVerified) {
                    performAction(ACTION_USER_PROFILE_GET);
                }
                else {

                    if (loanCallback != null) {
                        performAction(ACTION_USER_PROFILE_GET);
                        return;
                    }

                    AppHelper.showMessageDialog(UserLoginFragment.this.getActivity(), getString(R.string.please_find_kyc_agent));
                    return;
                }

            }
        });

    }

    /**
     * Pulls the raw PDUs from the broadcast extras and decodes each with SmsMessage.createFromPdu;
     * each part's body is handed to autoFillOtpFromSms on its own.
     */
    private class SmsReceiver extends BroadcastReceiver {

        private final String tag = this.getClass().getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs;
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    String message = msgs[i].getMessageBody().toString();
                    autoFillOtpFromSms(message);


                }
            }
        }
    }

    /**
     * Only status 16018 counts as success. Then three fragments are removed from the loan host and
     * the group loan project detail for loanDetail is added. Every failure ends in the catch,
     * which shows a dialog only when some message text exists.
     */
    private class AddBorrowerCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {

            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            loadingView.hideLoading();


            // Declared outside the try so the catch shows the latest message: first the text from
            // getErrorMessage, then the body's own message when that is non-empty.
            String errorMessage = null;
            try {

                errorMessage = AppUtils.getErrorMessage(getActivity(), jsonResponse);

                if (!AppUtils.isValidResponse(jsonResponse, getActivity(), UserLoginFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                AddBorrower addBorrower = gson.fromJson(jsonResponse.body, AddBorrower.class);
                if (addBorrower.getStatusCode() != 16018) {
                    errorMessage = AppHelper.isEmpty(addBorrower.getMessage())
                            ? errorMessage
                            : addBorrower.getMessage();
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                loanCallback.removeLastFragment();
                loanCallback.removeLastFragment();
                loanCallback.removeLastFragment();

                GroupLoanProjectDetailFragment detailFragment = new GroupLoanProjectDetailFragment();
                detailFragment.setNavigator(loanCallback);
                detailFragment.setLoanDetailModel(loanDetail);
                loanCallback.addFragment(detailFragment);


            } catch (Exception e) {

                if (!AppHelper.isEmpty(errorMessage)) {
                    AppHelper.showMessageDialog(getActivity(), errorMessage);
                }
            }

        }
    }

    /**
     * Unlike the other callbacks, an invalid reply just returns here, and only JSON syntax errors
     * are caught; those go to loadingView.showError rather than a dialog.
     */
    private class RemitProfileCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {

            loadingView.hideLoading();

            if (!AppUtils.isValidResponse(jsonResponse, getActivity(), UserLoginFragment.this)) {
                return;
            }

            String errorMessage = null;
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), jsonResponse);
                Gson gson = new GsonBuilder()
                        .create();
                remitProfile = gson.fromJson(jsonResponse.body, RemitProfile.class);

                // Status 4154 with user status "Verified" in any case opens the KYC screen, 4154
                // with another status shows that status in the unverified message, and any other
                // code shows the not-a-member message.
                if (remitProfile.getStatusCode() == 4154) {

                    if (remitProfile.getResult().getUserStatus().equalsIgnoreCase("Verified")) {

                        openKycScreen();
                    } else {
                        AppHelper.showMessageDialog(getActivity(), String.format(getString(
                                R.string.unverified_user_error_message),
                                remitProfile.getResult().getUserStatus()));
                    }
                }
                else {
                    AppHelper.showMessageDialog(getActivity(), getString(R.string.user_is_no_member_of_remittance_service_provider));
                }

            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
                if (!AppUtils.isEmpty(errorMessage)) {
                    loadingView.showError("", errorMessage);
                } else {
                    loadingView.showError("", "");
                }
            }

        }
    }

    /**
     * Requires status 3024, then chooses the next screen from currentAction. Any failure shows the
     * derived message in a dialog when one exists.
     */
    private class UserProfileCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            loadingView.hideLoading();


            String errorMessage = null;
            try {

                errorMessage = AppUtils.getErrorMessage(getActivity(), jsonResponse);

                if (!AppUtils.isValidResponse(jsonResponse, getActivity(), UserLoginFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                UserProfile userProfile = gson.fromJson(jsonResponse.body, UserProfile.class);
                if (userProfile.getStatusCode() != 3024) {
                    errorMessage = AppHelper.isEmpty(userProfile.getMessage())
                            ? errorMessage
                            : userProfile.getMessage();
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                // In the OTP-send flow the profile is only fetched as a check; the top-up screen
                // receives userLogin, not the profile.
                if (currentAction == ACTION_REMIT_OTP_SEND) {

                    TopUpRequestFragment topUpRequestFragment = new TopUpRequestFragment();
                    topUpRequestFragment.setUserLogin(userLogin);
                    topUpRequestFragment.setHomeNavigator(homeCallback);
                    homeCallback.pushFragment(topUpRequestFragment);
                }
                else if (currentAction == ACTION_NEXT_PROFILE_STEP) {

                    WithdrawPasscodeFragment withdrawPasscodeFragment = new WithdrawPasscodeFragment();
                    withdrawPasscodeFragment.setUserProfile(userProfile);
                    withdrawPasscodeFragment.setHomeNavigator(homeCallback);
                    homeCallback.pushFragment(withdrawPasscodeFragment);
                }
                else if (currentAction == ACTION_LOAN_POST) {

                    BorrowerDetailsFragment borrowerDetailsFragment = new BorrowerDetailsFragment();
                    borrowerDetailsFragment.setNavigator(loanCallback);
                    borrowerDetailsFragment.setUserLogin(userLogin);
                    borrowerDetailsFragment.setLoanDetail(loanDetail);
                    borrowerDetailsFragment.setMode(BorrowerDetailsFragment.MODE_EDIT);
                    // Removes the top loan fragment before adding the editor, so the editor takes
                    // its place in the loan stack.
                    loanCallback.removeLastFragment();
                    loanCallback.addFragment(borrowerDetailsFragment);
                }
                else if (currentAction == 110) {

                    AddWorkerSalaryFragment fragment = new AddWorkerSalaryFragment();
                    fragment.setBusinessPlan(businessPlanListing);
                    fragment.setMode(AddWorkerSalaryFragment.MODE_EDIT);
                    fragment.setUser(userLogin);
                    // The profile is attached to userLogin, which the salary screen already
                    // received through setUser.
                    userLogin.setUserProfile(userProfile);
                    fragment.setListener(loanCallback);
                    loanCallback.addFragment(fragment);
                }
                else if (currentAction == 111) {

                    // Flow 111 reaches this after the access check for an unverified user and now
                    // posts the borrower.
                    performAction(ACTION_LOAN_POST);
                }
                else {
                    ConfirmKycFragment confirmKycFragment = new ConfirmKycFragment();
                    confirmKycFragment.setUserLoginResponse(userLogin);
                    confirmKycFragment.setUserLogin(userLogin);
                    confirmKycFragment.setUserProfile(userProfile);
                    confirmKycFragment.setOtpLogin(otpLogin);
                    // Opens KYC confirmation as a new entry: no EditKYC and edit mode off, with
                    // the otpLogin from the OTP step when there was one.
                    confirmKycFragment.setEditKyc((EditKYC) null);
                    confirmKycFragment.setEditMode(false);

                    // The home host is used when both hosts are set.
                    if (homeCallback != null) {
                        confirmKycFragment.setFlowListener(homeCallback);
                        homeCallback.pushFragment(confirmKycFragment);
                    }
                    else if (loanCallback != null) {
                        confirmKycFragment.setAltFlowListener(loanCallback);
                        loanCallback.addFragment(confirmKycFragment);

                    }
                }
            }
            catch (Exception e) {

                if (!AppHelper.isEmpty(errorMessage)) {
                    AppHelper.showMessageDialog(getActivity(), errorMessage);
                }
            }

        }
    }

    /**
     * Stores the parsed reply in userLogin and requires status 3024, then routes on user status
     * and currentAction together. The same action can lead to different screens for verified and
     * unverified users. Any failure, including a bad status or parse error, ends in
     * UserNotFoundDialog.
     */
    private class UserLoginCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {

            loadingView.hideLoading();

            // Computed before validation so the not-found dialog has text from the raw reply even
            // when parsing fails.
            String errorMessage = AppUtils.getErrorMessage(getActivity(), jsonResponse);

            try {

                if (!AppUtils.isValidResponse(jsonResponse, getActivity(), UserLoginFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                userLogin = gson.fromJson(jsonResponse.body, UserLogin.class);
                // The body's message, when non-empty, replaces the generic error text for the
                // dialog in the catch.
                if (userLogin.getStatusCode() != 3024) {
                    errorMessage = AppHelper.isEmpty(userLogin.getMessage())
                            ? errorMessage
                            : userLogin.getMessage();
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                // Case-insensitive match on "verified"; any other status, including an empty one,
                // goes to the unverified branch.
                if (userLogin.getResult().getUserStatus().compareToIgnoreCase("verified") == 0) {


                    // For a verified user, ACTION_USER_PROFILE_GET opens identity verification
                    // instead of fetching the profile, and plain login opens the new-user form.
                    if (currentAction == ACTION_USER_PROFILE_GET) {

                        VerifyIdFragment verifyFragment = new VerifyIdFragment();
                        verifyFragment.setHost(homeCallback);
                        verifyFragment.setNextAction(ACTION_USER_PROFILE_GET);
                        verifyFragment.setUserLogin(userLogin);
                        homeCallback.pushFragment(verifyFragment);
                        return;
                    }

                    if (currentAction == ACTION_USER_LOGIN) {

                        NewUserFragment newUserFragment = new NewUserFragment();
                        newUserFragment.setNavigator(homeCallback);
                        homeCallback.pushFragment(newUserFragment);
                        return;
                    }

                    // Account options first pass the access check in requestUserProfileIfAllowed,
                    // which leads to the profile request.
                    if (currentAction == ACTION_SHOW_ACCOUNT_OPTIONS) {

                        requestUserProfileIfAllowed();
                        return;
                    }
                    else if (currentAction == ACTION_NEXT_PROFILE_STEP) {

                        // Forwards to ACTION_REMIT_OTP_SEND, so the verified user gets an OTP and
                        // the input dialog.
                        performAction(ACTION_NEXT_PROFILE_STEP);
                        return;
                    }
                    else if (currentAction == ACTION_REMIT_OTP_SEND) {

                        // The OTP-send flow opens the top-up screen directly with the loaded
                        // userLogin.
                        performAction(ACTION_SHOW_ACCOUNT_OPTIONS);
                        return;
                    }
                    else if (currentAction == ACTION_REMIT_OTP_RESEND) {

                        // The resend flow opens identity verification carrying paymentSetUp, with
                        // ACTION_REMIT_OTP_RESEND as its next action.
                        VerifyIdFragment verifyFragment = new VerifyIdFragment();
                        verifyFragment.setUserLogin(userLogin);
                        verifyFragment.setHost(homeCallback);
                        verifyFragment.setPaymentSetUp(paymentSetUp);
                        verifyFragment.setNextAction(ACTION_REMIT_OTP_RESEND);
                        homeCallback.pushFragment(verifyFragment);

                        return;

                    }
                    else if (currentAction == ACTION_OTP_LOGIN) {
                        // Opens bill payment in mode 102 for the found user; the unverified branch
                        // does the same.
                        PayBillFragment payFragment = new PayBillFragment();
                        payFragment.setUserLogin(userLogin);
                        payFragment.setCallback(homeCallback);
                        payFragment.setMode(102);
                        homeCallback.pushFragment(payFragment);

                        return;
                    } else if (currentAction == ACTION_KYC_POST) {

                        // Sends the remittance profile post; RemitProfileCallback then checks that
                        // profile's own status.
                        performAction(ACTION_KYC_POST);
                        return;
                    } else if (currentAction == ACTION_LOAN_POST) {
                        // Adds the borrower editor without removing the top loan fragment, unlike
                        // the loan branch in UserProfileCallback.
                        BorrowerDetailsFragment borrowerDetailsFragment = new BorrowerDetailsFragment();
                        borrowerDetailsFragment.setNavigator(loanCallback);
                        borrowerDetailsFragment.setUserLogin(userLogin);
                        borrowerDetailsFragment.setLoanDetail(loanDetail);
                        borrowerDetailsFragment.setMode(BorrowerDetailsFragment.MODE_EDIT);
                        loanCallback.addFragment(borrowerDetailsFragment);

                        return;
                    }
                    else if (currentAction == 110) {

                        // Flow 110 fetches the profile first, and UserProfileCallback then opens
                        // the worker salary screen; flow 111 posts the borrower straight away. A
                        // verified user whose action matches none of these codes gets no
                        // navigation.
                        performAction(ACTION_USER_PROFILE_GET);
                        return;
                    }
                    else if (currentAction == 111) {
                        performAction(ACTION_LOAN_POST);
                        return;
                    }

                }
                else {

                    // For a user who is not verified, any action not listed here goes through
                    // requestUserProfileIfAllowed. That includes ACTION_USER_LOGIN and
                    // ACTION_USER_PROFILE_GET.
                    if (currentAction == ACTION_OTP_LOGIN) {
                        // Unverified users still reach bill payment in the OTP-login flow.
                        PayBillFragment payFragment = new PayBillFragment();
                        payFragment.setUserLogin(userLogin);
                        payFragment.setCallback(homeCallback);
                        payFragment.setMode(102);
                        homeCallback.pushFragment(payFragment);

                        return;
                    }
                    else if (currentAction == ACTION_KYC_POST) {

                        // KYC post is refused for an unverified user with a dialog, and no request
                        // is sent.
                        AppHelper.showDialog(getActivity(), "", getString(R.string.user_not_verified));
                        return;
                    }
                    else if (currentAction == ACTION_REMIT_OTP_SEND) {

                        // Same as the verified case: the OTP-send flow opens the top-up screen.
                        performAction(ACTION_SHOW_ACCOUNT_OPTIONS);
                        return;
                    }
                    else if (currentAction == ACTION_NEXT_PROFILE_STEP) {

                        // Same as the verified case: the next-profile step still sends an OTP.
                        performAction(ACTION_NEXT_PROFILE_STEP);
                        return;
                    }
                    else if (currentAction == ACTION_LOAN_POST) {

                        // Runs the access check first; because loanCallback is set in loan flows,
                        // it always continues to the profile request.
                        requestUserProfileIfAllowed();
                        return;
                    }
                    else if (currentAction == 110) {

                        // Flow 110 fetches the profile for unverified users too.
                        performAction(ACTION_USER_PROFILE_GET);
                        return;
                    }
                    else {
                        // Flow 111 lands here for an unverified user: after the access check and
                        // the profile reply, UserProfileCallback posts the borrower.
                        requestUserProfileIfAllowed();
                    }
                }

            } catch (Exception e) {


                // Shown for every failure in this callback, carrying the response's error text or
                // the body's own message.
                final UserNotFoundDialog dialog =
                        UserNotFoundDialog.newInstance(4, 5.0F, true, false);

                dialog.setMessage(errorMessage);
                dialog.setConfirmListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Added through the child fragment manager so the dialog belongs to this fragment.
                dialog.show(getChildFragmentManager(), "UserNotFoundDialogFragment");
            }

        }
    }

    /**
     * Keeps the parsed reply in otpLogin, which ConfirmKycFragment later receives. A parse or
     * validation failure only shows the error text.
     */
    public class OtpLoginCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            loadingView.hideLoading();
            String errorMessage = AppUtils.getErrorMessage(getActivity(), jsonResponse);

            try {

                if (!AppUtils.isValidResponse(jsonResponse, getActivity(), UserLoginFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                otpLogin = (OtpLogin) gson.fromJson(jsonResponse.body,
                        OtpLogin.class);
                // Status 3074 continues to the profile request; any other status shows the error
                // and, after it is dismissed, reopens the OTP dialog if it is not visible so the
                // code can be entered again.
                if (otpLogin.getStatusCode() == 3074) {

                    performAction(ACTION_USER_PROFILE_GET);
                } else {
                    AppHelper.showDialog(getActivity(), "", errorMessage, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // In this class ACTION_OTP_LOGIN is only requested from the dialog's
                            // submit button, so otpDialog exists by the time this runs.
                            if (!otpDialog.isShowing()) {
                                showOtpInputDialog();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();

                AppHelper.showDialog(getActivity(), "", errorMessage);
            }
        }
    }

    /**
     * On status 3048 it restarts the resend countdown from the server's resend period, then throws
     * so the catch shows the server's message; the OTP dialog is left as it is. Any other status
     * shows the error text.
     */
    public class RemitOtpResendCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {

            loadingView.hideLoading();
            String errorMessage = null;
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), jsonResponse);

                if (!AppUtils.isValidResponse(jsonResponse, getActivity(), UserLoginFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                remitOtp = gson.fromJson(jsonResponse.body, RemitOTP.class);
                if (remitOtp.getStatusCode() == 3048) {
                    cancelCountdownTimer();

                    // The resend period is in minutes: a period of "2" stores 2 * 60000 = 120000
                    // ms as the resend delay. milli is a long, so the product is computed in long
                    // arithmetic.
                    int minute = 1000 * 60;
                    // A period that is not an integer throws NumberFormatException after the
                    // running countdown was already cancelled, and ends in the error dialog.
                    long milli = Integer.parseInt(remitOtp.getResult().getResendPeriod());
                    SessionManager.getInstance(getActivity()).saveResendMillis(milli * minute);

                    // The expiry is an absolute time in milliseconds since the epoch, the current
                    // time plus the same number of minutes, while the resend value above is a
                    // duration.
                    long milliSinceEpoch = 0;
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE,
                            Integer.parseInt(remitOtp.getResult().getResendPeriod()));
                    milliSinceEpoch = calendar.getTimeInMillis();
                    SessionManager.getInstance(getActivity()).saveExpiryMillis(milliSinceEpoch);

                    // The timer starts only after both values are stored.
                    startCountdownTimer();

                    // Prefers the body's message over the generic error text for the dialog the
                    // catch shows.
                    errorMessage =
                            !AppHelper.isEmpty(remitOtp.getMessage())
                                    ? remitOtp.getMessage()
                                    : errorMessage;

                    throw new Exception(getResources().getString(R.string.show_error));
                }
                else {
                    AppHelper.showDialog(getActivity(), "", errorMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showDialog(getActivity(), "", errorMessage);
            }
        }
    }

    /**
     * Status 3048 uses the same timing setup as the resend handler, then opens the OTP input
     * dialog. Status 3003 shows the error and opens the dialog once it is dismissed; other
     * statuses and failures only show the error.
     */
    public class RemitOtpSendCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            loadingView.hideLoading();

            String errorMessage = AppUtils.getErrorMessage(getActivity(), jsonResponse);

            try {

                if (!AppUtils.isValidResponse(jsonResponse, getActivity(), UserLoginFragment.this)) {
                    throw new Exception(getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                remitOtp = gson.fromJson(jsonResponse.body, RemitOTP.class);
                if (remitOtp.getStatusCode() == 3048) {

                    cancelCountdownTimer();

                    int minute = 1000 * 60;
                    long milli = Integer.parseInt(remitOtp.getResult().getResendPeriod());
                    SessionManager.getInstance(getActivity()).saveResendMillis(milli * minute);

                    long milliSinceEpoch = 0;
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE,
                            Integer.parseInt(remitOtp.getResult().getResendPeriod()));
                    milliSinceEpoch = calendar.getTimeInMillis();
                    SessionManager.getInstance(getActivity()).saveExpiryMillis(milliSinceEpoch);

                    startCountdownTimer();

                    // Opened last, after the countdown has started.
                    showOtpInputDialog();
                } else if (remitOtp.getStatusCode() == 3003) {

                    AppHelper.showDialog(
                            getActivity(),
                            "",
                            errorMessage, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    // the OTP dialog may not have been created yet
                                    if (otpDialog == null || !otpDialog.isShowing()) {
                                        showOtpInputDialog();
                                    }
                                }
                            });
                } else {
                    AppHelper.showDialog(getActivity(), "", errorMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showDialog(getActivity(), "", errorMessage);
            }
        }
    }

}
