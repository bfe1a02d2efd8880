/*
 * Shows one borrower's business plan: a header with loan figures, a list of fund uses and a list
 * of buyers. It lets an agent add, edit and delete fund uses through input dialogs that post to
 * the loan API. onViewCreated sets loanBorrowerId and starts a chain of requests: the loan detail
 * request fills the header and picks the currency, then the business plan response rebuilds the
 * fund list and triggers the use-of-fund options request, while a parallel request loads the
 * withdraw frequencies. A save or delete response reloads the loan detail, which restarts the same
 * chain. The dialogs, validators and sendRequest pass values through shared fields (mode,
 * ruleCode, amountLimit, totalAmount, alias, frequency, receiverId, selectedFundIndex). Callers
 * must set the currency list, listing and navigator before the view is created.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.model.ListItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanServiceAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.SimpleData;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.LoanService;
import com.obnomex.slide.agentapp.model.loan.WithdrawFrequencyModel;
import com.obnomex.slide.agentapp.model.loan.loansaveuseoffund.SaveUseOfFundBNI;
import com.obnomex.slide.agentapp.model.loan.loanuseoffund.UseOfFundListBNI;
import com.obnomex.slide.agentapp.model.loan.myloan.ResponseStatusAndMessageModel;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplan.BusinessPlanModelBNI;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplan.PurchaseOrder;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * The setters below must run before the fragment's view is created. initViews and onViewCreated
 * read readOnly and businessPlanListing, and the loan detail callback loops over countryCurrency.
 */
public class BorrowerBusinessPlanFragment extends SuperRootFragment {

    /**
     * paymentType holds one of these two values. In edit mode, showWorkerDialog opens
     * AddWorkerSalaryFragment for PAYMENT_SALARY and an amount dialog for PAYMENT_CASH, and it
     * shows nothing for any other value.
     */
    public static int PAYMENT_SALARY = 200;
    public static int PAYMENT_CASH = 201;
    /**
     * Callers set mode to one of these before calling a show*Dialog method. Those methods branch
     * on it, so with any other value they only reset the shared input fields.
     */
    public static int MODE_ADD = 300;
    public static int MODE_EDIT = 301;

    /**
     * Set in onCreateView. initViews uses it for every findViewById, and the dialogs pass it to
     * the keyboard helpers.
     */
    private View rootView;
    private RatingBar rbStars;
    private ImageView ivProfile;
    /**
     * Must be set before a buyer or worker action is tapped. Those paths call
     * navigator.addFragment and also pass navigator to the new fragment as its listener or
     * callback.
     */
    private MyLoansTabFragment navigator;
    private LoadingCompound loadingView;
    private ScrollView scrollView;

    private TextView tvGroupName, tvBorrowerName,
            tvLoanAmountLabel, tvLoanAmount,
            tvRepaymentAmount, tvProjRevenueAmount,
            tvProjRevenueAmountName, tvProfitAmount;

    /**
     * Written just before each show*Dialog call: MODE_ADD from the fund type picker and MODE_EDIT
     * from a tap on a fund row.
     */
    private int mode;
    /**
     * Set by the dialog methods and read by sendRequest to pick the shape of usage_rule.
     * SaveUseOfFundCallback resets it to null, so a create or update must follow a fresh dialog
     * call, because sendRequest calls ruleCode.equalsIgnoreCase.
     */
    private String ruleCode;
    /**
     * Set by the worker payment picker or by a fund row tap. The edit branch of showWorkerDialog
     * reads it to choose between the salary screen and the cash amount dialog.
     */
    private int paymentType;
    /**
     * Point at the edit fields of the dialog that is currently open. They are replaced whenever a
     * dialog is built, and every dialog method clears nameInput's text first.
     */
    private ClearableEditText nameInput, amountInput;
    /**
     * Request values filled by the validators and read by sendRequest. Save responses and dialog
     * openings reset alias and amountLimit to null.
     */
    private String amountLimit, totalAmount, alias;
    /**
     * Written only in showEditSupplierDialog from the usage's user info. sendRequest's final
     * usage_rule branch sends it as receiver_id.
     */
    private String receiverId;
    /**
     * Copied from businessPlanListing when the fragment starts. Sent as loan_borrower_id with the
     * business plan and loan detail requests.
     */
    private String loanBorrowerId;
    /**
     * Supplied through setBusinessPlanListing, then replaced by the parsed body of each loan
     * detail response, including responses whose status code is rejected.
     */
    private BusinessPlanListingModel businessPlanListing;
    /**
     * populateFundList rebuilds fundList on every business plan response. Row positions in the
     * adapters are used as view tags and then as indexes into these lists.
     */
    private ArrayList<LoanService> fundList, buyerList;
    /**
     * Expanded list views. Their adapters are created in populateFundList, so they stay empty
     * until the first business plan response arrives.
     */
    private ExpandedListView lvFunds, lvBuyers;
    private LoanServiceAdapter fundAdapter, buyerAdapter;
    /**
     * Chosen in LoanDetailCallback from countryCurrency. It stays null until a code matches, and
     * while it is null the currency formatting calls throw.
     */
    private Result currencyResult;

    /**
     * Keys for the sendRequest switch. They are final so they can serve as case labels, and each
     * one builds a request whose response goes to its own callback class.
     */
    public final int REQ_POST_BUSINESS_PLAN = 900100;
    public final int REQ_GET_USE_OF_FUND_LIST = 900101;
    public final int REQ_CREATE_USAGE = 900102;
    public final int REQ_UPDATE_USAGE = 900103;
    public final int REQ_DELETE_USAGE = 900104;
    public final int REQ_DELETE_PURCHASE_ORDER = 900105;
    public final int REQ_GET_LOAN_DETAIL = 900106;
    public final int REQ_GET_WITHDRAW_FREQUENCY = 900107;
    /**
     * The dialog that is currently open. Each show method replaces it, and the validators and the
     * delayed focus runnables read whatever it holds at that moment.
     */
    private BlurDialogFragment inputDialog;

    /**
     * Null until UseOfFundListCallback runs. showFundTypeDialog builds its list from this field,
     * so the add-fund picker depends on that response having arrived.
     */
    private ArrayList<SimpleData> useOfFundOptions;
    /**
     * Frequency key sent in the withdraw usage_rule. The withdraw dialog sets it from the first
     * option, from the stored usage or from the drop-down selection.
     */
    private String frequency;
    private double defaultAmount = 0;
    /**
     * Tags on the two add buttons. clickListener casts each tag to Integer and switches on it.
     */
    private final int TAG_ADD_FUND = 1001;
    private final int TAG_ADD_BUYER = 1002;
    /**
     * When true, initViews hides the add buttons, both adapters are built read-only, and several
     * click paths return early.
     */
    private boolean readOnly = false;
    /**
     * Stored by setLoanDetail and not read anywhere else in this class.
     */
    private LoanDetailModel loanDetail;
    /**
     * The list of currencies that LoanDetailCallback searches to set currencyResult. It must be
     * set before the first loan detail response, or the loop throws.
     */
    private CountryCurrency countryCurrency;

    /**
     * Shared listener for the two add buttons. Adding a fund goes through the fund type dialog,
     * and adding a buyer opens AddBuyerFragment through the navigator.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Read-only mode blocks both add actions here, even though initViews has already
            // hidden the buttons.
            if (readOnly) {
                return;
            }

            // The tags set in initViews are autoboxed ints, so this unboxing cast matches the int
            // case labels.
            switch ((Integer) view.getTag()) {

                case TAG_ADD_FUND:
                    showFundTypeDialog();
                    break;

                // The new form gets the navigator as its listener and the current listing as its
                // plan. This class does not reload after the form closes.
                case TAG_ADD_BUYER: {
                    AddBuyerFragment form = new AddBuyerFragment();
                    form.setListener(navigator);
                    form.setBusinessPlan(businessPlanListing);
                    navigator.addFragment(form);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Only stores the detail; nothing else in this class reads it.
     */
    public void setLoanDetail(LoanDetailModel detail) {
        this.loanDetail = detail;
    }
    /**
     * Must be set before the loan detail response arrives, because LoanDetailCallback iterates
     * countryCurrency.getResult().
     */
    public void setCountryCurrency(CountryCurrency result) {
        this.countryCurrency = result;
    }

    /**
     * Must be set before onViewCreated's task finishes. Without it, applyResult sends no request
     * and the screen stays empty.
     */
    public void setBusinessPlanListing(BusinessPlanListingModel result) {
        this.businessPlanListing = result;
    }

    /**
     * Call this before the view is created so that initViews and populateFundList receive the
     * flag.
     */
    public void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    /**
     * Required before any buyer or worker action, because those paths call navigator.addFragment.
     */
    public void setNavigator(MyLoansTabFragment form) {
        this.navigator = form;
    }

    /**
     * Binds the header, the lists and the add buttons from rootView, so it must run after
     * onCreateView has inflated the layout.
     */
    private void initViews() {

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // loanBackListener is inherited from the superclass and handles the toolbar's back action.
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);

        tvGroupName = (TextView) rootView.findViewById(R.id.tvGroupName);
        tvBorrowerName = (TextView) rootView.findViewById(R.id.tvName);
        ivProfile = (ImageView) rootView.findViewById(R.id.ivProfile);
        rbStars = (RatingBar) rootView.findViewById(R.id.rbStars);
        tvLoanAmountLabel = (TextView) rootView.findViewById(R.id.tvLoanAmountCurrency);
        tvLoanAmount = (TextView) rootView.findViewById(R.id.tvLoanAmount);
        tvRepaymentAmount = (TextView) rootView.findViewById(R.id.tvRepaymentAmount);

        tvProjRevenueAmount = (TextView) rootView.findViewById(R.id.tvProjRevenueAmount);
        tvProjRevenueAmountName = (TextView) rootView.findViewById(R.id.tvProjRevenueAmountName);
        // Replaces the layout's label with the borrower revenue text, so the shared layout shows
        // this screen's wording.
        tvProjRevenueAmountName.setText(getString(R.string.projected_borrower_revenue));
        tvProfitAmount = (TextView) rootView.findViewById(R.id.tvProfitAmount);
        lvFunds = (ExpandedListView) rootView.findViewById(R.id.lvFunds);
        lvBuyers = (ExpandedListView) rootView.findViewById(R.id.lvBuyers);
        AppCompatButton btnFundsAdd = (AppCompatButton) rootView.findViewById(R.id.btnFundsAdd);
        AppCompatButton btnBuyersAdd = (AppCompatButton) rootView.findViewById(R.id.btnBuyersAdd);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        scrollView = (ScrollView) rootView.findViewById(R.id.sv);

        // Without these tags, the Integer cast in clickListener would fail with a
        // NullPointerException.
        btnBuyersAdd.setTag(TAG_ADD_BUYER);
        btnBuyersAdd.setOnClickListener(clickListener);
        btnFundsAdd.setTag(TAG_ADD_FUND);
        btnFundsAdd.setOnClickListener(clickListener);

        // INVISIBLE hides the buttons but keeps their space in the layout, so the rows below do
        // not shift in read-only mode.
        if(readOnly)
        {
            btnBuyersAdd.setVisibility(View.INVISIBLE);
            btnFundsAdd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only inflates the view; binding and loading wait for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutId is an instance field initialised at construction, so it already has a value
        // here even though it is declared further down.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Binds the views first, because the task's callbacks use loadingView and the later responses
     * fill the bound views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // The background step does no work. The task only shows the loading view before it starts
        // and runs applyResult on the main thread afterwards.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return runInBackground(params);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                applyResult(aVoid);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                loadingView.showLoading();
            }

            // Returns null without touching the network. All loading starts from applyResult.
            protected Void runInBackground(Void... params) {
                return null;
            }

            // Starts the request chain. The loan detail response sends the business plan and
            // frequency requests, and the business plan response sends the use-of-fund request.
            protected void applyResult(Void aVoid) {
                super.onPostExecute(aVoid);

                try {

                    loadingView.hideLoading();

                    // Without a listing there is no id to send, so the loading view is hidden and
                    // no request goes out.
                    if(businessPlanListing != null) {

                        // A listing without a result throws here, and the catch below only logs
                        // it, so no request is sent.
                        loanBorrowerId = businessPlanListing.getResult().getId();
                        sendRequest(REQ_GET_LOAN_DETAIL);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Passed to inflate in onCreateView.
     */
    private final int layoutId = R.layout.fragment_borrower_business_plan;

    /**
     * Cleared and refilled by WithdrawFrequencyCallback, and handed to the withdraw dialog as its
     * drop-down items.
     */
    private List<ListItem> frequencyOptions = new ArrayList<>();

    /**
     * Builds a list dialog from useOfFundOptions. Choosing an item sets mode to MODE_ADD and opens
     * the matching input dialog, keyed by the option id.
     */
    private void showFundTypeDialog()
    {
        // useOfFundOptions is null until the use-of-fund response arrives, so the picker's
        // contents depend on that response.
        SimpleDataAdapter adapter = new SimpleDataAdapter(getActivity(), useOfFundOptions);
        adapter.setShowArrow(true);

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.what_is_the_fund_used_for))
                .titleColor(getResources().getColor(R.color.slide_primary_color))
                .titleGravity(GravityEnum.CENTER)
                .customView(new ListView(getActivity()), false).build();
        ((ListView) dialog.getCustomView()).setAdapter(adapter);
        ((ListView) dialog.getCustomView()).setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, View view, int which, long id) {
                        dialog.dismiss();

                        // Ids are compared without regard to case. pay_bill and Cash both lead to
                        // showCashDialog, which sets ruleCode to pay_bill. An id that matches no
                        // branch only closes the picker.
                        if (useOfFundOptions.get(which).getId().equalsIgnoreCase("Cash")) {
                            mode = MODE_ADD;
                            showCashDialog();

                        } else if (useOfFundOptions.get(which).getId().equalsIgnoreCase("Others")) {
                            mode = MODE_ADD;
                            showOthersDialog();

                        } else if (useOfFundOptions.get(which).getId().equalsIgnoreCase("pay_supplier")) {
                            mode = MODE_ADD;
                            showPaySupplierDialog();

                        } else if (useOfFundOptions.get(which).getId().equalsIgnoreCase("Technology")) {
                            mode = MODE_ADD;
                            showTechnologyDialog();

                        } else if (useOfFundOptions.get(which).getId().equalsIgnoreCase("pay_worker")) {
                            mode = MODE_ADD;
                            showWorkerDialog();

                        } else if (useOfFundOptions.get(which).getId().equalsIgnoreCase("withdraw")) {
                            mode = MODE_ADD;
                            showWithdrawDialog();

                        } else if (useOfFundOptions.get(which).getId().equalsIgnoreCase("pay_bill")) {
                            // pay_bill shares the cash dialog; the rule code it sends comes from
                            // showCashDialog, not from this id.
                            mode = MODE_ADD;
                            showCashDialog();
                        }
                    }
                });


        // Styles the same ListView that the adapter and click listener were attached to above,
        // before the dialog is shown.
        ListView listView = (ListView) dialog.getCustomView();
        listView.setDivider(getResources().getDrawable(R.drawable.divider_inset));
        listView.setDividerHeight(AppUtils.dpToPx(getActivity(), 1));
        listView.setFooterDividersEnabled(false);
        listView.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
    }
    /**
     * Turns the business plan response into LoanService rows for lvFunds. It then builds both
     * adapters and wires delete and edit clicks, which store the row index before opening a dialog
     * or sending a request.
     */
    private void populateFundList(BusinessPlanModelBNI result) {

        fundList = new ArrayList<>();

        // Each usage with created_at adds one date: updated_at if present, otherwise created_at,
        // each converted to local time before parsing. A parse failure is logged and that usage's
        // date is skipped.
        List<Date> myDate = new ArrayList<Date>();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date updateDate;
        for (BusinessPlanModelBNI.ResultBean use : result.getResult()) {

            try {

                if (use.getCreated_at() != null) {

                    if (use.getUpdated_at() != null) {

                        updateDate = formatter.parse(AppUtils.convertToLocalTime(String.valueOf(use.getUpdated_at()), "yyyy-MM-dd HH:mm:ss"));
                        myDate.add(updateDate);

                    } else {
                        updateDate = formatter.parse(AppUtils.convertToLocalTime(use.getCreated_at(), "yyyy-MM-dd HH:mm:ss"));
                        myDate.add(updateDate);
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        //Remove Duplicate Date
        Set<Date> set = new HashSet<Date>(myDate);

        //Sort in reverse order
        List<Date> reverseList = new ArrayList<>(set);
        // After de-duplication by HashSet, the dates are sorted newest first.
        Collections.sort(reverseList, Collections.reverseOrder());

        String amount;
        for (BusinessPlanModelBNI.ResultBean use : result.getResult()) {

            // Usages without created_at are left out, so fundList positions can differ from
            // positions in the response.
            if (use.getCreated_at() != null) {

                LoanService fund = new LoanService();
                // The title is the rule's display name. The id is the text form of the rule code
                // object, not its code value.
                fund.setTitle(String.valueOf(use.getRule_code().getDisplay_name()));
                fund.setId(String.valueOf(use.getRule_code()));

                try {
                    // A failure while copying the receiver id is logged and the row is still
                    // added.
                    fund.setReceiverId(use.getReceiver_id());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Usages without a name show a dash in the row.
                if (!AppHelper.isEmpty(String.valueOf(use.getName()))) {
                    fund.setName(String.valueOf(use.getName()));
                } else {
                    fund.setName("-");
                }

                // amount starts at "0" and each non-null limit overwrites it, so
                // total_amount_limit wins over receiver_amount_limit, which wins over
                // amount_limit. For example, an amount_limit of 100 with a total_amount_limit of
                // 500 gives "500".
                amount = "0";
                if (use.getAmount_limit() != null) {
                    if (String.valueOf(use.getTotal_amount_limit()).contains(" ")) {
                        amount = String.valueOf(use.getAmount_limit()).split(" ")[0];
                    } else {
                        amount = String.valueOf(use.getAmount_limit());
                    }
                }

                if (use.getReceiver_amount_limit() != null) {
                    if (String.valueOf(use.getTotal_amount_limit()).contains(" ")) {
                        amount = String.valueOf(use.getReceiver_amount_limit()).split(" ")[0];
                    } else {
                        amount = String.valueOf(use.getReceiver_amount_limit());
                    }
                }

                // Only the text before the first space is kept, so "2500 ABC" becomes "2500" and
                // the number can be parsed.
                if (use.getTotal_amount_limit() != null) {
                    if (String.valueOf(use.getTotal_amount_limit()).contains(" ")) {
                        // split(" ")[0] of "2500 ABC" is "2500".
                        amount = String.valueOf(use.getTotal_amount_limit()).split(" ")[0];
                    } else {
                        amount = String.valueOf(use.getTotal_amount_limit());
                    }
                }

                try {

                    // Shows the amount formatted for the currency's language and country, followed
                    // by the upper-case currency code. The raw text is kept for the edit dialogs,
                    // which prefill their amount field with it.
                    fund.setAmount(AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), Double.valueOf(amount)) + " " + currencyResult.getCurrencyCode().toUpperCase());
                    fund.setUnFormatAmount(amount);
                } catch (Exception e) {
                    // If currencyResult is null or amount is not numeric, formatting throws. The
                    // row then shows the invalid-amount text but still keeps the raw amount.
                    fund.setAmount(getString(R.string.invalid_amount));
                    fund.setUnFormatAmount(amount);
                }
                // Keeps the whole response item so later taps can read its rule code, id,
                // frequency and user info.
                fund.setUseOfFundBNI(use);

                try {

                    // Only pay_worker and pay_supplier rows get a profile image. Missing nested
                    // user or image objects throw, and the empty catch leaves the row without an
                    // image.
                    if (String.valueOf(use.getRule_code()).equalsIgnoreCase("pay_worker")) {

                        if (use.getUser_info().getProfile_image_url().getUrl().getS() != null) {
                            if (use.getUser_info().getProfile_image_url().getUrl().getS() != null) {
                                fund.setImgUrl(use.getUser_info().getProfile_image_url().getUrl().getS());
                            }
                        }

                    } else if (String.valueOf(use.getRule_code()).equalsIgnoreCase("pay_supplier")) {
                        if (use.getUser_info().getProfile_image_url().getUrl().getS() != null) {
                            if (use.getUser_info().getProfile_image_url().getUrl().getS() != null) {
                                fund.setImgUrl(use.getUser_info().getProfile_image_url().getUrl().getS());
                            }
                        }

                    }
                } catch (Exception e) {
                }

                try {

                    Double.valueOf(amount);

                } catch (Exception e) {
                }

                fundList.add(fund);
            }
        }
        // Type 1 marks this adapter as the fund list. The readOnly flag is passed through to the
        // adapter.
        fundAdapter = new LoanServiceAdapter(getActivity(), fundList, 1, this.readOnly);
        lvFunds.setAdapter(fundAdapter);
        try {

            // Delete button on a fund row. After confirmation it stores the row index and sends
            // REQ_DELETE_USAGE, whose response reloads the loan detail.
            fundAdapter.setBottomClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    AppHelper.showConfirmDialog(getActivity(), "",
                            getString(R.string.confirm_remove_business_plan),
                            new AppHelper.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    loadingView.showLoading();

                                    // The adapter puts the row position in the view's tag as text.
                                    int index = Integer.parseInt(view.getTag().toString());

                                    // sendRequest reads this index to find the usage id and rule
                                    // code, so it must be set before the request is sent.
                                    selectedFundIndex = index;

                                    sendRequest(REQ_DELETE_USAGE);
                                }
                            },
                            new AppHelper.CancelCallback() {
                                @Override
                                public void onCancel() {
                                }
                            });
                }
            });

            // A tap on a fund row opens an edit dialog chosen by the stored rule code. Each branch
            // sets mode to MODE_EDIT, and worker codes also set paymentType.
            fundAdapter.setSurfaceClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Read-only screens ignore row taps, so no edit dialog opens.
                    if(readOnly)
                    {
                        return;
                    }

                    try {
                        // selectedFundIndex is set before any dialog opens because the edit
                        // dialogs prefill from fundList at this index.
                        int index = Integer.parseInt(view.getTag().toString());

                        selectedFundIndex = index;

                        // The rule code "supplier" opens showEditSupplierDialog, which also loads
                        // the receiver's name and image. "pay_supplier" opens the simpler amount
                        // dialog.
                        if (fundList.get(index).getUseOfFundBNI().getRule_code().getCode().equalsIgnoreCase("supplier")) {
                            mode = MODE_EDIT;
                            showEditSupplierDialog();

                        } else if (fundList.get(index).getUseOfFundBNI().getRule_code().getCode().equalsIgnoreCase("pay_supplier")) {
                            mode = MODE_EDIT;
                            showPaySupplierDialog();

                        } else if (fundList.get(index).getUseOfFundBNI().getRule_code().getCode().equalsIgnoreCase("cash")) {
                            mode = MODE_EDIT;
                            showCashDialog();

                        } else if (fundList.get(index).getUseOfFundBNI().getRule_code().getCode().equalsIgnoreCase("technology")) {
                            mode = MODE_EDIT;
                            showTechnologyDialog();

                        } else if (fundList.get(index).getUseOfFundBNI().getRule_code().getCode().equalsIgnoreCase("others")) {
                            mode = MODE_EDIT;
                            showOthersDialog();

                        } else if (fundList.get(index).getUseOfFundBNI().getRule_code().getCode().equalsIgnoreCase("worker_cash")) {
                            mode = MODE_EDIT;
                            // worker_cash and worker_salary select the cash amount dialog or the
                            // salary screen in showWorkerDialog's edit branch.
                            paymentType = PAYMENT_CASH;
                            showWorkerDialog();

                        } else if (fundList.get(index).getUseOfFundBNI().getRule_code().getCode().equalsIgnoreCase("worker_salary")) {
                            mode = MODE_EDIT;
                            // worker_salary and pay_worker both lead to AddWorkerSalaryFragment
                            // with the tapped row.
                            paymentType = PAYMENT_SALARY;
                            showWorkerDialog();

                        } else if (fundList.get(index).getUseOfFundBNI().getRule_code().getCode().equalsIgnoreCase("pay_worker")) {
                            mode = MODE_EDIT;
                            paymentType = PAYMENT_SALARY;
                            fundList.get(index).getReferenceid();
                            showWorkerDialog();

                        } else if (fundList.get(index).getUseOfFundBNI().getRule_code().getCode().equalsIgnoreCase("Withdraw")) {
                            mode = MODE_EDIT;
                            showWithdrawDialog();

                        } else if (fundList.get(index).getUseOfFundBNI().getRule_code().getCode().equalsIgnoreCase("Bill")) {
                            // Bill and pay_bill both open the cash dialog, which saves with the
                            // rule code pay_bill.
                            mode = MODE_EDIT;
                            showCashDialog();

                        } else if (fundList.get(index).getUseOfFundBNI().getRule_code().getCode().equalsIgnoreCase("pay_bill")) {
                            mode = MODE_EDIT;
                            showCashDialog();
                        }

                    } catch (Exception e) {
                        // A row without a rule code or usage throws before any dialog is built;
                        // the tap then only logs the error.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created empty here, with buyer adapter type 2. The delete and tap handlers below index
        // into this list.
        buyerList = new ArrayList<>();
        // The readOnly flag is passed to the buyer adapter as well.
        buyerAdapter = new LoanServiceAdapter(getActivity(), buyerList, 2, this.readOnly);
        lvBuyers.setAdapter(buyerAdapter);
        try {

            buyerAdapter.setBottomClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // The buyer delete handler checks readOnly itself before showing the
                    // confirmation.
                    if(readOnly)
                    {
                        return;
                    }

                    AppHelper.showConfirmDialog(getActivity(), "",
                            getString(R.string.confirm_remove_business_plan),
                            new AppHelper.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    loadingView.showLoading();

                                    int index = Integer.parseInt(view.getTag().toString());

                                    // sendRequest reads the buyer at this index to find its first
                                    // purchase order id.
                                    selectedBuyerIndex = index;

                                    sendRequest(REQ_DELETE_PURCHASE_ORDER);
                                }
                            },
                            new AppHelper.CancelCallback() {
                                @Override
                                public void onCancel() {
                                }
                            });
                }
            });

            buyerAdapter.setSurfaceClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        int index = Integer.parseInt(view.getTag().toString());

                        selectedBuyerIndex = index;

                        // Opens the purchase screen in MODE_CREATE for the tapped buyer, passing
                        // the listing and currency. Its results go back through the navigator as
                        // the loan callback.
                        PurchaseInformationFragment form = new PurchaseInformationFragment();
                        form.setLoanCallback(navigator);
                        form.setMode(PurchaseInformationFragment.MODE_CREATE);
                        form.setBuyer(buyerList.get(index).getBuyer());
                        form.setBusinessPlan(businessPlanListing);
                        form.setCurrency(currencyResult);
                        navigator.addFragment(form);
                        // The read-only flag is set after the form has been handed to the
                        // navigator.
                        form.setReadOnly(readOnly);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both indexes start at 0 and are set by row taps before an edit or delete request reads them.
     */
    private int selectedFundIndex, selectedBuyerIndex;

    /**
     * Builds and starts one request per id. Each request gets the activity context, a URL from
     * getApiManager tied to getLoanActivity, a method, and headers with the session access token
     * (except the frequency request). The matching callback class handles the response.
     */
    private void sendRequest(int requestId) {

        switch (requestId) {

            // Loads the plan's fund usages for loanBorrowerId; BusinessPlanCallback rebuilds the
            // fund list from the response.
            case REQ_POST_BUSINESS_PLAN: {

                BusinessPlanCallback request = new BusinessPlanCallback();
                request.setContext(getActivity());
                request.setUrl(getApiManager().getBusinessPlanUrl(), getLoanActivity());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
                // loanBorrowerId must already be set by applyResult.
                request.addPostParam("loan_borrower_id", loanBorrowerId);
                request.execute();
                break;
            }

            // Loads the use-of-fund options with no parameters; the response fills
            // useOfFundOptions.
            case REQ_GET_USE_OF_FUND_LIST: {

                UseOfFundListCallback request = new UseOfFundListCallback();
                request.setContext(getActivity());
                request.setUrl(getApiManager().getUseOfFundListUrl(), getLoanActivity());
                request.setMethod("get");
                request.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
                request.execute();
                break;
            }

            // Saves a new usage using ruleCode, amountLimit, totalAmount, frequency, receiverId
            // and the name field. The validators fill these fields just before calling this.
            case REQ_CREATE_USAGE: {

                SaveUseOfFundCallback request = new SaveUseOfFundCallback();
                request.setContext(getActivity());
                request.setUrl(getApiManager().getSaveUsageUrl(), getLoanActivity());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
                // Takes the id straight from the current listing, so businessPlanListing and its
                // result must not be null.
                request.addPostParam("loan_borrower_id", businessPlanListing.getResult().getId());
                request.addPostParam("rule_code", ruleCode);

                // The usage_rule JSON depends on ruleCode: withdraw sends total, frequency and
                // each-withdraw limit; pay_bill sends amount_limit; pay_supplier sends the
                // receiver limit and usage type; any other code also adds receiver_id.
                if (ruleCode.equalsIgnoreCase("withdraw")) {

                    // For withdraw, totalAmount is the text of the dialog's first field, and
                    // amountLimit is the per-withdrawal maximum.
                    JSONObject rule = new JSONObject();
                    try {
                        rule.put("total_amount_limit", totalAmount);
                        rule.put("frequency", frequency);
                        rule.put("each_withdraw_limit", amountLimit);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The rule goes out as JSON text in a single post parameter.
                    request.addPostParam("usage_rule", rule.toString());

                } else if (ruleCode.equalsIgnoreCase("pay_bill")) {

                    JSONObject rule = new JSONObject();
                    try {
                        rule.put("amount_limit", amountLimit);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request.addPostParam("usage_rule", rule.toString());


                } else if (ruleCode.equalsIgnoreCase("pay_supplier")) {

                    JSONObject rule = new JSONObject();
                    try {
                        rule.put("receiver_amount_limit", amountLimit);
                        rule.put("usage_type", ruleCode);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    request.addPostParam("usage_rule", rule.toString());

                } else {

                    // worker_cash, technology and others reach this branch. org.json's put drops a
                    // key whose value is null, so receiver_id is left out when receiverId is null.
                    JSONObject rule = new JSONObject();
                    try {

                        rule.put("receiver_id", receiverId);
                        rule.put("receiver_amount_limit", amountLimit);
                        rule.put("usage_type", ruleCode);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    request.addPostParam("usage_rule", rule.toString());
                }

                // Every dialog method empties nameInput when it opens. So for amount-only dialogs
                // the old name field is empty here, and the alias depends on that check.
                try {

                    // The alias is posted only when the name field has text.
                    if (!AppHelper.isEditTextEmpty(nameInput)) {

                        if (ruleCode.equalsIgnoreCase("withdraw")) {

                            // For withdraw, the alias sent is the total amount text, not a name.
                            request.addPostParam("alias", totalAmount);

                        } else {

                            request.addPostParam("alias", nameInput.getText().toString());
                        }
                    }
                } catch (Exception e) {

                    // If reading the name field throws, for example because nameInput is null, the
                    // alias field is posted instead; the dialog methods set it to null.
                    request.addPostParam("alias", alias);
                }

                request.execute();
                break;
            }

            // Sends the same fields as REQ_CREATE_USAGE to the same save URL. It differs only in
            // posting the alias without first checking that the name field has text.
            case REQ_UPDATE_USAGE: {

                SaveUseOfFundCallback request = new SaveUseOfFundCallback();
                request.setContext(getActivity());
                request.setUrl(getApiManager().getSaveUsageUrl(), getLoanActivity());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
                request.addPostParam("loan_borrower_id", businessPlanListing.getResult().getId());
                request.addPostParam("rule_code", ruleCode);

                if (ruleCode.equalsIgnoreCase("withdraw")) {

                    JSONObject rule = new JSONObject();
                    try {
                        rule.put("total_amount_limit", totalAmount);
                        rule.put("frequency", frequency);
                        rule.put("each_withdraw_limit", amountLimit);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request.addPostParam("usage_rule", rule.toString());

                } else if (ruleCode.equalsIgnoreCase("pay_bill")) {

                    JSONObject rule = new JSONObject();
                    try {
                        rule.put("amount_limit", amountLimit);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request.addPostParam("usage_rule", rule.toString());


                } else if (ruleCode.equalsIgnoreCase("pay_supplier")) {

                    JSONObject rule = new JSONObject();
                    try {
                        rule.put("receiver_amount_limit", amountLimit);
                        rule.put("usage_type", ruleCode);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    request.addPostParam("usage_rule", rule.toString());

                } else {

                    JSONObject rule = new JSONObject();
                    try {

                        rule.put("receiver_id", receiverId);
                        rule.put("receiver_amount_limit", amountLimit);
                        rule.put("usage_type", ruleCode);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    request.addPostParam("usage_rule", rule.toString());
                }

                // Posts the alias unconditionally: the total amount for withdraw, otherwise the
                // name field's text.
                try {

                    if (ruleCode.equalsIgnoreCase("withdraw")) {

                        request.addPostParam("alias",  totalAmount);

                    } else {

                        // A null nameInput throws here and falls through to posting the alias
                        // field.
                        request.addPostParam("alias", nameInput.getText().toString());
                    }
                } catch (Exception e) {

                    request.addPostParam("alias", alias);
                }

                request.execute();
                break;
            }

            // Deletes the usage at selectedFundIndex by posting its id and rule code.
            case REQ_DELETE_USAGE: {

                RemoveFundCallback request = new RemoveFundCallback();
                request.setContext(getActivity());
                request.setUrl(getApiManager().getRemoveUsageUrl(), getLoanActivity());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

                try {
                    // If fundList is null or the index is out of range, the exception is swallowed
                    // and the request still goes out without usage parameters.
                    if (fundList != null && fundList.get(selectedFundIndex).getUseOfFundBNI().getId() != null) {
                        request.addPostParam("usage_id", fundList.get(selectedFundIndex).getUseOfFundBNI().getId());
                        request.addPostParam("rule_code", fundList.get(selectedFundIndex).getUseOfFundBNI().getRule_code().getCode());
                    }
                } catch (Exception e) {

                    e.getMessage();
                }

                // The request is executed even when the parameters above could not be added.
                request.execute();
                break;
            }

            case REQ_DELETE_PURCHASE_ORDER: {


                RemoveBuyerCallback request = new RemoveBuyerCallback();
                request.setContext(getActivity());
                request.setUrl(getApiManager().getRemovePurchaseOrderUrl(), getLoanActivity());
                request.setMethod("post");
                request.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

                // Deletes the first purchase order of the buyer at selectedBuyerIndex.
                try {
                    if (buyerList != null && buyerList.get(selectedBuyerIndex).getBuyer().getPurchaseOrder() != null) {
                        // Only the first purchase order in the buyer's list is sent.
                        request.addPostParam("loan_borrower_purchase_order_id", ((PurchaseOrder) buyerList.get(selectedBuyerIndex).getBuyer().getPurchaseOrder().get(0)).getId());
                    }
                } catch (Exception e) {

                    e.getMessage();
                }

                request.execute();
                break;
            }

            // Fetches the loan borrower detail. The id goes in the query string, not in a post
            // body.
            case REQ_GET_LOAN_DETAIL: {

                LoanDetailCallback request = new LoanDetailCallback();
                request.setContext(getActivity());
                request.setUrl(getApiManager().getLoanBorrowerDetailUrl(), getLoanActivity());
                request.setMethod("get");
                request.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
                // Uses loanBorrowerId as set in applyResult, not the id from the latest listing.
                request.addQueryParam("loan_borrower_id", loanBorrowerId);
                request.execute();
                break;
            }

            // Loads withdraw frequency options for the withdraw dialog's drop-down.
            case REQ_GET_WITHDRAW_FREQUENCY: {

                WithdrawFrequencyCallback request = new WithdrawFrequencyCallback();
                request.setUrl(getApiManager().getWithdrawFrequencyUrl(), getLoanActivity());
                request.setContext(getActivity());
                request.setMethod("get");
                // These headers are built without the session access token, unlike every other
                // request here.
                request.setHeaders(AppUtils.getHeaders(getActivity()));
                request.execute();
                break;
            }
        }
    }

    /**
     * Fills useOfFundOptions with four fixed choices: pay_supplier, pay_worker, pay_bill and
     * withdraw. The response is used only for its status code, and any other status shows an error
     * on the loading view.
     */
    private class UseOfFundListCallback extends AsyncRequestTask {

        /**
         * The loading view shows until onResponse calls AppUtils.showContent at the end.
         */
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {

            String message = null;

            try {

                // The error text is read before validation so the catch block can show the
                // server's message.
                message = AppUtils.getErrorMessage(getActivity(), result);

                // When validation fails, the method returns before showContent runs.
                if (!AppUtils.isValidResponse(result, getActivity(), BorrowerBusinessPlanFragment.this)) {
                    return;
                }

                if (result != null) {

                    // The body is parsed only to read status_code. The option list itself is built
                    // in code below.
                    UseOfFundListBNI data = new GsonBuilder().create().fromJson(result.body, UseOfFundListBNI.class);
                    useOfFundOptions = new ArrayList<>();

                    // Only status 16697 builds the option list here.
                    if (data.getStatus_code() == 16697) {

                        SimpleData use = new SimpleData();
                        use.setName(getString(R.string.pay_supplier));
                        use.setId("pay_supplier");
                        useOfFundOptions.add(use);

                        SimpleData use2 = new SimpleData();
                        use2.setName(getString(R.string.pay_worker));
                        use2.setId("pay_worker");
                        useOfFundOptions.add(use2);

                        SimpleData use3 = new SimpleData();
                        use3.setName(getString(R.string.pay_bill));
                        use3.setId("pay_bill");
                        useOfFundOptions.add(use3);

                        SimpleData use4 = new SimpleData();
                        use4.setName(getString(R.string.withdraw));
                        use4.setId("withdraw");
                        useOfFundOptions.add(use4);

                    } else {
                        // Any other status is thrown and shown through the catch, which prefers
                        // the message from getErrorMessage.
                        throw new Exception(getString(R.string.get_use_of_fund_list_failed));
                    }

                } else {

                    // A null result also yields the same four choices.
                    SimpleData use = new SimpleData();
                    use.setName(getString(R.string.pay_supplier));
                    use.setId("pay_supplier");
                    useOfFundOptions.add(use);

                    SimpleData use2 = new SimpleData();
                    use2.setName(getString(R.string.pay_worker));
                    use2.setId("pay_worker");
                    useOfFundOptions.add(use2);

                    SimpleData use3 = new SimpleData();
                    use3.setName(getString(R.string.pay_bill));
                    use3.setId("pay_bill");
                    useOfFundOptions.add(use3);

                    SimpleData use4 = new SimpleData();
                    use4.setName(getString(R.string.withdraw));
                    use4.setId("withdraw");
                    useOfFundOptions.add(use4);
                }

            } catch (Exception e) {

                // Shows the server message when there is one, otherwise the exception's own text.
                if (!AppUtils.isEmpty(message)) {
                    loadingView.showError("", message);

                } else {
                    loadingView.showError("", e.getLocalizedMessage());
                }

                e.printStackTrace();
            }

            // Runs after both the success and the error paths, so content and error states share
            // this final call.
            AppUtils.showContent(scrollView, loadingView);
        }
    }

    //======================
    /*
     * BUSINESS PLAN CALLBACK
     */
    //======================

    private class BusinessPlanCallback extends AsyncRequestTask {

        /**
         * Shows loading until the fund list is rebuilt or an error sets up a retry.
         */
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();

        }

        @Override
        protected void onResponse(JsonResponse result) {

            try {

                // A null response becomes an exception, and the catch below sets up the retry
                // listener.
                if (result == null) {
                    throw new Exception(getString(R.string.show_error));
                }

                if (!AppUtils.isValidResponse(result, getActivity(), BorrowerBusinessPlanFragment.this)) {
                    return;
                }

                BusinessPlanModelBNI use = new GsonBuilder().create().fromJson(result.body, BusinessPlanModelBNI.class);

                // Status 16701 rebuilds the fund list. Any other status empties fundList and
                // refreshes the adapter, so the screen shows no usages.
                if (use.getStatus_code() == 16701) {

                    populateFundList(use);
                } else {

                    // fundList can still be null on a first failed load; the exception is caught
                    // and logged.
                    try {
                        fundList.clear();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    fundAdapter.notifyDataSetChanged();
                }

                loadingView.hideLoading();

            } catch (Exception e) {
                e.printStackTrace();
                loadingView.hideLoading();

                // The error path shows loading again and registers a listener. That listener sends
                // REQ_POST_BUSINESS_PLAN again when the loading view fires its start-loading
                // callback.
                loadingView.showLoading();

                // The listener replaces any listener registered earlier on this loading view.
                loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                    @Override
                    public void onStartLoading() {

                        sendRequest(REQ_POST_BUSINESS_PLAN);
                    }
                });
            }

            // Reached after success and after caught errors, but not after the validation early
            // return. The use-of-fund options are therefore usually fetched after each business
            // plan load.
            sendRequest(REQ_GET_USE_OF_FUND_LIST);
        }
    }

    //======================
    /*
     * SAVE/UPDATE USAGE CALLBACK
     */
    //======================

    private class SaveUseOfFundCallback extends AsyncRequestTask {

        /**
         * Handles the response to both create and update requests, since both use the save URL.
         */
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {

            // The loading view is hidden before the result is checked, so a failure only shows a
            // message dialog.
            loadingView.hideLoading();

            if (nameInput != null) {
                nameInput.setText("");
            }

            // Inputs are reset before the status is checked, so a rejected save loses the entered
            // values, and the next create needs a new dialog call to set ruleCode.
            alias = null;
            amountLimit = null;
            ruleCode = null;

            // Hides the keyboard that the dialog opened.
            hideKeyboard(rootView);

            String message = null;

            try {

                // Read first so both the null-result path and the rejected-status path can show
                // the server's message.
                message = AppUtils.getErrorMessage(getActivity(), result);

                if (result == null) {
                    throw new Exception(message);
                }

                // When validation fails, no reload or message dialog follows.
                if (!AppUtils.isValidResponse(result, getActivity(), BorrowerBusinessPlanFragment.this)) {
                    return;
                }

                SaveUseOfFundBNI use = new GsonBuilder().create().fromJson(result.body, SaveUseOfFundBNI.class);

                // Both accepted status codes reload the loan detail. Through LoanDetailCallback
                // this reloads the business plan and rebuilds the fund list with the saved usage.
                if (use.getStatus_code() == 16701 || use.getStatus_code() == 16709) {

                    sendRequest(REQ_GET_LOAN_DETAIL);

                } else {
                    throw new Exception(message);
                }

            } catch (Exception e) {
                e.printStackTrace();

                // Shows the message from getErrorMessage, which may be null when the response had
                // no error text.
                AppHelper.showMessageDialog(getActivity(), message);
            }
        }
    }

    //======================
    /*
     * REMOVE FUND CALLBACK
     */
    //======================

    private class RemoveFundCallback extends AsyncRequestTask {

        /**
         * Shows loading for a fund usage delete, whichever screen started it: the row delete
         * button or the dialogs' delete action.
         */
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {

            // Hides loading and the keyboard before checking the result.
            loadingView.hideLoading();

            hideKeyboard(rootView);

            String message = null;

            try {

                message = AppUtils.getErrorMessage(getActivity(), result);

                if (result == null) {
                    throw new Exception(message);
                }

                if (!AppUtils.isValidResponse(result, getActivity(), BorrowerBusinessPlanFragment.this)) {
                    return;
                }

                ResponseStatusAndMessageModel use = new GsonBuilder().create().fromJson(result.body, ResponseStatusAndMessageModel.class);

                // Only status 16707 counts as a deleted usage; it reloads the loan detail and then
                // the fund list.
                if (use.getStatusCode() == 16707) {

                    sendRequest(REQ_GET_LOAN_DETAIL);

                } else {
                    throw new Exception(message);
                }

            } catch (Exception e) {
                e.printStackTrace();

                AppHelper.showMessageDialog(getActivity(), message);
            }
        }
    }

    //======================
    /*
     * REMOVE BUYER CALLBACK
     */
    //======================

    private class RemoveBuyerCallback extends AsyncRequestTask {

        /**
         * Handles a purchase order delete in the same way as RemoveFundCallback, but with its own
         * success code.
         */
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {

            // Loading is hidden first; a failure then shows only the message dialog.
            loadingView.hideLoading();

            String message = null;

            try {

                message = AppUtils.getErrorMessage(getActivity(), result);

                if (result == null) {
                    throw new Exception(message);
                }

                if (!AppUtils.isValidResponse(result, getActivity(), BorrowerBusinessPlanFragment.this)) {
                    return;
                }

                ResponseStatusAndMessageModel use = new GsonBuilder().create().fromJson(result.body, ResponseStatusAndMessageModel.class);

                // Only status 16418 reloads the loan detail after removing a purchase order.
                if (use.getStatusCode() == 16418) {

                    sendRequest(REQ_GET_LOAN_DETAIL);

                } else {
                    throw new Exception(message);
                }

            } catch (Exception e) {
                e.printStackTrace();

                AppHelper.showMessageDialog(getActivity(), message);
            }
        }
    }

    //======================
    /*
     * GET LOAN DETAIL CALLBACK
     */
    //======================

    private class LoanDetailCallback extends AsyncRequestTask {

        /**
         * Fills the header and picks currencyResult. It then starts the business plan and
         * frequency requests whether or not the detail succeeded.
         */
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {

            try {

                // Computed before the null check so the error branches can throw with it.
                String message = AppUtils.getErrorMessage(getActivity(), result);

                if (result != null) {

                    // The raw body is handed to saveSession before parsing.
                    AppUtils.saveSession(getActivity(), result.body);

                    Gson gson = new GsonBuilder().create();
                    // The parsed body replaces the listing even when its status is rejected below.
                    businessPlanListing = gson.fromJson(result.body, BusinessPlanListingModel.class);

                    // Only status 16016 fills the header. Any other status throws the server
                    // message, and the catch only hides loading.
                    if (businessPlanListing.getStatusCode() == 16016) {

                        // Takes the first currency whose code matches and breaks. If none matches,
                        // currencyResult keeps its previous value, which is null on the first
                        // load.
                        for (Result c : countryCurrency.getResult()) {

                            // A code containing "-" is compared with the full currency entry code;
                            // otherwise it is compared with the plain currency code. For example,
                            // "AA-BBB" matches an entry whose code is "AA-BBB", and "BBB" matches
                            // an entry whose currency code is "BBB".
                            if (businessPlanListing.getResult().getCountryCurrencyCode().contains("-")) {

                                if (c.getCode().equalsIgnoreCase(businessPlanListing.getResult().getCountryCurrencyCode())) {

                                    currencyResult = c;
                                    break;
                                }
                            } else {

                                if (c.getCurrencyCode().equalsIgnoreCase(businessPlanListing.getResult().getCountryCurrencyCode())) {

                                    currencyResult = c;
                                    break;
                                }
                            }
                        }

                        // Shows the full name, falling back to the user name and then to a dash.
                        // Any exception, such as a missing full name, falls through to the
                        // fallback.
                        try {
                            tvBorrowerName.setText(businessPlanListing.getResult().getBorrower().getUser().getFullName().toString());

                            if (businessPlanListing.getResult().getBorrower().getUser().getFullName().toString() == null) {
                                throw new Exception("");

                            }
                        } catch (Exception e) {

                            // A missing borrower or user object throws here. That exception is
                            // outside the inner try, so the outer catch only hides loading and the
                            // rest of the header stays unfilled.
                            if (businessPlanListing.getResult().getBorrower().getUser().getName() != null) {

                                tvBorrowerName.setText(businessPlanListing.getResult().getBorrower().getUser().getName().toString());
                            } else {

                                tvBorrowerName.setText("-");
                            }
                        }

                        // Loads the image only when the profile image object exists; the nested
                        // URL fields must then be present.
                        if (businessPlanListing.getResult().getBorrower().getUser().getProfileImageUrl() != null) {


                            ImageLoader.loadImage(getActivity(), businessPlanListing.getResult().getBorrower().getUser().getProfileImageUrl().getUrl().getS(), ivProfile);
                        }

                        // The loan alias shows in the group name field, or a dash when it is
                        // missing.
                        if (businessPlanListing.getResult().getLoanAlias() != null) {

                            tvGroupName.setText(String.valueOf(businessPlanListing.getResult().getLoanAlias()));

                        } else {
                            tvGroupName.setText("-");
                        }

                        // The label shows the currency part after "-". For "AA-BBB" it reads
                        // "(BBB)".
                        if(businessPlanListing.getResult().getCountryCurrencyCode() !=null)
                        {
                            try{

                                // A code without "-" makes split return one element, so index 1
                                // throws and the catch shows the whole code instead.
                                tvLoanAmountLabel.setText(getString(R.string.loan_amount) + " (" +
                                        businessPlanListing.getResult().getCountryCurrencyCode().split("-")[1] +
                                        ")");

                            } catch (Exception e) {

                                // For a code like "BBB", the label reads "(BBB)".
                                tvLoanAmountLabel.setText(getString(R.string.loan_amount) + " (" +
                                        businessPlanListing.getResult().getCountryCurrencyCode() +
                                        ")");

                            }

                        } else {
                            tvLoanAmountLabel.setText(getString(R.string.loan_amount) + " (-)");

                        }

                        // Missing amounts show "0.00" without currency formatting.
                        if (businessPlanListing.getResult().getLoanAmount() != null) {

                            // The amount is parsed through its text form, so numeric and text
                            // values from the JSON both work. A null currencyResult throws here.
                            String amount = AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), Double.valueOf(String.valueOf(businessPlanListing.getResult().getLoanAmount())));
                            tvLoanAmount.setText(amount);

                        } else {
                            tvLoanAmount.setText("0.00");
                        }

                        // Total repayment uses the same formatting and falls back to "0.00".
                        if (businessPlanListing.getResult().getTotalRepaymentAmount() != null) {

                            String payment = AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), Double.valueOf(String.valueOf(businessPlanListing.getResult().getTotalRepaymentAmount())));
                            tvRepaymentAmount.setText(payment);

                        } else {
                            tvRepaymentAmount.setText("0.00");

                        }

                        // Projected revenue is shown in the same way and is also an input to the
                        // profit below.
                        if (businessPlanListing.getResult().getBorrowerRevenue() != null) {

                            String payment = AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), Double.valueOf(String.valueOf(businessPlanListing.getResult().getBorrowerRevenue())));
                            tvProjRevenueAmount.setText(payment);

                        } else {
                            tvProjRevenueAmount.setText("0.00");
                        }

                        // Profit needs both revenue and repayment; if either is missing it shows
                        // "0.00" in the default colour.
                        if (businessPlanListing.getResult().getBorrowerRevenue() == null || businessPlanListing.getResult().getTotalRepaymentAmount() == null) {

                            tvProfitAmount.setText("0.00");

                        } else {

                            // Profit is revenue minus repayment. For example, 500 minus 800 gives
                            // -300.0.
                            Double myAmount = (Double.valueOf(String.valueOf(businessPlanListing.getResult().getBorrowerRevenue())) - Double.valueOf(String.valueOf(businessPlanListing.getResult().getTotalRepaymentAmount())));
                            tvProfitAmount.setText(AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), myAmount));

                            // A negative double prints with a leading minus sign, so -300.0 turns
                            // the text red and 200.0 turns it green.
                            if (String.valueOf(myAmount).contains("-")) {
                                tvProfitAmount.setTextColor(getResources().getColor(R.color.red));

                            } else {

                                tvProfitAmount.setTextColor(getResources().getColor(R.color.darker_green));
                            }
                        }

                        // A missing rating shows zero stars. Otherwise the value's text is parsed
                        // as a float.
                        if (businessPlanListing.getResult().getBorrower().getRating() != null) {
                            rbStars.setStar(Float.parseFloat(String.valueOf(businessPlanListing.getResult().getBorrower().getRating())));

                        } else {
                            rbStars.setStar(0);
                        }

                        // Content is shown only after the whole header has been filled without an
                        // exception.
                        AppUtils.showContent(scrollView, loadingView);


                    } else {
                        throw new Exception(message);
                    }

                } else {
                    // A null response ends this attempt without sending the detail request again.
                    // The business-plan and frequency requests below still go out every time.
                    throw new Exception(message);
                }

            } catch (Exception e) {

                try {

                    // Errors while hiding loading are ignored so that the two requests below still
                    // go out.
                    loadingView.hideLoading();

                } catch (Exception ex) {
                }
            }

            // The business plan response in turn sends the use-of-fund options request, so one
            // detail response leads to three more requests.
            sendRequest(REQ_POST_BUSINESS_PLAN);
            sendRequest(REQ_GET_WITHDRAW_FREQUENCY);
        }
    }
    /**
     * Fills frequencyOptions for the withdraw dialog. It shows no loading state, and failures only
     * show a toast.
     */
    private class WithdrawFrequencyCallback extends AsyncRequestTask {

        /**
         * Left empty so this background load does not take over the loading view that the other
         * requests share.
         */
        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse result) {
            try {

                // The returned message is not used; the failure below uses a generic error string.
                AppUtils.getErrorMessage(getActivity(), result);

                // An invalid response is turned into an exception carrying the generic error text,
                // which the catch shows as a toast.
                if (!AppUtils.isValidResponse(result, getActivity(), BorrowerBusinessPlanFragment.this)) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                WithdrawFrequencyModel use = new GsonBuilder().create().fromJson(result.body, WithdrawFrequencyModel.class);

                // Cleared before the loop, so a response with no results leaves the drop-down
                // empty.
                frequencyOptions.clear();

                for (WithdrawFrequencyModel.ResultBean s : use.getResult()) {

                    try {
                        // Each display name is itself JSON text. An entry that does not parse is
                        // logged and skipped, and the others are still added.
                        JSONObject jsonObject = new JSONObject(s.getDisplay_name());

                        // Display name is localised JSON; pick the entry matching the app language
                        String displayName = com.akexorcist.localizationactivity.LanguageSetting.getLanguage().equalsIgnoreCase("in")
                                ? jsonObject.optString("id-IDR") : jsonObject.optString("en-GB");

                        // The key is the frequency id, which the withdraw request sends as its
                        // frequency value.
                        ListItem item = new ListItem(s.getId(), displayName);

                        frequencyOptions.add(item);

                    } catch (JSONException e) {
                        // Only this entry is dropped; the loop continues with the next one.
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {

                // The error toast appears only while getUserVisibleHint() is true.
                if (getUserVisibleHint()) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Opens the pay_supplier amount dialog. In add mode, Done saves a new usage; in edit mode it
     * is prefilled from the selected row and also offers delete.
     */
    private void showPaySupplierDialog() {

        if (nameInput != null) {
            nameInput.setText("");
        }
        alias = null;
        amountLimit = null;
        // Set before any input so sendRequest builds the pay_supplier usage_rule, which has no
        // receiver id.
        ruleCode = "pay_supplier";

        if (mode == MODE_ADD) {

            // Every input dialog here is created with the same newInstance arguments; the setters
            // that follow decide its fields and buttons.
            inputDialog = BlurDialogFragment.newInstance(4, 5, true, false);
            inputDialog.setHint1(getString(R.string.pay_supplier));
            inputDialog.setButtonText(getString(R.string.done));
            inputDialog.setCurrency(currencyResult);
            inputDialog.setNameMode(true);
            inputDialog.setHideTitle(true);
            // The fragment is the action listener. Each dialog's action mode is paired with the
            // onAction method that runs the same validator as its primary button: DEFAULT, FIRST,
            // SECOND and THIRD map to onActionDefault, onActionFirst, onActionSecond and
            // onActionThird.
            inputDialog.setActionListener(this);
            inputDialog.setActionMode(BlurDialogFragment.MODE_DEFAULT);

            // validateAmount reads this field again when it runs, so this early read is not the
            // one used to save.
            amountInput = inputDialog.getName2Edit();
            // Done validates the amount. On a non-zero value it dismisses the dialog and sends
            // REQ_CREATE_USAGE.
            inputDialog.setPrimaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    validateAmount();
                }
            });

            // Every input dialog is shown with the tag "blur_sample".
            inputDialog.show(getFragmentManager(), "blur_sample");
            showKeyboard(rootView);

            // After a 700 ms delay the amount field takes focus and the keyboard is requested for
            // it. The delay is presumably there so the field exists by then.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The fragment may have been detached during the delay, and getActivity would
                    // then be null.
                    if (getActivity() == null) {
                        return;
                    }
                    inputDialog.getName2Edit().requestFocus();
                    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 700);

        } else if (mode == MODE_EDIT) {

            // The edit variant prefills the raw amount of the row at selectedFundIndex, so that
            // index must already be set by the row tap.
            inputDialog = BlurDialogFragment.newInstance(4, 5, true, false);
            inputDialog.setHint1(getString(R.string.pay_supplier));
            inputDialog.setButtonText(getString(R.string.done));
            // getUnFormatAmount holds the raw amount text kept in populateFundList, not the
            // formatted row label.
            inputDialog.setAmount(String.valueOf(fundList.get(selectedFundIndex).getUnFormatAmount()));
            inputDialog.setCurrency(currencyResult);
            inputDialog.setDeletable(true);
            inputDialog.setHideTitle(true);
            inputDialog.setNameMode(true);
            inputDialog.setActionListener(this);
            // MODE_FIRST pairs with onActionFirst, which runs validateAmountEdit like the Done
            // button does.
            inputDialog.setActionMode(BlurDialogFragment.MODE_FIRST);

            amountInput = inputDialog.getName2Edit();
            inputDialog.setPrimaryClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    validateAmountEdit();
                }
            });

            // The delete action asks for confirmation, closes the dialog and keyboard, then
            // deletes the usage at selectedFundIndex.
            inputDialog.setSecondaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    AppHelper.showConfirmDialog(getActivity(), "",
                            getString(R.string.confirm_remove_business_plan),
                            new AppHelper.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // The loading view shows before the dialog closes so the
                                    // screen is covered while the delete request runs.
                                    loadingView.showLoading();

                                    // The dialog is dismissed and the keyboard hidden before the
                                    // request, so nothing is left on screen while it runs.
                                    inputDialog.dismiss();
                                    hideKeyboard(view);
                                    AppUtils.hideKeyboard(getActivity());
                                    AppUtils.clearFocus(getActivity());

                                    sendRequest(REQ_DELETE_USAGE);
                                }
                            },
                            new AppHelper.CancelCallback() {
                                @Override
                                public void onCancel() {
                                }
                            });
                }
            });

            inputDialog.show(getFragmentManager(), "blur_sample");
            showKeyboard(rootView);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    inputDialog.getName2Edit().requestFocus();
                    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 700);
        }
    }

    /**
     * Edits a "supplier" usage. It shows the receiver's name and image next to the amount and
     * stores the receiver's user id in receiverId.
     */
    private void showEditSupplierDialog() {

        if (nameInput != null) {
            nameInput.setText("");
        }
        alias = null;
        amountLimit = null;
        // The save is sent with rule code pay_supplier even though the usage was stored as
        // "supplier".
        ruleCode = "pay_supplier";

        inputDialog = BlurDialogFragment.newInstance(4, 5, true, false);
        inputDialog.setHint1(getString(R.string.edit_amount));
        inputDialog.setButtonText(getString(R.string.done));
        // Prefills the raw amount of the row at selectedFundIndex.
        inputDialog.setAmount(String.valueOf(fundList.get(selectedFundIndex).getUnFormatAmount()));
        inputDialog.setCurrency(currencyResult);
        inputDialog.setDeletable(true);
        inputDialog.setHideTitle(true);
        inputDialog.setNameMode(true);
        // The slide image flag lets the dialog show the receiver's icon set below.
        inputDialog.setShowSlideImage(true);

        inputDialog.setActionListener(this);
        inputDialog.setActionMode(BlurDialogFragment.MODE_FIRST);

        // The receiver's name becomes the icon label when it is not empty.
        if (!AppHelper.isEmpty(String.valueOf(fundList.get(selectedFundIndex).getUseOfFundBNI().getName()))) {
            inputDialog.setIconLabel(String.valueOf(fundList.get(selectedFundIndex).getUseOfFundBNI().getName()));
        }

        // Missing user info or image objects throw inside this try and are ignored, so the dialog
        // opens without an icon.
        try {
            if (fundList.get(selectedFundIndex).getUseOfFundBNI().getUser_info().getProfile_image_url() != null
                    && fundList.get(selectedFundIndex).getUseOfFundBNI().getUser_info().getProfile_image_url() != null) {
                inputDialog.setIconUrl(fundList.get(selectedFundIndex).getUseOfFundBNI().getUser_info().getProfile_image_url().getUrl().getS());
            }
        } catch (Exception e) {
        }

        // This read is outside a try here. Missing user info throws, the row tap's catch logs it,
        // and the dialog is never shown.
        receiverId = fundList.get(selectedFundIndex).getUseOfFundBNI().getUser_info().getId();

        amountInput = inputDialog.getName2Edit();
        inputDialog.setPrimaryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                validateAmountEdit();
            }
        });

        inputDialog.setSecondaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                AppHelper.showConfirmDialog(getActivity(), "",
                        getString(R.string.confirm_remove_business_plan),
                        new AppHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                loadingView.showLoading();

                                inputDialog.dismiss();
                                hideKeyboard(view);
                                AppUtils.hideKeyboard(getActivity());
                                AppUtils.clearFocus(getActivity());

                                sendRequest(REQ_DELETE_USAGE);
                            }
                        },
                        new AppHelper.CancelCallback() {
                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });

        // The dialog is shown only after its listeners are set, so Done and delete work from the
        // first frame.
        inputDialog.show(getFragmentManager(), "blur_sample");
        showKeyboard(rootView);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                inputDialog.getName2Edit().requestFocus();
                InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(inputDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
            }
        }, 700);
    }

    /**
     * Opens the amount-only dialog used for pay_bill, Bill and Cash fund uses, in add or edit form
     * depending on mode.
     */
    private void showCashDialog() {

        if (nameInput != null) {
            nameInput.setText("");
        }
        alias = null;
        amountLimit = null;

        // Cash and bill usages are all saved with the pay_bill rule code, so the request sends
        // only amount_limit in usage_rule.
        ruleCode = "pay_bill";

        if (mode == MODE_ADD) {

            inputDialog = BlurDialogFragment.newInstance(4, 5, true, false);
            inputDialog.setHint1(getString(R.string.enter_cash_amount));
            inputDialog.setButtonText(getString(R.string.done));
            inputDialog.setCurrency(currencyResult);
            inputDialog.setNameMode(true);
            inputDialog.setHideTitle(true);
            inputDialog.setActionListener(this);
            inputDialog.setActionMode(BlurDialogFragment.MODE_DEFAULT);

            amountInput = inputDialog.getName2Edit();
            inputDialog.setPrimaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    validateAmount();
                }
            });

            inputDialog.show(getFragmentManager(), "blur_sample");
            showKeyboard(rootView);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    inputDialog.getName2Edit().requestFocus();
                    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 700);

        } else if (mode == MODE_EDIT) {

            inputDialog = BlurDialogFragment.newInstance(4, 5, true, false);
            inputDialog.setHint1(getString(R.string.edit_cash_amount));
            inputDialog.setButtonText(getString(R.string.done));
            // Prefills the raw amount of the row at selectedFundIndex, as set by the row tap.
            inputDialog.setAmount(String.valueOf(fundList.get(selectedFundIndex).getUnFormatAmount()));
            inputDialog.setCurrency(currencyResult);
            inputDialog.setDeletable(true);
            inputDialog.setHideTitle(true);
            inputDialog.setNameMode(true);
            inputDialog.setActionListener(this);
            inputDialog.setActionMode(BlurDialogFragment.MODE_FIRST);

            amountInput = inputDialog.getName2Edit();
            inputDialog.setPrimaryClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    validateAmountEdit();
                }
            });

            inputDialog.setSecondaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    AppHelper.showConfirmDialog(getActivity(), "",
                            getString(R.string.confirm_remove_business_plan),
                            new AppHelper.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    loadingView.showLoading();

                                    inputDialog.dismiss();
                                    hideKeyboard(view);
                                    AppUtils.hideKeyboard(getActivity());
                                    AppUtils.clearFocus(getActivity());

                                    sendRequest(REQ_DELETE_USAGE);
                                }
                            },
                            new AppHelper.CancelCallback() {
                                @Override
                                public void onCancel() {
                                }
                            });
                }
            });

            inputDialog.show(getFragmentManager(), "blur_sample");
            showKeyboard(rootView);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    inputDialog.getName2Edit().requestFocus();
                    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 700);
        }
    }

    /**
     * Opens a two-field dialog for a named "others" usage. The first field's text becomes the
     * alias, and the second field holds the amount.
     */
    private void showOthersDialog() {

        if (nameInput != null) {
            nameInput.setText("");
        }
        alias = null;
        amountLimit = null;

        // "others" reaches sendRequest's final branch, so receiver_id, the receiver limit and the
        // usage type are sent.
        ruleCode = "others";

        if (mode == MODE_ADD) {

            inputDialog = BlurDialogFragment.newInstance(4, 5, true, false);
            inputDialog.setHint1(getString(R.string.enter_name));
            inputDialog.setHint2(getString(R.string.enter_amount));
            inputDialog.setCurrency(currencyResult);
            inputDialog.setButtonText(getString(R.string.done));
            inputDialog.setHideTitle(true);
            // Drop-down mode gives the dialog a second input field; nameInput and amountInput
            // below point at the two fields.
            inputDialog.setDropDownMode(true);
            inputDialog.setActionListener(this);
            // MODE_SECOND pairs with onActionSecond, which runs validateNameAmount like Done does.
            inputDialog.setActionMode(BlurDialogFragment.MODE_SECOND);

            // nameInput now refers to this dialog's field, and sendRequest reads its text as the
            // alias.
            nameInput = inputDialog.getNameEdit();
            amountInput = inputDialog.getName2Edit();

            inputDialog.setPrimaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    validateNameAmount();
                }
            });

            inputDialog.show(getFragmentManager(), "blur_sample");
            showKeyboard(rootView);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    inputDialog.getNameEdit().requestFocus();
                    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 700);

        } else if (mode == MODE_EDIT) {

            inputDialog = BlurDialogFragment.newInstance(4, 5, true, false);
            inputDialog.setHint1(getString(R.string.edit_name));
            inputDialog.setHint2(getString(R.string.edit_amount));
            inputDialog.setButtonText(getString(R.string.done));

            // The stored name goes into the first field through setDescription; the amount is
            // prefilled separately.
            inputDialog.setDescription(String.valueOf(fundList.get(selectedFundIndex).getUseOfFundBNI().getName()));
            inputDialog.setAmount(String.valueOf(fundList.get(selectedFundIndex).getUnFormatAmount()));
            inputDialog.setCurrency(currencyResult);
            inputDialog.setDeletable(true);
            inputDialog.setHideTitle(true);
            inputDialog.setDropDownMode(true);

            inputDialog.setActionListener(this);
            // MODE_THIRD pairs with onActionThird, which runs validateNameAmountEdit like Done
            // does.
            inputDialog.setActionMode(BlurDialogFragment.MODE_THIRD);
            nameInput = inputDialog.getNameEdit();
            amountInput = inputDialog.getName2Edit();

            inputDialog.setPrimaryClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    validateNameAmountEdit();
                }
            });

            inputDialog.setSecondaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    AppHelper.showConfirmDialog(getActivity(), "",
                            getString(R.string.confirm_remove_business_plan),
                            new AppHelper.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    loadingView.showLoading();

                                    inputDialog.dismiss();
                                    hideKeyboard(view);
                                    AppUtils.hideKeyboard(getActivity());
                                    AppUtils.clearFocus(getActivity());

                                    sendRequest(REQ_DELETE_USAGE);
                                }
                            },
                            new AppHelper.CancelCallback() {
                                @Override
                                public void onCancel() {
                                }
                            });
                }
            });

            inputDialog.show(getFragmentManager(), "blur_sample");
            showKeyboard(rootView);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    inputDialog.getNameEdit().requestFocus();
                    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 700);
        }
    }

    /**
     * Same flow as showOthersDialog, with technology wording and the rule code "technology".
     */
    private void showTechnologyDialog() {

        if (nameInput != null) {
            nameInput.setText("");
        }
        alias = null;
        amountLimit = null;

        // "technology" also takes sendRequest's final branch and sends receiver_id when receiverId
        // is not null.
        ruleCode = "technology";

        if (mode == MODE_ADD) {

            inputDialog = BlurDialogFragment.newInstance(4, 5, true, false);
            inputDialog.setHint1(getString(R.string.enter_technology_name));
            inputDialog.setHint2(getString(R.string.enter_amount));
            inputDialog.setCurrency(currencyResult);
            inputDialog.setButtonText(getString(R.string.done));
            inputDialog.setHideTitle(true);
            inputDialog.setDropDownMode(true);
            inputDialog.setActionListener(this);
            inputDialog.setActionMode(BlurDialogFragment.MODE_SECOND);

            nameInput = inputDialog.getNameEdit();
            amountInput = inputDialog.getName2Edit();

            inputDialog.setPrimaryClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    validateNameAmount();
                }
            });

            inputDialog.show(getFragmentManager(), "blur_sample");
            showKeyboard(rootView);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    inputDialog.getNameEdit().requestFocus();
                    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 700);

        } else if (mode == MODE_EDIT) {

            inputDialog = BlurDialogFragment.newInstance(4, 5, true, false);
            inputDialog.setHint1(getString(R.string.edit_technology_name));
            inputDialog.setHint2(getString(R.string.edit_amount));
            inputDialog.setButtonText(getString(R.string.done));

            // Prefills the stored name and raw amount of the row at selectedFundIndex.
            inputDialog.setDescription(String.valueOf(fundList.get(selectedFundIndex).getUseOfFundBNI().getName()));
            inputDialog.setAmount(String.valueOf(fundList.get(selectedFundIndex).getUnFormatAmount()));
            inputDialog.setCurrency(currencyResult);
            inputDialog.setDeletable(true);
            inputDialog.setHideTitle(true);
            inputDialog.setDropDownMode(true);

            inputDialog.setActionListener(this);
            inputDialog.setActionMode(BlurDialogFragment.MODE_THIRD);
            nameInput = inputDialog.getNameEdit();
            amountInput = inputDialog.getName2Edit();

            inputDialog.setPrimaryClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    validateNameAmountEdit();
                }
            });

            inputDialog.setSecondaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    AppHelper.showConfirmDialog(getActivity(), "",
                            getString(R.string.confirm_remove_business_plan),
                            new AppHelper.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    loadingView.showLoading();

                                    inputDialog.dismiss();
                                    hideKeyboard(view);
                                    AppUtils.hideKeyboard(getActivity());
                                    AppUtils.clearFocus(getActivity());

                                    sendRequest(REQ_DELETE_USAGE);
                                }
                            },
                            new AppHelper.CancelCallback() {
                                @Override
                                public void onCancel() {
                                }
                            });
                }
            });

            inputDialog.show(getFragmentManager(), "blur_sample");
            showKeyboard(rootView);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    inputDialog.getNameEdit().requestFocus();
                    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 700);
        }
    }

    /**
     * Add mode first asks for the payment type. Salary opens a separate login flow, and cash opens
     * an amount dialog saved as worker_cash. Edit mode branches on paymentType, which the row tap
     * set.
     */
    private void showWorkerDialog() {

        if (nameInput != null) {
            nameInput.setText("");
        }
        alias = null;
        amountLimit = null;

        // The whole add branch sits in a try, so a failure while building the picker is only
        // logged and nothing is shown.
        if (mode == MODE_ADD) {

            try {
                // The picker uses a custom layout with cash and salary icons and a Next button.
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.select_payment_type)
                        .titleColor(getResources().getColor(R.color.slide_primary_color))
                        .titleGravity(GravityEnum.CENTER)
                        .customView(R.layout.layout_worker_payment_option, true)
                        .build();

                View view = dialog.getCustomView();
                ImageView btnCash = (ImageView) view.findViewById(R.id.ivPaymentCash);
                ImageView btnSalary = (ImageView) view.findViewById(R.id.ivPaymentSalary);

                TextView tvCash = (TextView) view.findViewById(R.id.tvCash);
                TextView tvSalary = (TextView) view.findViewById(R.id.tvSlideSalary);

                AppCompatButton btnNext = (AppCompatButton) view.findViewById(R.id.btnNext);

                // A one-element array lets the click listeners change the choice, because captured
                // locals must be effectively final. Salary starts as the selection, but
                // paymentType is only written when an icon is tapped.
                final boolean[] isSalary = {true};

                btnCash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnCash.setImageResource(R.drawable.slide_paymentmode_cash);
                        btnSalary.setImageResource(R.drawable.icn_salary_soft);

                        tvCash.setTextColor(getResources().getColor(R.color.slide_primary_color));
                        tvSalary.setTextColor(getResources().getColor(R.color.LightBlue));

                        isSalary[0] = false;
                        // PAYMENT_CASH is stored in the shared field as well as the local flag.
                        paymentType = PAYMENT_CASH;
                    }
                });

                btnSalary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnSalary.setImageResource(R.drawable.slide_salary);
                        btnCash.setImageResource(R.drawable.icn_cash_soft);

                        tvSalary.setTextColor(getResources().getColor(R.color.slide_primary_color));
                        tvCash.setTextColor(getResources().getColor(R.color.LightBlue));

                        isSalary[0] = true;
                        // Tapping salary restores the starting state and writes PAYMENT_SALARY to
                        // the shared field.
                        paymentType = PAYMENT_SALARY;
                    }
                });

                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // The local flag decides the route, so Next without a tap goes the salary
                        // way.
                        if (isSalary[0]) {

                            UserLoginFragment form = new UserLoginFragment();
                            form.setLoanCallback(navigator);
                            form.setBusinessPlanListing(businessPlanListing);
                            // The action value is passed on as is to UserLoginFragment along with
                            // the listing and the navigator callback.
                            form.setCurrentAction(110);
                            navigator.addFragment(form);

                        } else {
                            // Set only on the cash route, so the save sends worker_cash through
                            // sendRequest's final branch.
                            ruleCode = "worker_cash";

                            inputDialog = BlurDialogFragment.newInstance(4, 5, true, false);
                            inputDialog.setHint1(getString(R.string.enter_worker_amount));
                            inputDialog.setButtonText(getString(R.string.done));
                            inputDialog.setCurrency(currencyResult);
                            inputDialog.setHideTitle(true);
                            inputDialog.setNameMode(true);
                            inputDialog.setActionListener(BorrowerBusinessPlanFragment.this);
                            inputDialog.setActionMode(BlurDialogFragment.MODE_DEFAULT);

                            amountInput = inputDialog.getName2Edit();
                            inputDialog.setPrimaryClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    validateAmount();
                                }
                            });
                            inputDialog.show(getFragmentManager(), "blur_sample");

                            // The Next button view is passed to showKeyboard, since the picker
                            // dialog has just been dismissed.
                            showKeyboard(v);

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    inputDialog.getName2Edit().requestFocus();
                                    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    keyboard.showSoftInput(inputDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
                                }
                            }, 700);
                        }
                    }
                });

                dialog.show();

            } catch (Exception e) {

                e.printStackTrace();
            }

        } else if (mode == MODE_EDIT) {

            // PAYMENT_SALARY opens AddWorkerSalaryFragment in MODE_CREATE with the tapped row;
            // nothing is saved from this fragment.
            if (paymentType == PAYMENT_SALARY) {

                // The salary form gets the LoanService row itself, not just its amount.
                AddWorkerSalaryFragment form = new AddWorkerSalaryFragment();
                form.setLoan(fundList.get(selectedFundIndex));
                form.setBusinessPlan(businessPlanListing);
                form.setMode(AddWorkerSalaryFragment.MODE_CREATE);
                form.setListener(navigator);
                navigator.addFragment(form);

            } else if (paymentType == PAYMENT_CASH) {
                // The cash edit dialog saves with worker_cash and prefills the row's raw amount.
                ruleCode = "worker_cash";

                inputDialog = BlurDialogFragment.newInstance(4, 5, true, false);
                inputDialog.setHint1(getString(R.string.edit_worker_amount));
                inputDialog.setButtonText(getString(R.string.done));
                inputDialog.setAmount(String.valueOf(fundList.get(selectedFundIndex).getUnFormatAmount()));
                inputDialog.setCurrency(currencyResult);
                inputDialog.setDeletable(true);
                inputDialog.setHideTitle(true);
                inputDialog.setNameMode(true);
                inputDialog.setActionListener(this);
                inputDialog.setActionMode(BlurDialogFragment.MODE_FIRST);

                amountInput = inputDialog.getName2Edit();
                inputDialog.setPrimaryClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        validateAmountEdit();
                    }
                });

                inputDialog.setSecondaryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        AppHelper.showConfirmDialog(getActivity(), "",
                                getString(R.string.confirm_remove_business_plan),
                                new AppHelper.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadingView.showLoading();

                                        inputDialog.dismiss();
                                        hideKeyboard(view);
                                        AppUtils.hideKeyboard(getActivity());
                                        AppUtils.clearFocus(getActivity());

                                        sendRequest(REQ_DELETE_USAGE);
                                    }
                                },
                                new AppHelper.CancelCallback() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                });

                inputDialog.show(getFragmentManager(), "blur_sample");
                showKeyboard(rootView);

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        inputDialog.getName2Edit().requestFocus();
                        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(inputDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 700);
            }

        }
    }

    /**
     * Opens the withdraw dialog: total amount in the first field, maximum per withdrawal in the
     * second, and a frequency drop-down. Add mode saves a new usage; edit mode prefills the stored
     * values and offers delete.
     */
    private void showWithdrawDialog() {

        if (nameInput != null) {
            nameInput.setText("");
        }

        alias = null;
        amountLimit = null;

        // With withdraw, sendRequest puts totalAmount, frequency and amountLimit into usage_rule
        // and uses the total as alias.
        ruleCode = "withdraw";

        if (mode == MODE_ADD) {

            inputDialog = BlurDialogFragment.newInstance(4, 5, true, false);
            inputDialog.setHint1(getString(R.string.enter_total_amount));
            inputDialog.setHint2(getString(R.string.maximum_amount_per_withdrawal));
            inputDialog.setCurrency(currencyResult);
            inputDialog.setButtonText(getString(R.string.done));
            inputDialog.setHideTitle(true);
            // Drop-down amount mode shows the two amount fields with the frequency list set below.
            inputDialog.setDropDownAmountMode(true);
            inputDialog.setHint3(getString(R.string.select_frequency_of_withdrawal));
            inputDialog.setItems(frequencyOptions);
            inputDialog.setActionListener(this);
            inputDialog.setActionMode(BlurDialogFragment.MODE_SECOND);

            // Defaults to the first option's key. When no options have loaded, frequency keeps
            // whatever value it last had.
            if (frequencyOptions.size() > 0) {
                frequency = frequencyOptions.get(0).getKey();
            }

            // Here nameInput holds the total amount, which validateNameAmount copies into
            // totalAmount.
            nameInput = inputDialog.getNameEdit();
            amountInput = inputDialog.getName2Edit();

            inputDialog.setPrimaryClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Take the chosen frequency before the request is built
                    String selectedKey = inputDialog.getSelectedKey();
                    if (selectedKey != null) {
                        frequency = selectedKey;
                    }
                    validateNameAmount();
                }
            });

            inputDialog.show(getFragmentManager(), "blur_sample");
            showKeyboard(rootView);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    inputDialog.getNameEdit().requestFocus();
                    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 700);

        } else if (mode == MODE_EDIT) {

            // A stored usage without a frequency throws here. The row tap's catch logs it and no
            // dialog opens.
            frequency = fundList.get(selectedFundIndex).getUseOfFundBNI().getFrequency().getId();

            inputDialog = BlurDialogFragment.newInstance(4, 5, true, false);
            inputDialog.setButtonText(getString(R.string.done));
            // The raw total goes into the first field through setDescription; the per-withdrawal
            // limit is prefilled as the amount.
            inputDialog.setDescription(String.valueOf(fundList.get(selectedFundIndex).getUnFormatAmount()));
            // each_withdraw_limit is converted to text, so a missing value shows as the text
            // "null".
            inputDialog.setAmount(String.valueOf(fundList.get(selectedFundIndex).getUseOfFundBNI().getEach_withdraw_limit()));
            inputDialog.setCurrency(currencyResult);
            inputDialog.setDeletable(true);
            inputDialog.setHideTitle(true);
            // Passes the stored frequency key to the dialog before the items are set.
            inputDialog.setSelectedKeyInput(frequency);

            inputDialog.setActionListener(this);
            inputDialog.setActionMode(BlurDialogFragment.MODE_THIRD);

            inputDialog.setHint1(getString(R.string.enter_total_amount));
            inputDialog.setHint2(getString(R.string.maximum_amount_per_withdrawal));
            inputDialog.setDropDownAmountMode(true);
            // The drop-down opens on the stored frequency set above. setActionListener is
            // also set twice; the later call is the one that stays.
            inputDialog.setHint3(getString(R.string.select_frequency_of_withdrawal));
            inputDialog.setItems(frequencyOptions);
            inputDialog.setActionListener(this);

            nameInput = inputDialog.getNameEdit();
            amountInput = inputDialog.getName2Edit();

            inputDialog.setPrimaryClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Take the chosen frequency before the request is built
                    String selectedKey = inputDialog.getSelectedKey();
                    if (selectedKey != null) {
                        frequency = selectedKey;
                    }
                    validateNameAmountEdit();
                }
            });

            inputDialog.setSecondaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    AppHelper.showConfirmDialog(getActivity(), "",
                            getString(R.string.confirm_remove_business_plan),
                            new AppHelper.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    loadingView.showLoading();

                                    inputDialog.dismiss();
                                    hideKeyboard(view);
                                    AppUtils.hideKeyboard(getActivity());
                                    AppUtils.clearFocus(getActivity());

                                    sendRequest(REQ_DELETE_USAGE);
                                }
                            },
                            new AppHelper.CancelCallback() {
                                @Override
                                public void onCancel() {
                                }
                            });
                }
            });

            inputDialog.show(getFragmentManager(), "blur_sample");
            showKeyboard(rootView);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    inputDialog.getNameEdit().requestFocus();
                    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 700);
        }
    }

    /**
     * Used by amount-only dialogs in add mode. An empty field shows a toast; otherwise
     * validateAndSaveAmount checks for zero and sends the create request.
     */
    void validateAmount()            //NO NAME FIELDS
    {
        try {
            // The field is read from the dialog now, so the current dialog's field is checked
            // rather than one saved when the dialog opened.
            amountInput = inputDialog.getName2Edit();
            if (!AppUtils.isEditTextEmpty(amountInput)) {

                validateAndSaveAmount();

            } else {

                Toast.makeText(getActivity(), getString(R.string.please_enter_amount), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onActionDefault runs the same check as the Done button of add-mode amount dialogs. The
     * withdraw Done button also reads the frequency selection, which the onAction methods do not.
     */
    public void onActionDefault() {
        validateAmount();
    }

    /**
     * Edit-mode counterpart of validateAmount; it ends in validateAndUpdateAmount and
     * REQ_UPDATE_USAGE.
     */
    void validateAmountEdit()            //NO NAME FIELDS
    {
        try {
            amountInput = inputDialog.getName2Edit();
            if (!AppUtils.isEditTextEmpty(amountInput)) {

                validateAndUpdateAmount();

            } else {

                Toast.makeText(getActivity(), getString(R.string.please_enter_amount), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onActionFirst runs validateAmountEdit, matching the Done button of the MODE_FIRST dialogs.
     */
    public void onActionFirst() {
        validateAmountEdit();
    }

    /**
     * Used by two-field dialogs in add mode. The first field must have text, then the amount
     * field, before validateAndSaveAmount runs.
     */
    void validateNameAmount() {
        nameInput = inputDialog.getNameEdit();
        // totalAmount takes the first field's text. For withdraw this is the total; for others and
        // technology it is the name, which sendRequest ignores.
        totalAmount = nameInput.getText().toString();
        inputDialog.setValueText(totalAmount);

        // An empty first field stops here with the enter-name toast, before the amount field is
        // checked.
        if (!AppUtils.isEditTextEmpty(nameInput)) {

            // When amountInput is null, it is fetched from the dialog before the same emptiness
            // check.
            if (amountInput != null) {

                if (!AppUtils.isEditTextEmpty(amountInput)) {
                    validateAndSaveAmount();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.please_enter_amount), Toast.LENGTH_SHORT).show();
                }

            } else {
                amountInput = inputDialog.getName2Edit();

                if (!AppUtils.isEditTextEmpty(amountInput)) {
                    validateAndSaveAmount();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.please_enter_amount), Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            Toast.makeText(getActivity(), getString(R.string.please_enter_name), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onActionSecond runs validateNameAmount, matching the Done button of MODE_SECOND dialogs.
     */
    public void onActionSecond() {
        validateNameAmount();
    }

    /**
     * Edit counterpart of validateNameAmount. It also rewrites the first field's number text
     * before storing it.
     */
    void validateNameAmountEdit() {
        nameInput = inputDialog.getNameEdit();
        totalAmount = nameInput.getText().toString();

        // Dots are removed first and then commas become dots, so "1.500.000,50" becomes
        // "1500000.50". Doing it in the other order would delete the decimal point.
        if (totalAmount.contains(".")) {
            totalAmount = totalAmount.replace(".", "");
        }

        if (totalAmount.contains(",")) {
            totalAmount = totalAmount.replace(",", ".");
        }

        // The normalised text is handed to the dialog; validateAndUpdateAmount may read it back
        // through getValueText.
        inputDialog.setValueText(totalAmount);

        if (!AppUtils.isEditTextEmpty(nameInput)) {

            if (amountInput != null) {

                if (!AppUtils.isEditTextEmpty(amountInput)) {
                    validateAndUpdateAmount();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.please_enter_amount), Toast.LENGTH_SHORT).show();
                }

            } else {
                amountInput = inputDialog.getName2Edit();

                if (!AppUtils.isEditTextEmpty(amountInput)) {
                    validateAndUpdateAmount();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.please_enter_amount), Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            Toast.makeText(getActivity(), getString(R.string.please_enter_name), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onActionThird runs validateNameAmountEdit, matching the Done button of MODE_THIRD dialogs.
     */
    public void onActionThird() {
        validateNameAmountEdit();
    }

    /**
     * Reads the amount, rejects a written zero with a toast, and otherwise closes the dialog and
     * sends REQ_CREATE_USAGE with the shared fields set.
     */
    private void validateAndSaveAmount() {
        try {
            // amountLimit must be set before sendRequest runs, because the request body reads this
            // field.
            amountLimit = amountInput.getText().toString();

            // When the amount has a comma or dot, both values are taken from the dialog's own text
            // instead, replacing the totalAmount set by validateNameAmount.
            if (amountLimit.contains(",") || amountLimit.contains(".")) {        //HAS CENT

                amountLimit = inputDialog.getAmountText();
                totalAmount = inputDialog.getValueText();
            }

            // Only the exact texts "0", "0.0" and "0.00" are rejected. For example, "0" shows the
            // toast and sends nothing, while "5000" goes on to the request.
            if (amountLimit.equalsIgnoreCase("0") || amountLimit.equalsIgnoreCase("0.0") || amountLimit.equalsIgnoreCase("0.00") ||
                    amountLimit.equalsIgnoreCase(null)) {        //WRITTEN 0

                Toast.makeText(getActivity(), getString(R.string.must_be_more_than_zero), Toast.LENGTH_SHORT).show();

            } else {

                // The loading view stays up until SaveUseOfFundCallback hides it.
                loadingView.showLoading();

                inputDialog.dismiss();
                hideKeyboard(rootView);
                AppUtils.hideKeyboard(getActivity());
                AppUtils.clearFocus(getActivity());

                // Releases focus from the amount field only when it has text.
                if (!AppUtils.isEmpty(String.valueOf(amountInput.getText()))) {
                    AppUtils.releaseInputFocus(getActivity(), amountInput);
                }

                // Sent last, after amountLimit, totalAmount and the keyboard state are settled.
                sendRequest(REQ_CREATE_USAGE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same checks as validateAndSaveAmount, but it ends in REQ_UPDATE_USAGE.
     */
    private void validateAndUpdateAmount() {
        try {
            // Read before the dialog is dismissed, because the field belongs to the dialog.
            amountLimit = amountInput.getText().toString();

            if (amountLimit.contains(",") || amountLimit.contains(".")) {        //HAS CENT

                amountLimit = inputDialog.getAmountText();
                totalAmount = inputDialog.getValueText();
            }

            if (amountLimit.equalsIgnoreCase("0") || amountLimit.equalsIgnoreCase("0.0") || amountLimit.equalsIgnoreCase("0.00") ||
                    amountLimit.equalsIgnoreCase(null)) {        //WRITTEN 0

                Toast.makeText(getActivity(), getString(R.string.must_be_more_than_zero), Toast.LENGTH_SHORT).show();

            } else {

                loadingView.showLoading();

                inputDialog.dismiss();
                hideKeyboard(rootView);
                AppUtils.hideKeyboard(getActivity());
                AppUtils.clearFocus(getActivity());

                if (!AppUtils.isEmpty(String.valueOf(amountInput.getText()))) {
                    AppUtils.releaseInputFocus(getActivity(), amountInput);
                }

                // The update goes through the same save URL and callback as a create.
                sendRequest(REQ_UPDATE_USAGE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
