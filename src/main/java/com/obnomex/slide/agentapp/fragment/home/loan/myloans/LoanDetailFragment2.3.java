package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.BaseFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.loan.LoanService;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.DisbursementMode;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.LoanTermDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detailversion2.LoanTermDetailVersion2Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.ClearableEditText;

public class LoanDetailFragment2 extends BaseFragment {
    // Fields
    private final int operationCode;
    private int loanPeriodIndex;
    private int repaymentTypeIndex;
    private int chargeCycleIndex;
    private int fundraisingPeriodIndex;
    private int frozenDepositIndex;
    private int disbursementModeIndex;
    private ClearableEditText interestRateField, loanOrganizerReturnView;
    private ClearableEditText investorReturnField;
    private String loanOrganizerReturnText;

    private LoanDetailModel loanDetail;
    private LoanTermDetailModel loanTermDetail;
    private LoanTermDetailVersion2Model loanTermDetailV2;
    private ArrayList<String> fundraisingPeriodIds;
    private ArrayList<String> repaymentTypeIds;
    private ArrayList<String> loanPeriodIds;
    private ArrayList<String> frequencies_ids;
    private ArrayList<String> frozenDepositIds;
    private ArrayList<DisbursementMode> disbursementModesList;

    private FeeAdapter returnSharingTask;
    private BorrowerFetcher borrowerTask;
    private BorrowerAdapter loanDetailTask;
    private String borrowerId;
    private boolean borrowerFiltered;

    private AlertDialog alertDialog;
    private LinearLayout focusHolder;
    private ClearableEditText minRaisedInput, minBorrowerField, maxBorrowerField;
    private double minRaisedPercentage, minRaisedLimit;
    private double firstAmountPercent;
    private String firstAmountType;
    private double fourthAmountPercent;
    private String fourthAmountType;
    private double adminFee;
    private String adminFeeIsPercent;
    private double latePaymentFee;
    private String isLatePaymentFeePercent;

    private ArrayList<LoanService> disbursementModeList;

    String interestRateText;
    private double interestRate, loanOrganizerReturn, platformReturn, investorReturn;

    private boolean isUpdatingText;

    public void sendRequest(int operationCode) {
        if (operationCode == 100) {
            LoanAttributeCallback loanAttributeCallback = new LoanAttributeCallback();
            loanAttributeCallback.setContext(getActivity());
            loanAttributeCallback.setUrl(getApiManager().getLoanOrganizerUrl(), getBaseActivity());
            loanAttributeCallback.setMethod("get");
            loanAttributeCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            loanAttributeCallback.addParam("loan_organizer_id", loanDetail.getResult().getLoanOrganizer().getId());
            loanAttributeCallback.execute();
        }
        else if (operationCode == 101) {
            LoanAdapter loan = new LoanAdapter();
            loan.setContext(getActivity());
            loan.setUrl(getApiManager().getLoanTermUrl(), getBaseActivity());
            loan.setMethod("get");
            loan.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            loan.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            loan.execute();
        }
        else if (operationCode == 102) {
            DisbursementAdapter disbursement = new DisbursementAdapter();
            disbursement.setContext(getActivity());
            disbursement.setUrl(getApiManager().getUpdateLoanTermUrl(), getBaseActivity());
            disbursement.setMethod("post");
            disbursement.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            try {
                JSONArray jsonArray = new JSONArray();
                for (int x = 0; x < loanTermDetail.getResult().getReturnSharing().size(); x++) {
                    JSONObject object = new JSONObject();
                    boolean b = false;
                    if (loanTermDetail.getResult().getReturnSharing().get(x).getRole().equalsIgnoreCase("loan_organizer") &&
                            loanTermDetail.getResult().getReturnSharing().get(x).getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")) {
                        object.put("", loanTermDetail.getResult().getReturnSharing().get(x).getId());
                        object.put("percentage", String.valueOf(loanOrganizerReturnView.getText()).replace("%", ""));
                        b = true;
                    }
                    else if (loanTermDetail.getResult().getReturnSharing().get(x).getRole().equalsIgnoreCase("platform") &&
                            loanTermDetail.getResult().getReturnSharing().get(x).getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")) {
                        object.put("", loanTermDetail.getResult().getReturnSharing().get(x).getId());
                        object.put("percentage", platformReturn);
                        b = true;
                    }
                    if (b)
                        jsonArray.put(object);
                }
                disbursement.addPostParam("return_sharing", jsonArray.toString());
            }
            catch (Exception ex) {
                // Fall back to the version 2 loan term model
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (int x = 0; x < loanTermDetailV2.getResult().getReturnSharing().size(); x++) {
                        JSONObject object = new JSONObject();
                        boolean b = false;
                        if (loanTermDetailV2.getResult().getReturnSharing().get(x).getRole().equalsIgnoreCase("loan_organizer") &&
                                loanTermDetailV2.getResult().getReturnSharing().get(x).getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")) {
                            object.put("percentage", String.valueOf(loanOrganizerReturnView.getText()).replace("%", ""));
                            object.put("", loanTermDetailV2.getResult().getReturnSharing().get(x).getId());
                            b = true;
                        }
                        else if (loanTermDetailV2.getResult().getReturnSharing().get(x).getRole().equalsIgnoreCase("platform") &&
                                loanTermDetailV2.getResult().getReturnSharing().get(x).getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")) {
                            object.put("percentage", platformReturn);
                            object.put("", loanTermDetailV2.getResult().getReturnSharing().get(x).getId());
                            b = true;
                        }
                        if (b)
                            jsonArray.put(object);
                    }
                    disbursement.addPostParam("return_sharing", jsonArray.toString());
                }
                catch (Exception e) { e.printStackTrace(); }
            }
            try {
                disbursement.addPostParam("loan_term_id", loanDetail.getResult().getLoanTerm().getId());
                disbursement.addPostParam("loan_id", loanDetail.getResult().getLoan().getId());
                disbursement.addPostParam("loan_period", loanPeriodIds.get(loanPeriodIndex));
                disbursement.addPostParam("loan_repayment_type", repaymentTypeIds.get(repaymentTypeIndex));
                disbursement.addPostParam("loan_frequency", frequencies_ids.get(chargeCycleIndex));
                disbursement.addPostParam("loan_frozen_deposit_id", frozenDepositIds.get(frozenDepositIndex));
                disbursement.addParam("loan_frozen_deposit_value", fourthAmountPercent);
                disbursement.addPostParam("interest_rate", interestRateField.getText().toString().replace("%", ""));
                disbursement.addParam("secured_fee", firstAmountPercent);
                disbursement.addPostParam("is_secured_fee_percent", firstAmountType);
                disbursement.addParam("admin_fee", adminFee);
                disbursement.addParam("late_payment_fee", latePaymentFee);
                disbursement.addPostParam("is_admin_fee_percent", adminFeeIsPercent);
                disbursement.addPostParam("is_late_payment_fee_percent", isLatePaymentFeePercent);
                disbursement.addPostParam("fundraise_period", fundraisingPeriodIds.get(fundraisingPeriodIndex));
                disbursement.addPostParam("min_raised_percentage", minRaisedInput.getText().toString().replace("%", ""));
                disbursement.addPostParam("disbursement_mode_id", disbursementModesList.get(disbursementModeIndex).getId());
                disbursement.addPostParam("min_borrower", minBorrowerField.getText().toString());
                disbursement.addPostParam("max_borrower", maxBorrowerField.getText().toString());
            }
            catch (Exception e) { AppUtils.logException(getActivity(), e); }
            try {
                disbursement.addPostParam("is_deposit_fee_percent", fourthAmountType);
            }
            catch (Exception e) { }
            try {
                JSONArray jsonArray = new JSONArray();
                for (int x = 0; x < disbursementModeList.size(); x++) {
                    if (disbursementModeList.get(x).isChecked())
                        jsonArray.put(disbursementModeList.get(x).getStatus());
                }

                disbursement.addPostParam("loan_disbursement_mode", jsonArray.toString());
            }
            catch (Exception e) { e.printStackTrace(); }

            disbursement.execute();

        }
        else if (operationCode == 103) {
            returnSharingTask = new FeeAdapter();
            returnSharingTask.setContext(getActivity());
            returnSharingTask.setUrl(getApiManager().getLoanBorrowersUrl(), getLoanActivity());
            returnSharingTask.setMethod("get");
            returnSharingTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            returnSharingTask.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            returnSharingTask.setFiltered(borrowerFiltered);
            returnSharingTask.execute();
        }
        else if (operationCode == 104) {
            borrowerTask = new BorrowerFetcher();
            borrowerTask.setContext(getActivity());
            borrowerTask.setUrl(getApiManager().getLoanBorrowerUrl(), getLoanActivity());
            borrowerTask.setMethod("get");
            borrowerTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            borrowerTask.addParam("loan_borrower_id", borrowerId);
            borrowerTask.execute();
        }
        else if (operationCode == 105) {
            loanDetailTask = new BorrowerAdapter();
            loanDetailTask.setContext(getActivity());
            loanDetailTask.setUrl(getApiManager().getLoanDetailUrl(), getLoanActivity());
            loanDetailTask.setMethod("get");
            loanDetailTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            loanDetailTask.addParam("loan_id", loanDetail.getResult().getLoan().getId());
            loanDetailTask.execute();
        }
    }

    public void showOtpInputDialog() {
        try {
            double remainingReturn = interestRate - platformReturn - this.loanOrganizerReturn;
            investorReturnField.setText(String.valueOf(remainingReturn) + "%");
            investorReturn = remainingReturn;
        }
        catch (Exception e) {
        }
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    interestRate = Double.parseDouble(s.toString());
                }
                catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skip changes made by the listeners themselves
                if (isUpdatingText)
                    return;
                try {
                    if (interestRate < platformReturn + loanOrganizerReturn)
                        return;

                    double remainingReturn = interestRate - platformReturn - LoanDetailFragment2.this.loanOrganizerReturn;

                    investorReturnField.setText(String.valueOf(remainingReturn) + "%");

                    investorReturn = remainingReturn;

                }
                catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }
        };
        final TextWatcher returnWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    loanOrganizerReturn = Double.parseDouble(s.toString());
                }
                catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable sequence) {
                if (isUpdatingText)
                    return;
                try {
                    if (loanOrganizerReturnView.getText() != null || !AppHelper.isEmpty(loanOrganizerReturnView.getText().toString())) {
                        String loanOrganizerReturn = String.valueOf(loanOrganizerReturnView.getText()).replaceAll("%", "");
                        if (loanOrganizerReturn.length() > 0) {
                            if (Double.parseDouble(loanOrganizerReturn) > 100) {
                                interestRate = Double.parseDouble(interestRateText.replaceAll("%", ""));
                                isUpdatingText = true;
                                interestRateField.setText(AppUtils.formatDecimal(interestRate, 2) + "%");
                                isUpdatingText = false;
                            }
                            else {
                                double tempInterest = platformReturn + LoanDetailFragment2.this.loanOrganizerReturn + investorReturn;

                                if (!(tempInterest > 100)) {
                                    isUpdatingText = true;
                                    interestRateField.setText(AppUtils.formatDecimal(tempInterest, 2) + "%");
                                    interestRate = tempInterest;
                                    isUpdatingText = false;
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {
                    try {
                        AppUtils.logException(getActivity(), e);
                    }
                    catch (Exception e1) {
                        AppUtils.logException(getActivity(), e1);
                    }
                }
            }
        };

        interestRateField.addTextChangedListener(watcher);
        loanOrganizerReturnView.addTextChangedListener(returnWatcher);

        interestRateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        if (interestRate > 100) {
                            loanOrganizerReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(loanOrganizerReturnText), 2) + "%");
                            loanOrganizerReturn = Double.parseDouble(loanOrganizerReturnText);
                            if (! showPasswordDialog()) {
                                alertDialog = AppHelper.showDialog(getActivity(), null,
                                    getString(R.string.percen_cant_input_more_than_100),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.requestFieldFocus(interestRateField);
                                        }
                                    });
                            }
                        }
                        else if (interestRate < platformReturn + loanOrganizerReturn) {
                            if (! showPasswordDialog()) {
                                alertDialog = AppHelper.showDialog(getActivity(), null,
                                        getString(R.string.interest_rate_must_greater_than),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                AppUtils.requestFieldFocus(interestRateField);
                                            }
                                        });
                            }
                            isUpdatingText = true;
                            loanOrganizerReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(loanOrganizerReturnText), 2) + "%");
                            isUpdatingText = false;
                            loanOrganizerReturn = Double.parseDouble(loanOrganizerReturnText);
                        }
                        else {
                            try {
                                double remainingReturn = interestRate - platformReturn - LoanDetailFragment2.this.loanOrganizerReturn;
                                investorReturnField.setText(AppUtils.formatDecimal(remainingReturn, 2) + "%");

                                investorReturn = remainingReturn;
                            }
                            catch (Exception e) {
                            }
                        }

                        interestRateField.setText(AppUtils.formatDecimal(interestRate, 2) + "%");

                        AppUtils.hideKeyboard(getActivity(), interestRateField);

                        focusHolder.requestFocus();

                    }
                    catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }
                }
                else {
                    if (interestRate == 0) {
                        isUpdatingText = true;
                        interestRateField.setText("");
                        isUpdatingText = false;
                    }
                    else {
                        isUpdatingText = true;
                        if (AppUtils.countDecimalPlaces(interestRate) > 0)
                            interestRateField.setText(AppUtils.formatDecimal(interestRate));
                        else
                            interestRateField.setText(AppUtils.formatInteger((int) interestRate));
                        isUpdatingText = false;
                    }
                }
            }
        });

        loanOrganizerReturnView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        if (loanOrganizerReturnView.getText() != null || !AppHelper.isEmpty(loanOrganizerReturnView.getText().toString())) {
                            String loanOrganizerReturn = String.valueOf(loanOrganizerReturnView.getText()).replaceAll("%", "");

                            if (loanOrganizerReturn.length() > 0) {
                                if (Double.parseDouble(loanOrganizerReturn) > 100) {
                                    if (! showPasswordDialog()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.percen_cant_input_more_than_100),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        AppUtils.requestFieldFocus(loanOrganizerReturnView);
                                                    }
                                                });
                                    }
                                    interestRate = Double.parseDouble(interestRateText.replaceAll("%", ""));
                                    interestRateField.setText(AppUtils.formatDecimal(interestRate, 2) + "%");
                                    return;
                                }

                                double tempInterest = platformReturn + LoanDetailFragment2.this.loanOrganizerReturn + investorReturn;
                                if (tempInterest >= 100) {
                                    if (! showPasswordDialog()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.percen_cant_input_more_than_100),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        AppUtils.requestFieldFocus(interestRateField);
                                                    }
                                                });
                                    }
                                }
                                else {
                                    interestRateField.setText(AppUtils.formatDecimal(tempInterest, 2) + "%");
                                    interestRate = tempInterest;
                                }

                            }
                            loanOrganizerReturnView.setText(AppUtils.formatDecimal(LoanDetailFragment2.this.loanOrganizerReturn, 2) + "%");
                        }
                        AppUtils.hideKeyboard(getActivity());
                        AppUtils.hideKeyboard(getActivity(), loanOrganizerReturnView);
                        focusHolder.requestFocus();
                    }
                    catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }
                }
                else {
                    if (loanOrganizerReturn == 0) {
                        isUpdatingText = true;
                        loanOrganizerReturnView.setText("");
                        isUpdatingText = false;
                    }
                    else {
                        isUpdatingText = true;
                        if (AppUtils.countDecimalPlaces(loanOrganizerReturn) > 0)
                            loanOrganizerReturnView.setText(AppUtils.formatDecimal(loanOrganizerReturn));
                        else
                            loanOrganizerReturnView.setText(AppUtils.formatInteger((int) loanOrganizerReturn));
                        loanOrganizerReturnView.addTextChangedListener(returnWatcher);
                        isUpdatingText = false;
                    }
                }
            }
        });
        TextWatcher minRaisedAmountWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    minRaisedPercentage = Double.parseDouble(s.toString());
                }
                catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        minRaisedInput.addTextChangedListener(minRaisedAmountWatcher);

        minRaisedInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (minRaisedPercentage > 100) {
                        if (! showPasswordDialog()) {
                            alertDialog = AppHelper.showDialog(getActivity(), null,
                                    getString(R.string.percen_cant_input_more_than_100),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.requestFieldFocus(minRaisedInput);
                                        }
                                    });
                        }
                    } else if(minRaisedPercentage < minRaisedLimit){
                        if (! showPasswordDialog()) {
                            alertDialog = AppHelper.showDialog(getActivity(), null,
                                    getString(R.string.the_minimum_fundraise_is) + "" + minRaisedLimit
                                            + getString(R.string.please_enter_a_value_greater_than) + "" + minRaisedLimit + "",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppUtils.requestFieldFocus(minRaisedInput);
                                        }
                                    });
                        }
                    } else {
                        minRaisedInput.setText(AppUtils.formatDecimal(minRaisedPercentage, 2) + "%");
                    }
                } else {
                    if (minRaisedPercentage == 0) {
                        minRaisedInput.setText("");
                    }else{
                        if (AppUtils.countDecimalPlaces(minRaisedPercentage) > 0)
                            minRaisedInput.setText(AppUtils.formatDecimal(minRaisedPercentage));
                        else
                            minRaisedInput.setText(AppUtils.formatInteger((int) minRaisedPercentage));
                    }
                }

                minRaisedInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            try {

                                AppUtils.hideKeyboard(getActivity(), minRaisedInput);
                                focusHolder.requestFocus();

                                if (minRaisedPercentage > 100) {
                                    if (! showPasswordDialog()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.percen_cant_input_more_than_100),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        AppUtils.requestFieldFocus(minRaisedInput);
                                                    }
                                                });

                                    }
                                }else if(minRaisedPercentage < minRaisedLimit){
                                    if (! showPasswordDialog()) {
                                        alertDialog = AppHelper.showDialog(getActivity(), null,
                                                getString(R.string.the_minimum_fundraise_is) + ""+ minRaisedLimit +""
                                                        + getString(R.string.please_enter_a_value_greater_than) + ""+ minRaisedLimit +"",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        AppUtils.requestFieldFocus(minRaisedInput);
                                                    }
                                                });

                                    }
                                }
                                else {
                                    minRaisedInput.setText(AppUtils.formatDecimal(minRaisedPercentage, 2) + "%");
                                }
                            }
                            catch (Exception e) {
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
    }
}
