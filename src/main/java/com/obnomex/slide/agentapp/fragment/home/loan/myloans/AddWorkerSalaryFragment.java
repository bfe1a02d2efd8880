/*
 * Screen for entering a worker's salary against a loan's business plan, sending it to the server
 * as a "pay_worker" usage rule, or removing an existing rule. The caller sets the loan, business
 * plan, user and mode through the setters before the view is built. onViewCreated resolves the
 * plan's currency on a background task and then fills the views. The salary field keeps a numeric
 * copy, receiverAmountLimit, in step with its text, and that copy is what gets submitted. The add
 * and delete buttons go through submitAction, whose two request callbacks read the server's status
 * code to decide whether to navigate back or show a message.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.GsonBuilder;
import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.loan.LoanService;
import com.obnomex.slide.agentapp.model.loan.loansaveuseoffund.SaveUseOfFundBNI;
import com.obnomex.slide.agentapp.model.loan.myloan.ResponseStatusAndMessageModel;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class AddWorkerSalaryFragment extends SuperRootFragment {

    /**
     * Mode values for setMode; in the shown code the mode is read only in initializeViews. The
     * title, button text and delete button depend on whether a loan was set.
     */
    public static int MODE_EDIT = 100;
    public static int MODE_CREATE = 101;
    /**
     * Layout id fixed in the constructor and inflated in onCreateView.
     */
    private final int layoutResId;
    private View rootView;
    private int mode;
    private LoanService loan;
    private BusinessPlanListingModel businessPlan;
    private UserLogin user;
    /**
     * Stored by setListener but not read anywhere in the shown code.
     */
    private MyLoansTabFragment listener;
    /**
     * Currency matched from the session's list in resolveCurrency. It stays null when no code
     * matches, and every formatting call then receives null.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currency;
    private ImageView profileImageView;
    private TextView firstNameView;
    private TextView groupNameView;
    private ClearableEditText currencyEditText;
    private ClearableEditText salaryEditText;
    private RatingBar ratingBar;
    private TextView addButton;
    private AppCompatButton deleteButton;
    private TextView titleView;
    private LoadingCompound loadingView;
    /**
     * Request kinds passed to submitAction; any other value makes submitAction do nothing.
     */
    public final int ACTION_PAY = 900100;
    public final int ACTION_REMOVE = 900101;
    /**
     * Numeric salary shown in the field, and the value sent as receiver_amount_limit. It starts at
     * 0 and is set by the text listener, so a formatted display string that fails to parse does
     * not replace it.
     */
    private double receiverAmountLimit = 0;

    public AddWorkerSalaryFragment() {
        layoutResId = R.layout.fragment_add_worker_salary;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLoan(LoanService loan) {
        this.loan = loan;
    }

    public void setBusinessPlan(BusinessPlanListingModel businessPlan) {
        this.businessPlan = businessPlan;
    }

    public void setUser(UserLogin user) {
        this.user = user;
    }

    public void setListener(MyLoansTabFragment listener) {
        this.listener = listener;
    }

    /**
     * Must run after onCreateView, because every lookup goes through rootView.
     */
    private void initializeViews() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        if (mode == MODE_EDIT) {
            AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);
        } else {
            AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);
        }

        loadingView = rootView.findViewById(R.id.ld);
        addButton = rootView.findViewById(R.id.tvAdd);
        groupNameView = rootView.findViewById(R.id.tvGroupName);
        firstNameView = rootView.findViewById(R.id.tvFirstName);
        profileImageView = rootView.findViewById(R.id.ivProfile);
        ratingBar = rootView.findViewById(R.id.ratingBar);
        salaryEditText = (ClearableEditText) rootView.findViewById(R.id.etBasicSalary);
        currencyEditText = (ClearableEditText) rootView.findViewById(R.id.etCurrency);
        deleteButton = rootView.findViewById(R.id.btnDelete);
        titleView = rootView.findViewById(R.id.tbTitle);
        // The currency field is display-only
        currencyEditText.setImgClearButton(null);
        currencyEditText.hideClearButton();
        currencyEditText.setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutResId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initializeViews();

        // Currency lookup runs off the main thread. resolveCurrency always returns null, so
        // populateViews receives a null Void and runs on the main thread after currency has been
        // set.
        AppUtils.executeTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return resolveCurrency((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                populateViews((Void) o);
            }
        });

        // On the keyboard's Done action, the keyboard is hidden, focus is released and the text is
        // rewritten as a formatted amount. Any exception is swallowed, and returning true consumes
        // the action.
        salaryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        hideKeyboard(rootView);
                        AppUtils.hideKeyboard(getActivity());
                        AppUtils.releaseInputFocus(getActivity(), salaryEditText);
                        salaryEditText.setText(AppUtils.formatAmount(currency, AppUtils.formatDecimal(receiverAmountLimit)));
                    } catch (Exception e) {
                    }
                    return true;
                }
                return false;
            }
        });

        salaryEditText.setOnTextListener(new ClearableEditText.OnTextListener() {
            @Override
            public void onTextChanged(String text) {
                try {
                    // An empty field stores 0. Other text that fails to parse, such as a
                    // formatted string, leaves the previous value in place.
                    receiverAmountLimit = Double.parseDouble(text);
                } catch (Exception e) {
                    if (AppUtils.isEmpty(text))
                        receiverAmountLimit = 0;
                }
            }
        });

        // On leaving the field, the text becomes the currency-formatted value. On entering it, raw
        // editable text is restored: 0 gives an empty field, 12.5 gives formatDecimal output, and
        // 1500.0 (no decimal places) gives formatInteger(1500).
        salaryEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    salaryEditText.setText(AppUtils.formatCurrency(currency, receiverAmountLimit));
                } else {
                    if (receiverAmountLimit == 0) {
                        salaryEditText.setText("");
                    } else if (AppUtils.countDecimalPlaces(receiverAmountLimit) > 0) {
                        salaryEditText.setText(AppUtils.formatDecimal(receiverAmountLimit));
                    } else {
                        salaryEditText.setText(AppUtils.formatInteger((int) receiverAmountLimit));
                    }
                }
            }
        });

        // Validation runs in this order: a not-empty check, then a zero check, then the save
        // request. Focus returns to the salary field whenever a check fails.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                com.throrinstudio.android.common.libs.validator.Validate amountValidator =
                        new com.throrinstudio.android.common.libs.validator.Validate(salaryEditText);
                amountValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Form formValidator =
                        new com.throrinstudio.android.common.libs.validator.Form();
                formValidator.addValidates(amountValidator);
                if (formValidator.validate()) {
                    // Zero is caught as the literal text "0", "0.0" or "0.00", or whatever
                    // AppUtils.isZeroValue accepts, such as formatted zero text.
                    if (String.valueOf(salaryEditText.getText()).equalsIgnoreCase("0")
                            || String.valueOf(salaryEditText.getText()).equalsIgnoreCase("0.0")
                            || String.valueOf(salaryEditText.getText()).equalsIgnoreCase("0.00")
                            || AppUtils.isZeroValue(String.valueOf(salaryEditText.getText()))) {
                        Toast.makeText(getActivity(), getString(R.string.must_be_more_than_zero), Toast.LENGTH_SHORT).show();
                        salaryEditText.requestFocus();
                        return;
                    }
                    submitAction(ACTION_PAY);
                } else {
                    if (!amountValidator.isValid()) {
                        salaryEditText.requestFocus();
                    }
                }
            }
        });

        // Removal needs confirmation. Cancelling does nothing. Confirming shows the loading view
        // before submitAction; the removal callback's onRequestStart also shows it.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.showConfirmDialog(getActivity(), "", getString(R.string.confirm_remove_business_plan), new AppHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        loadingView.showLoading();
                        submitAction(ACTION_REMOVE);
                    }
                }, new AppHelper.CancelCallback() {
                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /**
     * Walks every session currency and compares codes without regard to case. The loop does not
     * break, so with duplicate codes the last match wins. businessPlan and its result must be
     * non-null here.
     */
    private Object resolveCurrency(Void... voids) {
        for (com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult : SessionManager.getInstance(getActivity()).getCountryCurrency().getResult()) {
            if (currencyResult.getCode().equalsIgnoreCase(businessPlan.getResult().getCountryCurrencyCode())) {
                currency = currencyResult;
            }
        }
        return null;
    }

    /**
     * Each section sits in its own try, so a failure in one (for example a missing rating) still
     * lets the later sections fill. The user section runs before the loan section, so the loan's
     * name and photo override the user's.
     */
    private void populateViews(Void o) {
        try {
            ratingBar.setStar(Float.parseFloat(String.valueOf(businessPlan.getResult().getBorrower().getRating())));
        } catch (Exception e) {
            ratingBar.setStar(0);
        }

        try {
            // Shows the part after the first hyphen, so "AB-XYZ" displays "XYZ". A code without a
            // hyphen throws on index 1, and the whole code is shown instead.
            currencyEditText.setText(businessPlan.getResult().getCountryCurrencyCode().split("-")[1]);
        } catch (Exception e) {
            currencyEditText.setText(businessPlan.getResult().getCountryCurrencyCode());
        }

        try {
            groupNameView.setText(businessPlan.getResult().getLoanAlias());
        } catch (Exception e) {
            groupNameView.setText("-");
        }

        try {
            // Errors in this block, such as a missing profile image chain, are shown to the user
            // rather than ignored.
            if (user != null) {
                firstNameView.setText(user.getResult().getName());
                ImageLoader.loadImage(getActivity(), user.getUserProfile().getResult().getProfileImageUrl().getUrl().getS(), profileImageView, R.drawable.icn_add_buyer);
            }
        } catch (Exception e) {
            AppUtils.showError(getActivity(), AppUtils.getErrorMessage(e));
        }

        try {
            // A set loan means an existing rule is being edited. The title and button change, and
            // the delete button becomes visible.
            if (loan != null) {

                titleView.setText(getString(R.string.edit_worker_s_salary));
                addButton.setText(getString(R.string.done));
                deleteButton.setVisibility(View.VISIBLE);

                if (loan.getAmount() != null) {
                    String salary = "0";
                    // A stored amount such as "1500 IDR" is cut at the first space to "1500", so
                    // only the number goes into the field. Text without a space is used whole.
                    if (String.valueOf(loan.getAmount()).contains(" ")) {
                        salary = String.valueOf(loan.getAmount()).split(" ")[0];
                    } else {
                        salary = String.valueOf(loan.getAmount());
                    }
                    salaryEditText.setText(salary);
                }

                firstNameView.setText(loan.getUseOfFundBNI().getName());

                if (loan.getUseOfFundBNI().getUser_info().getPhoto_image_url() != null) {
                    ImageLoader.loadImage(getActivity(), loan.getUseOfFundBNI().getUser_info().getPhoto_image_url().getUrl().getS(), profileImageView, R.drawable.icn_add_buyer);
                }
            }
        } catch (Exception e) {
            AppUtils.showError(getActivity(), AppUtils.getErrorMessage(e));
        }
    }

    /**
     * Builds and fires one POST request with the session's access token in its headers. The
     * response is handled in SaveUseOfFundCallback or DeleteBusinessPlanCallback.
     */
    private void submitAction(int type) {
        if (type == ACTION_PAY) {
            SaveUseOfFundCallback saveUseOfFundCallback = new SaveUseOfFundCallback();
            saveUseOfFundCallback.setContext(getActivity());
            saveUseOfFundCallback.setUrl(getApiManager().getSaveUseOfFundUrl(), getBaseActivity());
            saveUseOfFundCallback.setMethod("post");
            saveUseOfFundCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            // businessPlan must be non-null; its result id identifies the loan borrower, and
            // rule_code marks the request as a worker payment.
            saveUseOfFundCallback.addParam("loan_borrower_id", businessPlan.getResult().getId());
            saveUseOfFundCallback.addParam("rule_code", "pay_worker");

            // receiver_id comes from the user when the user has a result, and from the loan
            // otherwise. The amount is receiverAmountLimit, not the field text, so a formatted
            // display such as a currency string does not affect it. The object goes out serialized
            // as a string parameter.
            JSONObject usageRuleObject = new JSONObject();
            try {
                if (user != null && user.getResult() != null) {
                    usageRuleObject.put("receiver_id", user.getResult().getId());
                } else {
                    usageRuleObject.put("receiver_id", loan.getReceiverId());
                }
                usageRuleObject.put("receiver_amount_limit", receiverAmountLimit);
                usageRuleObject.put("usage_type", "pay_worker");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            saveUseOfFundCallback.addParam("usage_rule", usageRuleObject.toString());

            // The reference profile id and alias come from the user when set, otherwise from the
            // loan. If the user's getName throws, getFullName is tried, and a second failure
            // leaves the alias out.
            if (user != null) {
                saveUseOfFundCallback.addParam("reference_user_profile_id", user.getResult().getId());
                try {
                    saveUseOfFundCallback.addParam("alias", user.getResult().getName());
                } catch (Exception e) {
                    try {
                        saveUseOfFundCallback.addParam("alias", user.getResult().getFullName());
                    } catch (Exception e2) {

                    }
                }
            } else if (loan != null) {
                saveUseOfFundCallback.addParam("reference_user_profile_id", String.valueOf(loan.getUseOfFundBNI().getUser_info().getId()));

                try {
                    saveUseOfFundCallback.addParam("alias", loan.getUseOfFundBNI().getName());
                } catch (Exception e) {

                }

            }
            saveUseOfFundCallback.execute();
        } else if (type == ACTION_REMOVE) {
            // Removal sends the same use-of-fund id as both loan_borrower_business_plan_id and
            // usage_id, along with its rule code. When the loan or its id is null, the request
            // still goes out without these parameters.
            DeleteBusinessPlanCallback deleteBusinessPlanCallback = new DeleteBusinessPlanCallback();
            deleteBusinessPlanCallback.setContext(getActivity());
            deleteBusinessPlanCallback.setUrl(getApiManager().getRemoveUseOfFundUrl(), getBaseActivity());
            deleteBusinessPlanCallback.setMethod("post");
            deleteBusinessPlanCallback.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            try {
                if (loan != null) {
                    if (loan.getUseOfFundBNI().getId() != null) {
                        deleteBusinessPlanCallback.addParam("loan_borrower_business_plan_id", loan.getUseOfFundBNI().getId());
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

            try {
                if (loan != null) {
                    if (loan.getUseOfFundBNI().getId() != null) {
                        deleteBusinessPlanCallback.addParam("usage_id", loan.getUseOfFundBNI().getId());
                        deleteBusinessPlanCallback.addParam("rule_code", loan.getUseOfFundBNI().getRule_code().getCode());
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

            deleteBusinessPlanCallback.execute();
        }
    }

    /**
     * Handles the save response. The status code is read from the body parsed by Gson: 16701 pops
     * two screens, 16709 stays, and any other code or a null result shows the message dialog.
     */
    private class SaveUseOfFundCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();
            String message = null;
            try {
                // The message is computed before any checks, so every failure path below shows
                // that same text in the dialog.
                message = AppUtils.getErrorMessage(AddWorkerSalaryFragment.this.getActivity(), result);
                // A null result is turned into an exception so that it reaches the same error
                // dialog. When isValidResponse returns false, this method shows nothing itself.
                if (result != null) {

                    if (AppUtils.isValidResponse(result, AddWorkerSalaryFragment.this.getActivity(), AddWorkerSalaryFragment.this)) {
                        SaveUseOfFundBNI body;

                        // A body that Gson cannot parse, or a null body, throws here and ends in
                        // the message dialog.
                        body = new GsonBuilder().create().fromJson(result.body, SaveUseOfFundBNI.class);
                        if (body.getStatus_code() == 16701) {
                            // Close this screen and the one before it
                            getLoanActivity().onBackPressed();
                            getLoanActivity().onBackPressed();
                        } else if (body.getStatus_code() == 16709) {
                            // Accepted status that needs no navigation
                        } else {
                            throw new Exception(message);
                        }

                    }
                } else {
                    throw new Exception(message);
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showMessageDialog(AddWorkerSalaryFragment.this.getActivity(), message);
            }
        }
    }

    /**
     * Handles the removal response. Only status 16707 counts as success, and it pops this one
     * screen.
     */
    private class DeleteBusinessPlanCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            loadingView.hideLoading();
            String message = null;
            try {
                message = AppUtils.getErrorMessage(AddWorkerSalaryFragment.this.getActivity(), result);
                if (result != null) {

                    if (AppUtils.isValidResponse(result, AddWorkerSalaryFragment.this.getActivity(), AddWorkerSalaryFragment.this)) {
                        ResponseStatusAndMessageModel body;

                        body = new GsonBuilder().create().fromJson(result.body, ResponseStatusAndMessageModel.class);
                        // intValue unboxes the status code. A missing code throws here and is
                        // shown through the message dialog, like any other failure.
                        if (body.getStatusCode().intValue() == 16707) {
                            getLoanActivity().onBackPressed();
                        } else {
                            throw new Exception(message);
                        }

                    }
                } else {
                    throw new Exception(message);
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showMessageDialog(AddWorkerSalaryFragment.this.getActivity(), message);
            }
        }
    }
}
