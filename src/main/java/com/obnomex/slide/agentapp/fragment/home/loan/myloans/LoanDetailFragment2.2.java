package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import java.util.List;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;

/**
 * Loan detail form: finds the loan organizer's currency in the background, then sets up four
 * amount/fee inputs that show either a currency amount or a percent, and checks the form on
 * submit.
 */
public class LoanDetailFragment2 extends SuperRootFragment {

    //Const
    private static final int ACTION_SEND_WEB = 100;
    private static final int ACTION_SET_LOAN = 102;

    /**
     * These hold the last number parsed from the matching input. The "Percent" fields hold a
     * currency amount or a percent depending on the matching type string.
     */
    private double firstAmountPercent, adminFee, latePaymentFee, fourthAmountPercent, minRaisedPercentage, minRaisedLimit, interestRate, loanOrganizerReturn, platformReturn;

    /**
     * A value of "0" shows the matching input as currency; any other value treats it as a percent
     * capped at 100. The focus listeners call equalsIgnoreCase on these directly, so they must be
     * non-null before an input loses focus.
     */
    private String fourthAmountType, firstAmountType, adminFeeIsPercent, isLatePaymentFeePercent;
    /**
     * Stays null until the background lookup finds a matching code. Every currency label and
     * formatting call reads it.
     */
    private Result countryCurrencyResult;

    //Other
    private TextView loanAliasView, loanAmountView;
    private TextView firstCurrencyLabel, secondCurrencyLabel, thirdCurrencyLabel;
    private ClearableEditText firstAmountInput, adminFeeField, latePaymentFeeField, fourthAmountInput, interestRateField, loanOrganizerReturnView, minRaisedInput;
    private ClearableAutoCompleteTextViewAsDropDown loanPeriodDropDown, repaymentTypeDropDown, frequencyDropDown, frozenDepositDropDown, fundraisingPeriodDropDown;
    private ClearableAutoCompleteTextViewAsDropDown firstFrozenDepositDropDown, adminFeeDepositDropDown, latePaymentFeeDepositDropDown;
    /**
     * Only the most recent alert is kept here; each new alert replaces the reference.
     */
    private AlertDialog alertDialog;
    private TextView submitButton;
    private LoadingCompound loadingCompound;
    /**
     * Focus is parked here when leaving fourthAmountInput, so that input loses focus.
     */
    private LinearLayout focusHolder;

    //Data

    private LoanDetailModel loanDetail;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showFingerprintPrompt();

        // Listeners are registered in onPostExecute, after the lookup, so no handler runs before
        // countryCurrencyResult has been resolved. It can still be null if nothing matched.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Loading is hidden at the start of onPostExecute, before anything there can
                // throw, so a failed lookup still clears it.
                loadingCompound.showLoading();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    List<Result> localCurrencyList = SessionManager.getInstance(getActivity()).getCountryCurrency().getResult();
                    for (Result localCurrency : localCurrencyList) {
                        // The match ignores case and the first match wins. Any exception in this
                        // chain, including a null anywhere along it, is swallowed and leaves
                        // countryCurrencyResult unchanged.
                        if (localCurrency.getCode().equalsIgnoreCase(loanDetail.getResult().getLoanOrganizer().getCountryCurrencyCode())) {
                            countryCurrencyResult = localCurrency;
                            break;
                        }
                    }
                } catch (Exception w) {
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadingCompound.hideLoading();
                // Sent whether or not a currency was found, and before the labels below are
                // filled.
                sendRequest(ACTION_SEND_WEB);
                try {
                    // A null result only skips the alias and amount; the currency labels are still
                    // set.
                    if (loanDetail.getResult() != null) {
                        loanAliasView.setText(loanDetail.getResult().getLoan().getLoanAlias());
                        // loanAmount must parse as a double. If it doesn't, or the currency is
                        // null, the rest of this try block, including the labels, is skipped. The
                        // currency code is appended in upper case, so "usd" shows as "USD".
                        loanAmountView.setText(AppUtils.formatCurrency(countryCurrencyResult.getLanguageCode(),
                                countryCurrencyResult.getCountryCode(),
                                countryCurrencyResult.getCurrencyCode(),
                                Double.parseDouble(loanDetail.getResult().getLoan().getLoanAmount())) + " " +
                                countryCurrencyResult.getCurrencyCode().toUpperCase());
                    }
                    firstCurrencyLabel.setText(countryCurrencyResult.getCurrencyCode());
                    secondCurrencyLabel.setText(countryCurrencyResult.getCurrencyCode());
                    thirdCurrencyLabel.setText(countryCurrencyResult.getCurrencyCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning true for IME_ACTION_NEXT consumes the action, so the keyboard's own
                // next-field move doesn't happen and focus is moved by hand. Other actions return
                // false and keep their default handling.
                firstAmountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_NEXT) {
                            try {
                                // Moving focus away also fires this input's focus-loss listener
                                // below, which runs the same formatting.
                                adminFeeField.requestFocus();
                                if (firstAmountType.equalsIgnoreCase("0")) {
                                    firstAmountInput.setText(AppUtils.formatCurrency(countryCurrencyResult, firstAmountPercent));
                                } else {
                                    // Exactly 100 is accepted. The alert shows only when
                                    // showPasswordDialog() returns false. When it returns true,
                                    // neither the alert nor the percent formatting runs here, and
                                    // the text keeps its raw form.
                                    if (firstAmountPercent > 100) {
                                        if (!showPasswordDialog()) {
                                            alertDialog = AppHelper.showDialog(getActivity(), null,
                                                    getString(R.string.percen_cant_input_more_than_100),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            AppUtils.requestFieldFocus(firstAmountInput);
                                                        }
                                                    });
                                        }
                                    } else {
                                        // For example, 12.5 is shown as formatDecimal(12.5, 2)
                                        // followed by "%".
                                        firstAmountInput.setText(AppUtils.formatDecimal(firstAmountPercent, 2) + "%");
                                    }
                                }
                            } catch (Exception e) {

                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                // Text that Double.parseDouble rejects, such as empty text or text ending in "%",
                // leaves the last parsed value in place. Clearing the field therefore doesn't
                // reset firstAmountPercent to 0.
                firstAmountInput.setOnTextListener(new ClearableEditText.OnTextListener() {
                    @Override
                    public void onTextChanged(String s) {
                        try {
                            firstAmountPercent = Double.parseDouble(s);
                        } catch (Exception e) {
                        }
                    }
                });

                firstAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // On focus loss the number is redrawn as currency or percent. On focus
                        // gain it is turned back into plain digits so the user edits a bare
                        // number.
                        if (!b) {
                            if (firstAmountType.equalsIgnoreCase("0")) {
                                firstAmountInput.setText(AppUtils.formatCurrency(countryCurrencyResult, firstAmountPercent));
                            } else {
                                if (firstAmountPercent > 100) {
                                    if (!showPasswordDialog()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.percen_cant_input_more_than_100),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        AppUtils.requestFieldFocus(firstAmountInput);
                                                    }
                                                });
                                    }
                                } else {
                                    firstAmountInput.setText(AppUtils.formatDecimal(firstAmountPercent, 2) + "%");
                                }
                            }
                        } else {
                            // A zero value shows an empty field, so the user starts fresh rather
                            // than editing "0".
                            if (firstAmountPercent == 0) {
                                firstAmountInput.setText("");
                            } else {
                                // For example, 12.5 is shown through plainDecimal, and 12.0 is
                                // shown as the integer 12.
                                if (AppUtils.countDecimalPlaces(firstAmountPercent) > 0) {
                                    firstAmountInput.setText(AppUtils.formatDecimal(firstAmountPercent));
                                } else {
                                    // The int cast saturates, so a whole value above 2147483647 is
                                    // shown as 2147483647.
                                    firstAmountInput.setText(AppUtils.formatInteger((int) firstAmountPercent));
                                }
                            }
                        }
                    }
                });

                // Same handling as firstAmountInput, but the currency branch passes
                // plainDecimal(adminFee) to formatCurrencyText, and focus moves on to
                // latePaymentFeeField.
                adminFeeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_NEXT) {
                            try {
                                latePaymentFeeField.requestFocus();
                                if (adminFeeIsPercent.equalsIgnoreCase("0")) {
                                    adminFeeField.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(adminFee)));
                                } else {
                                    // percent
                                    if (adminFee > 100) {
                                        if (!showPasswordDialog()) {
                                            alertDialog = AppHelper.showDialog(getActivity(), null,
                                                    getString(R.string.percen_cant_input_more_than_100),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            AppUtils.requestFieldFocus(adminFeeField);
                                                        }
                                                    });
                                        }
                                    } else {
                                        adminFeeField.setText(AppUtils.formatDecimal(adminFee, 2) + "%");
                                    }
                                }
                            } catch (Exception e) {
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // Rejected text, including empty text and "%"-suffixed text, keeps the previous
                // adminFee.
                adminFeeField.setOnTextListener(new ClearableEditText.OnTextListener() {
                    @Override
                    public void onTextChanged(String s) {
                        try {
                            adminFee = Double.parseDouble(s);
                        } catch (Exception e) {
                        }
                    }
                });
                // Same currency or percent redraw on focus loss, and plain-digit view on focus
                // gain, as firstAmountInput.
                adminFeeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (!b) {
                            if (adminFeeIsPercent.equalsIgnoreCase("0")) {
                                adminFeeField.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(adminFee)));
                            } else {
                                // percent
                                if (adminFee > 100) {
                                    if (!showPasswordDialog()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.percen_cant_input_more_than_100),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        AppUtils.requestFieldFocus(adminFeeField);
                                                    }
                                                });
                                    }
                                } else {
                                    adminFeeField.setText(AppUtils.formatDecimal(adminFee, 2) + "%");
                                }
                            }
                        } else {
                            if (adminFee == 0) {
                                adminFeeField.setText("");
                            } else {
                                if (AppUtils.countDecimalPlaces(adminFee) > 0) {
                                    adminFeeField.setText(AppUtils.formatDecimal(adminFee));
                                } else {
                                    adminFeeField.setText(AppUtils.formatInteger((int) adminFee));
                                }
                            }
                        }
                    }
                });
                // Only hides the keyboard and doesn't move focus, so this input's focus-loss
                // listener isn't triggered from here.
                latePaymentFeeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_NEXT) {
                            try {
                                AppUtils.hideKeyboard(getActivity(), latePaymentFeeField);
                                if (isLatePaymentFeePercent.equalsIgnoreCase("0")) {
                                    latePaymentFeeField.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(latePaymentFee)));
                                } else {
                                    if (latePaymentFee > 100) {
                                        if (!showPasswordDialog()) {
                                            alertDialog = AppHelper.showDialog(getActivity(), null,
                                                    getString(R.string.percen_cant_input_more_than_100),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            AppUtils.requestFieldFocus(latePaymentFeeField);
                                                        }
                                                    });
                                        }
                                    } else {
                                        latePaymentFeeField.setText(AppUtils.formatDecimal(latePaymentFee, 2) + "%");
                                    }
                                }
                            } catch (Exception e) {
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // Rejected text keeps the previous latePaymentFee.
                latePaymentFeeField.setOnTextListener(new ClearableEditText.OnTextListener() {
                    @Override
                    public void onTextChanged(String s) {
                        try {
                            latePaymentFee = Double.parseDouble(s);
                        } catch (Exception e) {
                        }
                    }
                });
                // Same redraw rules as the inputs above. Exactly 100 passes, and a whole value is
                // shown through the int cast.
                latePaymentFeeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (!b) {
                            if (isLatePaymentFeePercent.equalsIgnoreCase("0")) {
                                latePaymentFeeField.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(latePaymentFee)));
                            } else {
                                if (latePaymentFee > 100) {
                                    if (!showPasswordDialog()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.percen_cant_input_more_than_100),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        AppUtils.requestFieldFocus(latePaymentFeeField);
                                                    }
                                                });
                                    }
                                } else {
                                    latePaymentFeeField.setText(AppUtils.formatDecimal(latePaymentFee, 2) + "%");
                                }
                            }
                        } else {
                            if (latePaymentFee == 0) {
                                latePaymentFeeField.setText("");
                            } else {
                                if (AppUtils.countDecimalPlaces(latePaymentFee) > 0) {
                                    latePaymentFeeField.setText(AppUtils.formatDecimal(latePaymentFee));
                                } else {
                                    latePaymentFeeField.setText(AppUtils.formatInteger((int) latePaymentFee));
                                }
                            }
                        }
                    }
                });
                // Rejected text keeps the previous fourthAmountPercent.
                fourthAmountInput.setOnTextListener(new ClearableEditText.OnTextListener() {
                    @Override
                    public void onTextChanged(String s) {
                        try {
                            fourthAmountPercent = Double.parseDouble(s);
                        } catch (Exception e) {
                        }
                    }
                });
                // The keyboard is hidden and focus is handed to focusHolder, which fires this
                // input's focus-loss formatting before the formatting below runs.
                fourthAmountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        if (i == EditorInfo.IME_ACTION_NEXT) {
                            try {
                                AppUtils.hideKeyboard(getActivity(), fourthAmountInput);
                                focusHolder.requestFocus();
                                if (fourthAmountType.equalsIgnoreCase("0")) {
                                    fourthAmountInput.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(fourthAmountPercent)));
                                } else {
                                    if (fourthAmountPercent > 100) {
                                        if (!showPasswordDialog()) {
                                            alertDialog = AppHelper.showDialog(getActivity(), null,
                                                    getString(R.string.percen_cant_input_more_than_100),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            AppUtils.requestFieldFocus(fourthAmountInput);
                                                        }
                                                    });
                                        }
                                    } else {

                                        fourthAmountInput.setText(AppUtils.formatDecimal(fourthAmountPercent, 2) + "%");
                                    }
                                }
                            } catch (Exception e) {
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // Same redraw rules as the inputs above, keyed on fourthAmountType.
                fourthAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (!b) {
                            if (fourthAmountType.equalsIgnoreCase("0")) {
                                fourthAmountInput.setText(AppUtils.formatAmount(countryCurrencyResult, AppUtils.formatDecimal(fourthAmountPercent)));
                            } else {
                                if (fourthAmountPercent > 100) {
                                    if (!showPasswordDialog()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.percen_cant_input_more_than_100),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        AppUtils.requestFieldFocus(fourthAmountInput);
                                                    }
                                                });
                                    }
                                } else {
                                    fourthAmountInput.setText(AppUtils.formatDecimal(fourthAmountPercent, 2) + "%");
                                }
                            }
                        } else {
                            if (fourthAmountPercent == 0) {
                                fourthAmountInput.setText("");
                            } else {
                                if (AppUtils.countDecimalPlaces(fourthAmountPercent) > 0) {
                                    fourthAmountInput.setText(AppUtils.formatDecimal(fourthAmountPercent));
                                } else {
                                    fourthAmountInput.setText(AppUtils.formatInteger((int) fourthAmountPercent));
                                }
                            }
                        }
                    }
                });
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Inside this handler the locals interestRate, adminFee and latePaymentFee
                        // hide the fields of the same names.
                        com.throrinstudio.android.common.libs.validator.e loanPeriod = new com.throrinstudio.android.common.libs.validator.e(loanPeriodDropDown);
                        loanPeriod.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                        com.throrinstudio.android.common.libs.validator.e repaymentType = new com.throrinstudio.android.common.libs.validator.e(repaymentTypeDropDown);
                        repaymentType.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                        com.throrinstudio.android.common.libs.validator.e frequency = new com.throrinstudio.android.common.libs.validator.e(frequencyDropDown);
                        frequency.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                        com.throrinstudio.android.common.libs.validator.e frozenDeposit = new com.throrinstudio.android.common.libs.validator.e(frozenDepositDropDown);
                        frozenDeposit.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                        com.throrinstudio.android.common.libs.validator.e fourthAmount = new com.throrinstudio.android.common.libs.validator.e(fourthAmountInput);
                        fourthAmount.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                        com.throrinstudio.android.common.libs.validator.e interestRate = new com.throrinstudio.android.common.libs.validator.e(interestRateField);
                        interestRate.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                        com.throrinstudio.android.common.libs.validator.e loanOrgReturn = new com.throrinstudio.android.common.libs.validator.e(loanOrganizerReturnView);
                        loanOrgReturn.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                        com.throrinstudio.android.common.libs.validator.e firstAmount = new com.throrinstudio.android.common.libs.validator.e(firstAmountInput);
                        firstAmount.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                        com.throrinstudio.android.common.libs.validator.e adminFee = new com.throrinstudio.android.common.libs.validator.e(adminFeeField);
                        adminFee.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                        com.throrinstudio.android.common.libs.validator.e latePaymentFee = new com.throrinstudio.android.common.libs.validator.e(latePaymentFeeField);
                        latePaymentFee.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                        com.throrinstudio.android.common.libs.validator.e fundraisePeriod = new com.throrinstudio.android.common.libs.validator.e(fundraisingPeriodDropDown);
                        fundraisePeriod.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                        com.throrinstudio.android.common.libs.validator.e minRaise = new com.throrinstudio.android.common.libs.validator.e(minRaisedInput);
                        minRaise.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                        // The order of additions here matches the order of the else-if chain
                        // below.
                        com.throrinstudio.android.common.libs.validator.c basicFormValidator = new com.throrinstudio.android.common.libs.validator.c();
                        basicFormValidator.a(loanPeriod);
                        basicFormValidator.a(repaymentType);
                        basicFormValidator.a(frequency);
                        basicFormValidator.a(frozenDeposit);
                        basicFormValidator.a(fourthAmount);
                        basicFormValidator.a(interestRate);
                        basicFormValidator.a(loanOrgReturn);
                        basicFormValidator.a(firstAmount);
                        basicFormValidator.a(adminFee);
                        basicFormValidator.a(latePaymentFee);
                        basicFormValidator.a(fundraisePeriod);
                        basicFormValidator.a(minRaise);

                        // These three are built after basicFormValidator is filled and are not
                        // added to it. They are consulted only in the else-if chain, which runs
                        // only when basicFormValidator.a() returns false.
                        com.throrinstudio.android.common.libs.validator.e firstFrozenDeposit = new com.throrinstudio.android.common.libs.validator.e(firstFrozenDepositDropDown);
                        firstFrozenDeposit.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                        com.throrinstudio.android.common.libs.validator.e adminFeeDeposit = new com.throrinstudio.android.common.libs.validator.e(adminFeeDepositDropDown);
                        adminFeeDeposit.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));
                        com.throrinstudio.android.common.libs.validator.e latePaymentFeeDeposit = new com.throrinstudio.android.common.libs.validator.e(latePaymentFeeDepositDropDown);
                        latePaymentFeeDeposit.a(new com.throrinstudio.android.common.libs.validator.a.b_2(getActivity()));

                        // When the combined check returns false, only the first branch below whose
                        // a() is false runs, so one field gets focus per tap in the listed order.
                        // If none is false, nothing happens.
                        if (basicFormValidator.a()) {
                            try {
                                // A value equal to the limit passes. For example, with
                                // minRaisedLimit 30, 29.9 is rejected and 30 is accepted.
                                if (minRaisedPercentage < minRaisedLimit) {
                                    minRaisedInput.requestFocus();
                                    // minRaisedLimit is a double joined straight into the text, so
                                    // 30 appears as "30.0%".
                                    AppHelper.showMessageDialog(getActivity(),
                                            getString(R.string.the_minimum_fundraise_is)
                                                    + " " + minRaisedLimit + "%" +
                                                    getString(R.string.please_enter_a_value_greater_than)
                                                    + " " + minRaisedLimit + "%"
                                    );
                                    return;
                                }
                                // The class name is needed because the local validator named
                                // interestRate hides the field. The rate may equal the sum: with
                                // platformReturn 2 and loanOrganizerReturn 3, 5 passes and 4.9 is
                                // rejected.
                                if (LoanDetailFragment2.this.interestRate < platformReturn + loanOrganizerReturn) {
                                    interestRateField.requestFocus();
                                    AppUtils.showMessage(getActivity(), getString(R.string.interest_rate_must_greater_than));
                                    return;
                                }
                                // Reached only after both business checks pass. Any exception here
                                // or above goes to handleException.
                                sendRequest(ACTION_SET_LOAN);
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        } else if (!loanPeriod.a()) {
                            loanPeriodDropDown.requestFocus();
                        } else if (!repaymentType.a()) {
                            repaymentTypeDropDown.requestFocus();
                        } else if (!frequency.a()) {
                            frequencyDropDown.requestFocus();
                        } else if (!frozenDeposit.a()) {
                            frozenDepositDropDown.requestFocus();
                        } else if (!fourthAmount.a()) {
                            fourthAmountInput.requestFocus();
                        } else if (!interestRate.a()) {
                            interestRateField.requestFocus();
                        } else if (!loanOrgReturn.a()) {
                            loanOrganizerReturnView.requestFocus();
                        } else if (!firstAmount.a()) {
                            firstAmountInput.requestFocus();
                        } else if (!adminFee.a()) {
                            adminFeeField.requestFocus();
                        } else if (!latePaymentFee.a()) {
                            latePaymentFeeField.requestFocus();
                        } else if (!fundraisePeriod.a()) {
                            fundraisingPeriodDropDown.requestFocus();
                        } else if (!minRaise.a()) {
                            minRaisedInput.requestFocus();
                        } else if (!firstFrozenDeposit.a()) {
                            firstFrozenDepositDropDown.requestFocus();
                        } else if (!adminFeeDeposit.a()) {
                            adminFeeDepositDropDown.requestFocus();
                        } else if (!latePaymentFeeDeposit.a()) {
                            latePaymentFeeDepositDropDown.requestFocus();
                        }
                    }
                });
            }
        });

    }
}
