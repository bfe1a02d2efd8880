/*
 * Finds the customer for a money exchange, either by scanning a QR code or by searching with a
 * mobile number or email plus a day and month of birth, and then opens MoneyExchangePeopleFragment
 * for that customer. A scan turns the code into an account ID and pushes the people screen at
 * once. A search first sends a GET lookup through UserLookupTask. A successful reply stores the
 * user's profile ID and goes down the same push path. The isBusy flag is shared by both paths and
 * is reset on view creation and on every resume. While it is set, further scan callbacks cannot
 * push a second people screen.
 */
package com.obnomex.slide.agentapp.fragment.home.exchange;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.welvevik.countryflagsdemo.FirstCountryListener;
import com.welvevik.countryflagsdemo.SecondCountryListener;
import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.forms.MessageListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.MaxLengthValidator;
import com.obnomex.slide.agentapp.helper.MinLengthValidator;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.SimpleData;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.commons.validator.routines.LongValidator;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.ScanTimer;
import pasca.common.lib.objects.JsonResponse;

public class MoneyExchangeFragment extends SuperRootFragment implements xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever, FirstCountryListener, SecondCountryListener {

    /**
     * Layout inflated in onCreateView. It must contain every view ID looked up in initViews.
     */
    private int layoutId = R.layout.money_exchange_fragment_currency_exchange;
    private View rootView;
    private Toolbar toolbar;
    private BarcodeCapture barcodeCapture;
    private HomeTabFragment callback;
    /**
     * Started in onResume and stopped only in onDestroy. Each tick calls into barcodeCapture.
     */
    ScanTimer scanTimer = new ScanTimer();
    String scannedCode;
    private String accountCode;
    private String userId;
    /**
     * Set when a people screen is pushed and cleared in onViewCreated and onResume. A new lookup
     * can go through only after the user comes back to this screen.
     */
    private boolean isBusy = false;
    private LoadingCompound loadingView;

    private LinearLayout qrCodeLayout;
    private LinearLayout findUserLayout;
    private LinearLayout findUserBottomLayout;

    private Spinner spinner;

    private EditText mobileOrEmailInput;
    private ClearableAutoCompleteTextViewAsDropDown dayDropDown;

    private ClearableAutoCompleteTextViewAsDropDown monthDropDown;

    private AppCompatButton nextButton;
    private TextView titleView;
    private LinearLayout phoneCodeContainer;
    private LinearLayout phoneCodeLayout;

    public void setCallback(HomeTabFragment callback1) {
        this.callback = callback1;
    }

    /**
     * Action codes understood by handleAction. ACTION_SCAN is not handled there, so passing it
     * does nothing.
     */
    private int ACTION_LOOKUP = 100;
    private int ACTION_SCAN = 101;
    private int ACTION_SUBMIT = 102;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment manager
        // attaches it. It is kept in rootView because every findViewById in initViews runs against
        // it.
        this.rootView = inflater.inflate(this.layoutId, container, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run first because it binds every view field that the next two
        // methods use.
        super.onViewCreated(view, savedInstanceState);
        // Cleared here as well as in onResume, so a recreated view never starts out blocked by a
        // lookup from an earlier view.
        isBusy = false;
        initViews();
        setUpDateDropDowns();
        bindListeners();

    }

    private void initViews() {

        try {
            // Loads the country flag pickers. The preselected code comes from
            // AppUtils.detectCountryCode. When that call delivers a message ID through the
            // listener, the pickers are loaded again with that value.
            loadCountryFlagsWithTitle(SessionManager.getInstance(getActivity()).getCountryList(), rootView, this, this, 1, com.obnomex.slide.agentapp.helper.AppUtils.detectCountryCode(getActivity(), new MessageListener() {
                @Override
                public void onMessage(String messageId) {
                    loadCountryFlagsWithTitle(SessionManager.getInstance(getActivity()).getCountryList(), rootView, MoneyExchangeFragment.this, MoneyExchangeFragment.this, 1, messageId);
                }
            }));
        } catch (Exception ex) {
            // If detection or loading throws, the pickers are loaded without a preselected country
            // so the screen still works.
            loadCountryFlags(SessionManager.getInstance(getActivity()).getCountryList(), rootView, this, this, 1);
        }

        toolbar = rootView.findViewById(R.id.toolbar);

        AppUtils.setupToolbar(getActivity(), toolbar,
                activityBackListener, this, false);

        loadingView = rootView.findViewById(R.id.ld);

        qrCodeLayout = rootView.findViewById(R.id.LLQRcode);
        findUserLayout = rootView.findViewById(R.id.LLFindUser);
        findUserBottomLayout = rootView.findViewById(R.id.LLFindUserBottom);

        spinner = rootView.findViewById(R.id.spinner2);

        mobileOrEmailInput = rootView.findViewById(R.id.etMobileNoOrEmail);
        dayDropDown = rootView.findViewById(R.id.actDD);

        monthDropDown = rootView.findViewById(R.id.actMM);

        nextButton = rootView.findViewById(R.id.btnNext);
        titleView = rootView.findViewById(R.id.tvTitle);
        phoneCodeContainer = rootView.findViewById(R.id.LLPhoneCodeContainer);
        phoneCodeLayout = rootView.findViewById(R.id.LLPhoneCode);

        // Hidden at first. The text watcher in bindListeners shows it only while the input parses
        // as a whole number. handleAction checks this visibility to choose between a phone lookup
        // and an email lookup.
        phoneCodeContainer.setVisibility(View.GONE);

        phoneCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the phone-code area opens the country spinner, so the user does not need
                // to hit the spinner itself.
                secondCountrySpinner.performClick();
            }
        });

        // The scanner is a child fragment declared in the layout, so it can be found only after
        // the view has been inflated. This cast fails if the layout holds a different fragment
        // type under that ID.
        barcodeCapture = (BarcodeCapture) getChildFragmentManager().findFragmentById(R.id.barcode);

        // Registers this fragment as the receiver, so onRetrieved and onRetrievedFailed get the
        // scan results.
        barcodeCapture.setRetrieval(this);
        barcodeCapture.b(true);
        barcodeCapture.e(true);
        barcodeCapture.c(false);
        barcodeCapture.d(true);
        barcodeCapture.a(false);
        barcodeCapture.refresh();

    }

    private void setUpDateDropDowns() {

        ArrayList<SimpleData> simpleDataArrayList = new ArrayList<>();
        // Fills the day list with the labels "1" to "31", one for each value of i from 0 to 30.
        // Every month is offered 31 days, and no check against the chosen month is made here.
        for (int i = 0; i < 31; i++) {
            SimpleData simpleData = new SimpleData();
            simpleData.setName(String.valueOf(i + 1));
            simpleDataArrayList.add(simpleData);

        }
        SimpleDataAdapter adapter = new SimpleDataAdapter(getActivity(), simpleDataArrayList);
        dayDropDown.setAdapter(adapter);

        // The listener consumes every touch by returning true, so the field never opens the soft
        // keyboard. On ACTION_UP it hides any open keyboard, shows the full list, and passes the
        // event to handleTouch.
        dayDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppUtils.hideKeyboard(getActivity());
                    dayDropDown.showDropDown();
                    dayDropDown.handleTouch(v, event);
                }
                return true;
            }
        });

        // Focus reached without a touch, for example from the keyboard's next action, opens the
        // list too.
        dayDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AppUtils.hideKeyboard(getActivity());
                    dayDropDown.showDropDown();

                }
            }
        });

        ArrayList<SimpleData> monthArray = new ArrayList<>();
        // Index i is the month number minus one. The labels come from string resources, so they
        // follow the device language. handleAction maps a label back to 1 to 12 by comparing
        // against these same resources, so both chains must stay in the same order.
        for (int i = 0; i < 12; i++) {
            SimpleData simpleData = new SimpleData();
            if (i == 0) {
                simpleData.setName(getString(R.string.jan));
            } else if (i == 1) {
                simpleData.setName(getString(R.string.feb));
            } else if (i == 2) {
                simpleData.setName(getString(R.string.mar));
            } else if (i == 3) {
                simpleData.setName(getString(R.string.apr));
            } else if (i == 4) {
                simpleData.setName(getString(R.string.may));
            } else if (i == 5) {
                simpleData.setName(getString(R.string.june));
            } else if (i == 6) {
                simpleData.setName(getString(R.string.july));
            } else if (i == 7) {
                simpleData.setName(getString(R.string.august));
            } else if (i == 8) {
                simpleData.setName(getString(R.string.sept));
            } else if (i == 9) {
                simpleData.setName(getString(R.string.oct));
            } else if (i == 10) {
                simpleData.setName(getString(R.string.nov));
            } else if (i == 11) {
                simpleData.setName(getString(R.string.dec));
            }

            monthArray.add(simpleData);

        }
        SimpleDataAdapter adapterMonth = new SimpleDataAdapter(getActivity(), monthArray);
        monthDropDown.setAdapter(adapterMonth);

        // Same touch handling as the day field: the touch is always consumed, and the keyboard is
        // hidden before the list opens.
        monthDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppUtils.hideKeyboard(getActivity());
                    monthDropDown.showDropDown();
                    monthDropDown.handleTouch(v, event);
                }
                return true;
            }
        });

        monthDropDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AppUtils.hideKeyboard(getActivity());
                    monthDropDown.showDropDown();

                }
            }
        });
    }

    private void bindListeners() {

        // Switches to scan mode. The user ID from an earlier search is cleared so it is not sent
        // with a scanned account, the search form is hidden, and the camera is resumed.
        qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId = "";
                findUserLayout.setVisibility(View.GONE);
                titleView.setText(getString(R.string.money_exchange));
                barcodeCapture.onResume();
            }
        });

        // Switches to search mode. The scanned account code is cleared and the camera is paused,
        // so a stray scan cannot push a people screen while the form is being filled in.
        findUserBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountCode = "";
                titleView.setText(getString(R.string.find_a_user));
                findUserLayout.setVisibility(View.VISIBLE);
                barcodeCapture.onPause();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input must not be empty. When the dial code is 65 and the input is all
                // digits, both a minimum and a maximum length of 8 are added, so exactly 8 digits
                // pass. For example, "9123456" fails and "91234567" passes.
                com.throrinstudio.android.common.libs.validator.Validate fieldValidator1 = new com.throrinstudio.android.common.libs.validator.Validate(mobileOrEmailInput);
                fieldValidator1.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                if (firstDialCode.equalsIgnoreCase("65")) {
                    if (mobileOrEmailInput.getText().toString().matches("[0-9]+")) {
                        fieldValidator1.addValidator(new MinLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
                        fieldValidator1.addValidator(new MaxLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
                    }
                }
                com.throrinstudio.android.common.libs.validator.Validate fieldValidatorDD = new com.throrinstudio.android.common.libs.validator.Validate(dayDropDown);
                fieldValidatorDD.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Validate fieldValidatorMM = new com.throrinstudio.android.common.libs.validator.Validate(monthDropDown);
                fieldValidatorMM.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                // validate() runs all three field checks together, so each empty field can show
                // its own error at the same time.
                com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                formValidator.addValidates(fieldValidator1);
                formValidator.addValidates(fieldValidatorDD);
                formValidator.addValidates(fieldValidatorMM);

                boolean isAllValid = formValidator.validate();
                if (isAllValid) {
                    // After the length check passes, a 65-code number must also start with 8 or 9.
                    // For example, "71234567" has 8 digits but stops here with an invalid-number
                    // error, and no request is sent.
                    if (firstDialCode.equalsIgnoreCase("65")) {
                        if (mobileOrEmailInput.getText().toString().matches("[0-9]+")) {
                            if (!mobileOrEmailInput.getText().toString().startsWith("8")) {
                                if (!mobileOrEmailInput.getText().toString().startsWith("9")) {
                                    mobileOrEmailInput.setError(getString(R.string.invalid_mobile_no));
                                    return;
                                }
                            }
                        }
                    }
                    handleAction(ACTION_SUBMIT);
                }
            }
        });


        mobileOrEmailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String text = s.toString();
                if (LongValidator.getInstance().isValid(text)) {
                    phoneCodeContainer.setVisibility(View.VISIBLE);
                } else {
                    phoneCodeContainer.setVisibility(View.GONE);
                }

                // This check runs after the number check and can only hide the area, so text that
                // passes as an email always counts as an email lookup.
                if (EmailValidator.getInstance(true).isValid(text)) {
                    phoneCodeContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Unblocks lookups when the user comes back from the people screen. The handler for the
        // scan-mode tap resumes the camera.
        isBusy = false;
        try {
            // A new listener replaces the previous one on each resume. Exceptions from a tick are
            // printed and swallowed, so a scanner error never stops the timer or crashes the
            // screen.
            scanTimer.setTickListener(new ScanTimer.TickListener() {
                @Override
                public void onTick(long i, String camNo) {
                    try {
                        barcodeCapture.a(1.0F, 1.0F);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            scanTimer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Failures while stopping are only logged, so destruction always finishes.
            scanTimer.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // The scanned QR code carries the account ID behind a fixed prefix
    @Override
    public void onRetrieved(com.google.android.gms.vision.barcode.Barcode barcode) {
        scannedCode = barcode.displayValue;
        // replaceAll treats "SLIDE" as a regular expression and removes every match, not only a
        // leading one. For example, "SLIDE12345" becomes "12345".
        accountCode = scannedCode.replaceAll("SLIDE", "");

        handleAction(ACTION_LOOKUP);

    }

    @Override
    public void onRetrieved(com.google.android.gms.vision.barcode.Barcode barcode, List<com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic> barcodes) {
        // Same handling as the single-barcode callback. Only the barcode passed in is used, and
        // the list of graphics is ignored.
        scannedCode = barcode.displayValue;
        accountCode = scannedCode.replaceAll("SLIDE", "");

        handleAction(ACTION_LOOKUP);
    }

    private void handleAction(int actionId) {
        if (actionId == ACTION_LOOKUP) {
            // Scan callbacks can arrive many times in a row for the same code. Only the first one
            // after a reset goes through to push a fragment.
            if (isBusy) {
                return;
            }
            isBusy = true;

            // The people screen gets both identifiers. In scan mode userId has been cleared, and
            // in search mode accountCode has been cleared, so the fragment receives the value from
            // the current mode. Either value may still be null if its mode switch was never
            // tapped.
            MoneyExchangePeopleFragment moneyExchangePeopleFragment = new MoneyExchangePeopleFragment();
            moneyExchangePeopleFragment.setCallback(callback);
            moneyExchangePeopleFragment.setAccountId(accountCode);
            moneyExchangePeopleFragment.setUserProfileId(userId);
            callback.pushFragment(moneyExchangePeopleFragment);

        } else if (actionId == ACTION_SUBMIT) {

            // The submit path does not check isBusy. A success reply from this task calls
            // handleAction with ACTION_LOOKUP, and that path does the isBusy check.
            UserLookupTask userLookupTask = new UserLookupTask();
            userLookupTask.setUrl(getApiManager().getUserLookupUrl(), getBaseActivity());
            userLookupTask.setContext(getActivity());
            userLookupTask.setMethod("get");

            userLookupTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            // The visible dial-code area means the input was a number, so the dial code and
            // trimmed mobile number are sent. Otherwise the trimmed text is sent as an email.
            if (phoneCodeContainer.getVisibility() == View.VISIBLE) {
                userLookupTask.addQueryParam("dialing_code", firstDialCode);
                userLookupTask.addQueryParam("mobile_number", mobileOrEmailInput.getText().toString().trim());

            } else {
                userLookupTask.addQueryParam("email", mobileOrEmailInput.getText().toString().trim());

            }

            try {

                // Turns the chosen month label back into 1 to 12 with a case-insensitive match
                // against the same resources used to build the list. Text that matches no month
                // leaves m at 0.
                String month = monthDropDown.getText().toString();
                int m = 0;
                if (month.compareToIgnoreCase(getString(R.string.jan)) == 0) {
                    m = 1;
                } else if (month.compareToIgnoreCase(getString(R.string.feb)) == 0) {
                    m = 2;
                } else if (month.compareToIgnoreCase(getString(R.string.mar)) == 0) {
                    m = 3;
                } else if (month.compareToIgnoreCase(getString(R.string.apr)) == 0) {
                    m = 4;
                } else if (month.compareToIgnoreCase(getString(R.string.may)) == 0) {
                    m = 5;
                } else if (month.compareToIgnoreCase(getString(R.string.june)) == 0) {
                    m = 6;
                } else if (month.compareToIgnoreCase(getString(R.string.july)) == 0) {
                    m = 7;
                } else if (month.compareToIgnoreCase(getString(R.string.august)) == 0) {
                    m = 8;
                } else if (month.compareToIgnoreCase(getString(R.string.sept)) == 0) {
                    m = 9;
                } else if (month.compareToIgnoreCase(getString(R.string.oct)) == 0) {
                    m = 10;
                } else if (month.compareToIgnoreCase(getString(R.string.nov)) == 0) {
                    m = 11;
                } else if (month.compareToIgnoreCase(getString(R.string.dec)) == 0) {
                    m = 12;
                }
                // The date of birth is sent as the month number and the day text joined by a
                // hyphen, each passed through padZero. Any exception here is swallowed, and the
                // request is still sent without a dob parameter.
                userLookupTask.addQueryParam("dob", com.obnomex.slide.agentapp.helper.AppUtils.padZero(String.valueOf(m)) + "-" + com.obnomex.slide.agentapp.helper.AppUtils.padZero(dayDropDown.getText().toString()));
            } catch (Exception ex) {
            }

            userLookupTask.execute();
        }
    }

    @Override
    public void onFirstCountrySelected(com.welvevik.countryflagsdemo.Country country) {
        try {
            // The leading character of the dial code is dropped before it is stored. For example,
            // "+65" is stored as "65", the form the validation checks and the dialing_code
            // parameter use. If the code is null or empty the exception is swallowed and the
            // previous value is kept.
            firstDialCode = country.getDialCode();
            firstDialCode = firstDialCode.substring(1);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onSecondCountrySelected(com.welvevik.countryflagsdemo.Country country) {
        try {
            // Writes the same field as the first-country callback. Whichever picker changed last
            // supplies the dial code for validation and lookup.
            firstDialCode = country.getDialCode();
            firstDialCode = firstDialCode.substring(1);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onRetrievedFailed(String reason) {

    }


    private class UserLookupTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            // Runs when the request starts and shows the loading overlay over the search form.
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            loadingView.hideLoading();
            // The default error text is computed before parsing, so something can still be shown
            // if parsing throws.
            String errMsg = AppUtils.getErrorMessage(getActivity(), jsonResponse);

            try {
                if (!AppUtils.isValidResponse(jsonResponse, getActivity(), MoneyExchangeFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                } else {
                    Gson gson = new GsonBuilder().create();
                    UserLogin userLogin = gson.fromJson(jsonResponse.body, UserLogin.class);
                    // Only status code 3024 counts as a found user. Its ID is stored as userId,
                    // and the flow moves to the same push path a scan uses.
                    if (userLogin.getStatusCode() == 3024) {
                        userId = userLogin.getResult().getId();

                        handleAction(ACTION_LOOKUP);
                    } else {
                        // A non-empty message from the server replaces the default error text. The
                        // exception that follows sends control to the dialog below.
                        if (!AppHelper.isEmpty(userLogin.getMessage())) {
                            errMsg = userLogin.getMessage();
                        }

                        throw new Exception(getResources().getString(R.string.show_error));
                    }

                }
            } catch (Exception ex) {
                // Every failure path ends here, including invalid responses, other status codes
                // and parse errors. A dialog appears only when some error text exists, so an empty
                // message fails with nothing shown.
                if (!AppHelper.isEmpty(errMsg)) {

                    AppHelper.showMessageDialog(getActivity(), errMsg);
                }
            }
        }
    }

}
