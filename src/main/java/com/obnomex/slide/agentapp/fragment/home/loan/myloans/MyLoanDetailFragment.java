/*
 * Shows the detail screen for one agent loan and drives its status actions. After the view is
 * created, a background task reads the agent login, currency list and country list from
 * SessionManager on networkExecutor, then requests the loan detail. bindLoanDetail turns the
 * returned LoanDetailModel into a status-dependent list of ProjectDetails rows for
 * LoanProjectAdapter, sets the button labels, and may chain info, message or holding-account
 * requests. The button handlers send publish, reject, delete or admin-fee requests, and most
 * successful responses pop the screen. bindLoanDetail sets loanDetail, statusCode, readOnly,
 * countryCurrency and detailItems, and the row builders, click handlers and later responses read
 * them, so none of those can run before a loan detail has been bound.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.model.ItemAdapter;
import com.obnomex.slide.model.ListItem;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.WebFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanProjectAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ScreenWidthDialog;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.loan.LoanDisburseModel;
import com.obnomex.slide.agentapp.model.loan.ProjectDetails;
import com.obnomex.slide.agentapp.model.loan.adminfee.AdminFeeSet;
import com.obnomex.slide.agentapp.model.loan.adminfee.AdminFeeType;
import com.obnomex.slide.agentapp.model.loan.myloan.ResponseStatusAndMessageModel;
import com.obnomex.slide.agentapp.model.loan.myloan.createloan.CreateLoanModel;
import com.obnomex.slide.agentapp.model.loan.myloan.holdingaccount.HoldingAccountModel;
import com.obnomex.slide.agentapp.model.loan.myloan.infocommon.InfoCommon;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanStatus;
import com.obnomex.slide.agentapp.model.loan.myloan.update_status.UpdateLoanStatus;
import com.obnomex.slide.agentapp.view.AutoCompleteTextViewAsDropDown;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Callers pass the loan source through setCreateLoanModel or setMyLoanResult, and the navigator
 * through setNavigator, before the view is created. Every request reads the loan id from that
 * source, and every child screen is pushed through the navigator.
 */
public class MyLoanDetailFragment extends SuperRootFragment {
    /**
     * Static, so one single thread is shared by every instance of this fragment. Preload tasks
     * from several instances run one after another on it rather than in parallel.
     */
    private static final ExecutorService networkExecutor = Executors.newSingleThreadExecutor();
    /**
     * Request ids that startLoanRequest dispatches on. Only their distinctness matters. No request
     * sent by this fragment carries them.
     */
    private final int LOAD_LOAN_DETAIL = 100;
    private final int PUBLISH_LOAN = 101;
    private final int DELETE_LOAN = 102;
    private final int LOAD_INFO = 103;
    private final int REJECT_LOAN = 104;
    private final int LOAD_MESSAGE = 105;
    private final int LOAD_HOLDING = 106;
    private final int DISBURSE_LOAN = 107;
    private View rootView;
    private LoadingCompound loadingView;
    private ListView listView;
    private AppCompatButton secondaryButton, submitButton;
    /**
     * statusCode comes from the first loan status entry in bindLoanDetail, or is "" when the loan
     * has no status list. It stays null until the first bind, and InfoTask, the row builders and
     * the click handlers all read it. remarks also comes from that first entry and is sent with
     * PUBLISH_LOAN.
     */
    private String statusCode, remarks;
    /**
     * Rebuilt on every bindLoanDetail. The row order changes with the status, so code finds a row
     * by its getPosition tag and never by its index in the list.
     */
    private ArrayList<ProjectDetails> detailItems;
    private LoanProjectAdapter detailAdapter;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private MyLoansTabFragment navigator;
    private LoanDetailModel loanDetail;
    private CountryCurrency countryCurrencies;
    private CountryList countryList;
    private AgentLogin agentLogin;
    private com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrency;
    private com.obnomex.slide.agentapp.model.countrylist.Result countryListItem;
    /**
     * Tags stored on each row through setPosition. The item click switch and the state updaters
     * match on these tags, so rows keep their behaviour even when a status inserts a group,
     * fundraise or message row in front of them.
     */
    private final int POSITION_SUMMARY = 0;
    private final int POSITION_FUNDRAISE = 1;
    private final int POSITION_MESSAGE = 2;
    private final int POSITION_LOAN_INFO = 3;
    private final int POSITION_BORROWERS = 4;
    private final int POSITION_LOAN_TERM = 5;
    private final int POSITION_TNC = 6;
    private final int POSITION_DOCUMENTS = 7;
    /**
     * HTML text for the fundraise dialog, filled by InfoTask from the fundraising_info entry.
     * While it is null the dialog opens without a description.
     */
    private String fundraisingInfo;
    /**
     * Recomputed from isReadOnlyStatus whenever the loan has a status list, and read by every row
     * builder. A loan with no status list keeps the previous value, which is false on the first
     * load.
     */
    private boolean readOnly = false;
    /**
     * Token handed back by checkSessionExpiry through onTextChanged. It is used to build the
     * headers of the admin-fee and disburse requests.
     */
    private String authToken;
    private final int layoutId = R.layout.fragment_loan_project_details;
    private LoanHolder loanHolder;
    /**
     * Read only by isReadOnlyStatus, where one specific value lets a rejected loan stay editable.
     */
    private int sourceId;
    /**
     * Each tracked task is held here so that onDestroy can cancel a request that is still running.
     */
    private DeleteLoanTask deleteTask;
    private PublishLoanTask publishTask;
    private RejectLoanTask rejectTask;
    private MessageTask messageTask;
    private LoanDetailTask loanDetailTask;
    private AppUtils.BackgroundTask preloadTask;
    private RejectLoanDialogFragment rejectDialog;
    private HoldingAccountTask holdingTask;
    /**
     * Filled from AdminFeeTypeTask responses, with the code as key and the localized name as
     * title. It is read by the disburse dialog and is empty until a response has arrived.
     */
    private List<ListItem> adminFeeTypes = new ArrayList<>();
    private String adminFeeName;
    private String adminFeeCode;
    /**
     * otherFeeTypeCode is "1" for a percentage and "0" for a fixed amount. It is sent as
     * is_other_fee_percent and decides whether the 100 cap applies.
     */
    private String otherFeeTypeName;
    private String otherFeeTypeCode;
    /**
     * Parsed from the dialog's other-fee field when submit is tapped. An empty field gives 0.
     */
    private int otherFeeValue = 0;

    private InfoTask infoTask;

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setCreateLoanModel(CreateLoanModel model) {
        getLoanHolder().setCreateLoanModel(model);
    }

    public void setMyLoanResult(com.obnomex.slide.agentapp.model.loan.myloan.mylist.Result myLoanResult) {
        getLoanHolder().setMyLoanResult(myLoanResult);
    }

    /**
     * Created lazily, so a setter called before onCreateView still has a holder to write into.
     * Every request reaches the holder through here for the loan id, which also guarantees that
     * the loanHolder field is non-null by the time LoanDetailTask uses it directly.
     */
    public LoanHolder getLoanHolder() {
        if (loanHolder == null) {
            loanHolder = new LoanHolder();
        }
        return loanHolder;
    }

    public void setNavigator(MyLoansTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * Must run after onCreateView has inflated rootView. The click listeners in onViewCreated and
     * everything in bindLoanDetail use the views looked up here.
     */
    private void bindViews() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, MyLoanDetailFragment.this, false);
        loadingView = rootView.findViewById(R.id.ld);
        listView = rootView.findViewById(R.id.lv);
        secondaryButton = rootView.findViewById(R.id.btnDelete);
        submitButton = rootView.findViewById(R.id.btnSubmit);
        scrollView = rootView.findViewById(R.id.sv);
        contentLayout = rootView.findViewById(R.id.ll);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // Inflating it into the container here as well would add it twice.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Called after each successful loan detail response. The types arrive asynchronously into
     * adminFeeTypes, so the disburse dialog only offers them once this request has answered.
     */
    private void loadAdminFeeTypes() {
        AdminFeeTypeTask adminFeeTypeTask = new AdminFeeTypeTask();
        adminFeeTypeTask.setContext(getActivity());
        adminFeeTypeTask.setUrl(getApiManager().getAdminFeeTypeUrl(), getLoanActivity());
        adminFeeTypeTask.setMethod("post");
        adminFeeTypeTask.setHeaders(AppUtils.getHeaders(getActivity(),
                SessionManager.getInstance(getActivity()).getAccessToken()));
        adminFeeTypeTask.execute();
    }

    /**
     * Dialog for disbursement
     */
    private void showDisburseDialog() {
        // Builds the disbursement dialog at 75% of the screen width, with two drop-downs and one
        // number field. Nothing is sent until the user passes validation and then confirms a
        // second dialog. The field values are copied into fragment fields, and the request is
        // built from those fields inside the session-check callback.
        View contentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_admin_fee, null);

        ScreenWidthDialog dialog = new ScreenWidthDialog.DialogBuilder(getBaseActivity())
                .setTheme(R.style.DialogStyle).setGravity(Gravity.NO_GRAVITY).setWidthRatio(0.75f)
                .setCancelable(true)
                .setContentView(contentView)
                .create();

        AutoCompleteTextViewAsDropDown adminFeeType = (AutoCompleteTextViewAsDropDown) contentView.findViewById(R.id.actAdminFeeType);
        AutoCompleteTextViewAsDropDown percentValueType = (AutoCompleteTextViewAsDropDown) contentView.findViewById(R.id.actPercentFee);
        EditText otherFee = (EditText) contentView.findViewById(R.id.etOtherFee);
        TextInputLayout textInputLayout = (TextInputLayout) contentView.findViewById(R.id.tiOtherFee);
        AppCompatButton btnCancel = (AppCompatButton) contentView.findViewById(R.id.btnCancel);
        AppCompatButton btnSubmit = (AppCompatButton) contentView.findViewById(R.id.btnSubmit);

        // Keys "1" and "0" become the is_other_fee_percent value. The titles are only the labels
        // shown to the user.
        List<ListItem> options = new ArrayList<>();
        options.add(new ListItem("1", getBaseActivity().getString(R.string.percentage)));
        options.add(new ListItem("0", getBaseActivity().getString(R.string.fixed_amount)));

        setupDropDown(percentValueType, options);
        //Set first item
        otherFeeTypeName = options.get(0).getTitle();
        // Starts in percentage mode, so a submit without touching the drop-down is checked against
        // the 100 cap.
        otherFeeTypeCode = options.get(0).getKey();
        percentValueType.setText(otherFeeTypeName);

        // The clicked position indexes options directly, which assumes the drop-down lists the
        // items unfiltered and in order. Both branches only swap the hint text on the field and
        // its TextInputLayout.
        percentValueType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                otherFeeTypeName = options.get(position).getTitle();
                otherFeeTypeCode = options.get(position).getKey();
                percentValueType.setText(otherFeeTypeName);

                // "1" means percentage. Any other key takes the amount branch.
                if (otherFeeTypeCode.equalsIgnoreCase("1")) { //percent
                    otherFee.setHint(getBaseActivity().getString(R.string.input_percentage));
                    textInputLayout.setHint(getBaseActivity().getString(R.string.input_percentage));
                    otherFee.performClick();
                } else { //amount
                    otherFee.setHint(getBaseActivity().getString(R.string.input_amount));
                    textInputLayout.setHint(getBaseActivity().getString(R.string.input_amount));
                    otherFee.performClick();
                }

            }
        });

        // With no fee types loaded, the drop-down stays blank and adminFeeName and adminFeeCode
        // keep whatever they held before, null on first use. That value is what the request sends.
        if (adminFeeTypes.size() > 0) {
            adminFeeName = adminFeeTypes.get(0).getTitle();
            adminFeeCode = adminFeeTypes.get(0).getKey();
            adminFeeType.setText(adminFeeName);
        }

        // The default title is written before the adapter is attached, so the field already shows
        // the first fee type when the dialog opens.
        setupDropDown(adminFeeType, adminFeeTypes);

        adminFeeType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the chosen code for the request, and sets the title again because the
                // touch handler consumes the field's normal text input.
                adminFeeName = adminFeeTypes.get(position).getTitle();
                adminFeeCode = adminFeeTypes.get(position).getKey();
                adminFeeType.setText(adminFeeName);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Validates the field, asks for confirmation, checks the session, then sends
        // AdminFeeSetTask and closes the dialog. Any failure to parse the number ends in the catch
        // at the bottom, so the tap does nothing visible.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Empty text gives 0. Text such as "12.5", "abc", or a number past the int
                    // range throws NumberFormatException, which is caught below with only a stack
                    // trace.
                    otherFeeValue = AppUtils.isEmpty(otherFee.getText().toString()) ? 0
                            : Integer.parseInt(otherFee.getText().toString());
                    // Only negative numbers are stopped here. Zero and above go on to the
                    // type-specific checks.
                    if (otherFeeValue < 0) {
                        Toast.makeText(getBaseActivity(), getString(R.string.the_other_fee_must_be_greater_than_0), Toast.LENGTH_SHORT).show();
                    } else {
                        // In percentage mode the value must be at most 100. For example, 100 goes
                        // on to confirmation, while 101 shows the less-than-or-equal-to-100 toast
                        // and the dialog stays open.
                        if (otherFeeTypeCode.equalsIgnoreCase("1")) {
                            if (otherFeeValue <= 100) {
                                String confirmationText = getString(R.string.are_you_sure_you_want_to_disburse_the_loan);
                                AppHelper.showConfirmDialog(getActivity(), "", confirmationText, new AppHelper.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // The request is built inside onTextChanged so that it
                                        // carries the token handed back by the session check.
                                        // onClear and onDismiss only show the loading view.
                                        MyLoanDetailFragment.this.checkSessionExpiry(new SearchListener() {
                                            @Override
                                            public void onSubmit(String query) {

                                            }

                                            @Override
                                            public void onTextChanged(String newText) {
                                                authToken = newText;

                                                // Posts the loan id from LoanHolder, the selected
                                                // admin fee code, the other-fee integer as text and
                                                // the "1"/"0" percent flag. The dialog is dismissed
                                                // only after the request has been started.
                                                AdminFeeSetTask adminFeeSetTask = new AdminFeeSetTask();
                                                adminFeeSetTask.setContext(getActivity());
                                                adminFeeSetTask.setUrl(getApiManager().getAdminFeeSetUrl(), getLoanActivity());
                                                adminFeeSetTask.setMethod("post");
                                                adminFeeSetTask.setHeaders(AppUtils.getHeaders(getActivity(),
                                                        SessionManager.getInstance(getActivity()).getAccessToken()));
                                                adminFeeSetTask.setHeaders(AppUtils.getHeaders(getActivity(), authToken));
                                                adminFeeSetTask.addPostParam("loan_id", getLoanHolder().getLoanId());
                                                adminFeeSetTask.addPostParam("admin_fee_pay_type_code", adminFeeCode);
                                                adminFeeSetTask.addPostParam("other_fee", String.valueOf(otherFeeValue));
                                                adminFeeSetTask.addPostParam("is_other_fee_percent", otherFeeTypeCode);
                                                adminFeeSetTask.execute();

                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onClear() {
                                                loadingView.showLoading();
                                            }

                                            @Override
                                            public void onDismiss() {
                                                loadingView.showLoading();
                                            }
                                        });
                                    }
                                }, new AppHelper.CancelCallback() {
                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else {
                                Toast.makeText(getBaseActivity(), getString(R.string.the_other_fee_must_less_than_or_equal_to_100), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Fixed-amount mode has no upper bound. Any non-negative integer goes
                            // straight to the same confirmation and request flow.
                            String confirmationText = getString(R.string.are_you_sure_you_want_to_disburse_the_loan);
                            AppHelper.showConfirmDialog(getActivity(), "", confirmationText, new AppHelper.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    MyLoanDetailFragment.this.checkSessionExpiry(new SearchListener() {
                                        @Override
                                        public void onSubmit(String query) {

                                        }

                                        @Override
                                        public void onTextChanged(String newText) {
                                            authToken = newText;

                                            AdminFeeSetTask adminFeeSetTask = new AdminFeeSetTask();
                                            adminFeeSetTask.setContext(getActivity());
                                            adminFeeSetTask.setUrl(getApiManager().getAdminFeeSetUrl(), getLoanActivity());
                                            adminFeeSetTask.setMethod("post");
                                            adminFeeSetTask.setHeaders(AppUtils.getHeaders(getActivity(),
                                                    SessionManager.getInstance(getActivity()).getAccessToken()));
                                            adminFeeSetTask.setHeaders(AppUtils.getHeaders(getActivity(), authToken));
                                            adminFeeSetTask.addPostParam("loan_id", getLoanHolder().getLoanId());
                                            adminFeeSetTask.addPostParam("admin_fee_pay_type_code", adminFeeCode);
                                            adminFeeSetTask.addPostParam("other_fee", String.valueOf(otherFeeValue));
                                            adminFeeSetTask.addPostParam("is_other_fee_percent", otherFeeTypeCode);
                                            adminFeeSetTask.execute();

                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onClear() {
                                            loadingView.showLoading();
                                        }

                                        @Override
                                        public void onDismiss() {
                                            loadingView.showLoading();
                                        }
                                    });
                                }
                            }, new AppHelper.CancelCallback() {
                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Each call builds a new ItemAdapter over the given list. Because the adapter wraps the list
     * it is given, later changes to adminFeeTypes are not shown until the dialog is built again.
     */
    private void setupDropDown(AutoCompleteTextViewAsDropDown actvDropDown, List<ListItem> list) {
        final ItemAdapter adapter = new ItemAdapter<ListItem>(getBaseActivity(), list);
        adapter.setDropDownViewResource(R.layout.spinner_style_drop);
        adapter.setSpinnerLayout(true);

        actvDropDown.setAdapter(adapter);

        // Opening and closing the drop-down both reset the item text colour to black and redraw
        // the adapter.
        actvDropDown.setSpinnerEventsListener(new AutoCompleteTextViewAsDropDown.SpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(AutoCompleteTextViewAsDropDown spin) {
                adapter.setTextColor(Color.BLACK);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onSpinnerClosed(AutoCompleteTextViewAsDropDown spin) {
                adapter.setTextColor(Color.BLACK);
                adapter.notifyDataSetChanged();

            }
        });
        // Returning true consumes every touch, so the field never takes typed input. Only the
        // finger-up event focuses it and opens and positions the drop-down.
        actvDropDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.requestFocus();
                    actvDropDown.prepareDropDown();
                    actvDropDown.showDropDown();
                    actvDropDown.adjustDropDown();
                    actvDropDown.handleTouch(v, event);
                }
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is picked by comparing the button label with localized strings, so
                // the labels set in bindLoanDetail decide what a tap does. For example,
                // "reviewing" sets the approve label and publishes, "approved" sets the disburse
                // label and opens the dialog, and any other label, such as reapply on a rejected
                // loan, takes the submit confirmation.
                if (submitButton.getText().equals(getString(R.string.slide_status_approve))) {
                    AppHelper.showConfirmDialog(getActivity(), "", getString(R.string.are_you_sure_you_want_to_approve_the_loan), new AppHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            loadingView.showLoading();
                            // Approve and submit send the same PUBLISH_LOAN request. Only the
                            // confirmation text differs.
                            startLoanRequest(PUBLISH_LOAN);
                        }
                    }, new AppHelper.CancelCallback() {
                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (submitButton.getText().equals(getString(R.string.disburse))) {
                    showDisburseDialog();
                } else
                    AppHelper.showConfirmDialog(getActivity(), "", getString(R.string.are_you_sure_you_want_to_submit_the_loan), new AppHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            loadingView.showLoading();
                            startLoanRequest(PUBLISH_LOAN);
                        }
                    }, new AppHelper.CancelCallback() {
                        @Override
                        public void onCancel() {

                        }
                    });
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A label whose lower-case text contains "reject" opens the reject dialog. Every
                // other label takes the delete confirmation.
                if (secondaryButton.getText().toString().toLowerCase().contains("reject")) {
                    rejectDialog = RejectLoanDialogFragment.newInstance(4, 5f, true, false);
                    rejectDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each input is normalized in its own try, so a failure on one does
                            // not skip the other. Runs of whitespace collapse to one space and the
                            // ends are trimmed, so "  missing \n\n id " becomes "missing id". The
                            // result is written back to the field before the validators read it.
                            try {
                                String loanInfoText = rejectDialog.getLoanInfoInput().getText().toString();
                                loanInfoText = loanInfoText.replaceAll("\\s+", " ");
                                loanInfoText = loanInfoText.trim();
                                rejectDialog.getLoanInfoInput().setText(loanInfoText);
                            } catch (Exception e) {
                                AppUtils.showError(getActivity(), e);
                            }
                            try {
                                String borrowersText = rejectDialog.getBorrowersInput().getText().toString();
                                borrowersText = borrowersText.replaceAll("\\s+", " ");
                                borrowersText = borrowersText.trim();
                                rejectDialog.getBorrowersInput().setText(borrowersText);
                            } catch (Exception e) {
                                AppUtils.showError(getActivity(), e);
                            }
                            com.throrinstudio.android.common.libs.validator.Validate fieldValidator = new com.throrinstudio.android.common.libs.validator.Validate(rejectDialog.getLoanInfoInput());
                            fieldValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
                            com.throrinstudio.android.common.libs.validator.Validate fieldValidator2 = new com.throrinstudio.android.common.libs.validator.Validate(rejectDialog.getBorrowersInput());
                            fieldValidator2.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                            com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();

                            // Only the checked sections get a not-empty validator, so an unchecked
                            // section may stay blank.
                            if (rejectDialog.isLoanInfoChecked())
                                formValidator.addValidates(fieldValidator);
                            if (rejectDialog.isBorrowerChecked())
                                formValidator.addValidates(fieldValidator2);
                            if (formValidator.validate()) {
                                // Builds the remarks text from a section heading, a blank line,
                                // the text and two newlines, with loan information first and
                                // borrower second. Both checked gives "heading, text, heading,
                                // text". The result goes into LoanHolder, where REJECT_LOAN reads
                                // it.
                                String finalRemarks = "";
                                if (rejectDialog.isLoanInfoChecked()) {
                                    String finalRemarksLoanInfo = getString(R.string.loan_information) + "\n\n" + rejectDialog.getLoanInfoInput().getText().toString() + "\n\n";
                                    finalRemarks = finalRemarksLoanInfo;
                                }
                                if (rejectDialog.isBorrowerChecked()) {
                                    String finalRemarksBorrowers = getString(R.string.borrower) + "\n\n" + rejectDialog.getBorrowersInput().getText().toString() + "\n\n";
                                    finalRemarks = finalRemarks + finalRemarksBorrowers;
                                }
                                getLoanHolder().setRemarks(finalRemarks);
                                startLoanRequest(REJECT_LOAN);
                                // The dialog is dismissed only when validation passes. On failure
                                // it stays open with the validator errors showing.
                                rejectDialog.dismiss();
                            }
                        }
                    });
                    rejectDialog.show(getChildFragmentManager(), "MyLoanRejectProjectDialogFragment");

                } else {
                    AppHelper.showConfirmDialog(getActivity(), "", getString(R.string.are_you_sure_you_want_to_delete_this_loan), new AppHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            loadingView.showLoading();
                            startLoanRequest(DELETE_LOAN);
                        }
                    }, new AppHelper.CancelCallback() {
                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });
        // The session reads run in doInBackground, off the main thread. The loan detail request
        // only starts in onPostExecute, so bindLoanDetail can use agentLogin, countryCurrencies
        // and countryList once they are loaded.
        preloadTask = new AppUtils.BackgroundTask(getActivity());
        preloadTask.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
            @Override
            public void onPreExecute() {
                loadingView.showLoading();
            }

            @Override
            public void doInBackground() {
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                countryCurrencies = SessionManager.getInstance(getActivity()).getCountryCurrency();
                countryList = SessionManager.getInstance(getActivity()).getCountryList();
            }

            @Override
            public void onPostExecute() {
                try {
                    startLoanRequest(LOAD_LOAN_DETAIL);
                } catch (Exception e) {
                    AppUtils.showError(getActivity(), e);
                }
            }
        });
        preloadTask.executeOnExecutor(networkExecutor);
    }

    /**
     * Each branch creates a new task and sends the stored access token as a header. Ids that match
     * no branch do nothing. Every branch except disbursement stores its task in a field that
     * onDestroy cancels.
     */
    private void startLoanRequest(int requestId) {
        if (requestId == LOAD_INFO) {
            infoTask = new InfoTask();
            infoTask.setContext(getActivity());
            infoTask.setUrl(getApiManager().getInfoCommonUrl(), getLoanActivity());
            infoTask.setMethod("get");
            infoTask.setHeaders(AppUtils.getHeaders(getActivity(),
                    SessionManager.getInstance(getActivity()).getAccessToken()));
            infoTask.execute();
        } else if (requestId == LOAD_LOAN_DETAIL) {
            loanDetailTask = new LoanDetailTask();
            loanDetailTask.setContext(getActivity());
            loanDetailTask.setUrl(getApiManager().getLoanDetailUrl(), getLoanActivity());
            loanDetailTask.setMethod("get");
            loanDetailTask.setHeaders(AppUtils.getHeaders(getActivity(),
                    SessionManager.getInstance(getActivity()).getAccessToken()));
            // The loan id comes from LoanHolder, which gives "" when neither source model was set.
            loanDetailTask.addQueryParam("loan_id", getLoanHolder().getLoanId());
            loanDetailTask.execute();
        } else if (requestId == LOAD_MESSAGE) {
            try {
                messageTask = new MessageTask();
                messageTask.setContext(getActivity());
                messageTask.setUrl(getApiManager().getMessageUrl(), getLoanActivity());
                messageTask.setMethod("get");
                messageTask.setHeaders(AppUtils.getHeaders(getActivity(),
                        SessionManager.getInstance(getActivity()).getAccessToken()));
                messageTask.addQueryParam("loan_id", getLoanHolder().getLoanId());
                messageTask.execute();
            } catch (Exception e) {
                AppUtils.showError(getActivity(), e);
            }
        } else if (requestId == LOAD_HOLDING) {
            try {
                holdingTask = new HoldingAccountTask();
                holdingTask.setContext(getActivity());
                holdingTask.setUrl(getApiManager().getHoldingAccountUrl(), getLoanActivity());
                holdingTask.setMethod("post");
                holdingTask.setHeaders(AppUtils.getHeaders(getActivity(),
                        SessionManager.getInstance(getActivity()).getAccessToken()));
                holdingTask.addPostParam("reference_id", getLoanHolder().getLoanId());
                // The holding account is looked up by the loan id as reference_id, with the
                // account type fixed to "loan".
                holdingTask.addPostParam("holding_account_type", "loan");
                holdingTask.execute();
            } catch (Exception e) {
                AppUtils.showError(getActivity(), e);
            }
        } else if (requestId == PUBLISH_LOAN) {
            publishTask = new PublishLoanTask();
            publishTask.setContext(getActivity());
            publishTask.setUrl(getApiManager().getPublishLoanUrl(), getLoanActivity());
            publishTask.setMethod("post");
            publishTask.setHeaders(AppUtils.getHeaders(getActivity(),
                    SessionManager.getInstance(getActivity()).getAccessToken()));
            publishTask.addPostParam("loan_id", getLoanHolder().getLoanId());
            // Submit and approve both post this same status value.
            publishTask.addPostParam("status", "pending_publish");
            // The remarks parameter is a JSON array holding one object. With a loaded loan it
            // becomes [{"remarks":"..."}]. With no loanDetail, or a null remarks value (org.json
            // drops a null put), it is sent as [{}].
            JSONArray jsonArray = new JSONArray();
            try {
                JSONObject jsonObject = new JSONObject();
                if (loanDetail != null) {
                    jsonObject.put("remarks", remarks);
                }
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                AppUtils.showError(getActivity(), e);
            }
            publishTask.addPostParam("remarks", jsonArray.toString());
            publishTask.execute();
        } else if (requestId == DELETE_LOAN) {
            deleteTask = new DeleteLoanTask();
            deleteTask.setContext(getActivity());
            deleteTask.setUrl(getApiManager().getDeleteLoanUrl(), getLoanActivity());
            deleteTask.setMethod("post");
            deleteTask.setHeaders(AppUtils.getHeaders(getActivity(),
                    SessionManager.getInstance(getActivity()).getAccessToken()));
            deleteTask.addPostParam("loan_id", getLoanHolder().getLoanId());
            deleteTask.execute();
        } else if (requestId == REJECT_LOAN) {
            rejectTask = new RejectLoanTask();
            rejectTask.setContext(getActivity());
            rejectTask.setUrl(getApiManager().getRejectLoanUrl(), getLoanActivity());
            rejectTask.setMethod("post");
            rejectTask.setHeaders(AppUtils.getHeaders(getActivity(),
                    SessionManager.getInstance(getActivity()).getAccessToken()));
            rejectTask.addPostParam("loan_id", getLoanHolder().getLoanId());
            // Sends the text that the reject dialog stored in LoanHolder just before starting this
            // request.
            rejectTask.addPostParam("remarks", getLoanHolder().getRemarks());
            rejectTask.execute();
        } else if (requestId == DISBURSE_LOAN) {
            // Posts only the loan id, with headers built from authToken. This task is a local
            // variable, so onDestroy cannot cancel it.
            DisburseTask task = new DisburseTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getDisburseUrl(), getLoanActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders(getActivity(),
                    SessionManager.getInstance(getActivity()).getAccessToken()));
            task.setHeaders(AppUtils.getHeaders(getActivity(), authToken));
            task.addPostParam("loan_id", getLoanHolder().getLoanId());
            task.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (holdingTask != null) holdingTask.cancelRequest();
        if (rejectTask != null) rejectTask.cancelRequest();
        if (deleteTask != null) deleteTask.cancelRequest();
        if (publishTask != null) publishTask.cancelRequest();
        if (messageTask != null) messageTask.cancelRequest();
        if (loanDetailTask != null) loanDetailTask.cancelRequest();
        if (infoTask != null) infoTask.cancelRequest();
        if (preloadTask != null) preloadTask.cancel(true);
    }

    /**
     * Handles the publish response. On the success code it toasts and pops the screen. On the
     * minimum-borrowers code it toasts the number required. Any other code is thrown into the
     * catch so the error toast is shown.
     */
    private class PublishLoanTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jr) {
            loadingView.hideLoading();
            String errorMessage = "";
            try {
                // The error message is worked out before the null check, so even a null response
                // has a message for the toast.
                errorMessage = AppUtils.getErrorMessage(getActivity(), jr);
                if (jr == null)
                    throw new Exception(errorMessage);
                if (!AppUtils.isValidResponse(jr, getActivity(), MyLoanDetailFragment.this)) {
                    return;
                }
                UpdateLoanStatus result = new GsonBuilder().create().fromJson(jr.body, UpdateLoanStatus.class);
                if (result.getStatusCode() == 16361) { // Update Successful
                    AppUtils.showToast(getActivity(), errorMessage);
                    getLoanActivity().onBackPressed();
                } else if (result.getStatusCode() == 16693) { // Less than minBorrowers
                    // For example, a noBorrower value of 3 gives "Minimum 3 Borrowers Required",
                    // and the screen stays open.
                    AppUtils.showToast(getActivity(), String.format("Minimum %s Borrowers Required", result.getResult().getNoBorrower()));
                } else throw new Exception(errorMessage);
            } catch (Exception e) {
                AppUtils.showToast(getActivity(), errorMessage);
            }
        }
    }

    private class RejectLoanTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jr) {
            loadingView.hideLoading();
            String errorMessage = "";
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), jr);
                if (jr == null)
                    throw new Exception(errorMessage);
                if (!AppUtils.isValidResponse(jr, getActivity(), MyLoanDetailFragment.this)) {
                    return;
                }
                // Only the status code this branch checks pops the screen. Any other code returns
                // quietly, with the loading view already hidden.
                ResponseStatusAndMessageModel result = new GsonBuilder().create().fromJson(jr.body, ResponseStatusAndMessageModel.class);
                if (result.getStatusCode() == 16260) {
                    getLoanActivity().onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(getActivity(), errorMessage);
            }
        }
    }

    /**
     * Runs without a loading indicator, and any exception is swallowed, so a failed balance lookup
     * leaves the rows unchanged.
     */
    private class HoldingAccountTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse jr) {
            try {
                if (!AppUtils.isValidResponse(jr, getActivity(), MyLoanDetailFragment.this)) return;
                HoldingAccountModel result = new GsonBuilder().create().fromJson(jr.body, HoldingAccountModel.class);

                if (result.getStatusCode().intValue() == 15008) { // Successful
                    // The first loan status's name is used, and it is replaced by its code when
                    // that code is "defaulted". If any lookup fails, statusName stays "", which
                    // does not contain "default", so the balance is still applied.
                    String statusName = "";
                    try {
                        if (loanDetail.getResult().getLoan().getStatus() != null) {
                            statusName = loanDetail.getResult().getLoanStatus().get(0).getStatusName();
                            try {
                                if (loanDetail.getResult().getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("defaulted"))
                                    statusName = loanDetail.getResult().getLoanStatus().get(0).getStatusCode();
                            } catch (Exception ex) {
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (!statusName.contains("default")) {
                        // The balance is taken from the first result entry and pushed into every
                        // row's holder reference. The response arrives after bindLoanDetail has
                        // returned, so detailAdapter is already set.
                        loanHolder.setBalance(result.getResult().get(0).getBalance().doubleValue());
                        for (int i = 0; i < detailAdapter.getCount(); i++) {
                            detailAdapter.getProject(i).setLoanProjectDetailFragModel(loanHolder);
                        }
                        detailAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private class DeleteLoanTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jr) {
            loadingView.hideLoading();
            String errorMessage = "";
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), jr);
                if (jr == null)
                    throw new Exception(errorMessage);
                if (!AppUtils.isValidResponse(jr, getActivity(), MyLoanDetailFragment.this)) {
                    return;
                }
                ResponseStatusAndMessageModel result = new GsonBuilder().create().fromJson(jr.body, ResponseStatusAndMessageModel.class);
                if (result.getStatusCode() == 16012) {
                    AppUtils.showToast(getActivity(), errorMessage);
                    getLoanActivity().onBackPressed();
                } else {
                    throw new Exception(errorMessage);
                }
            } catch (Exception e) {
                AppUtils.showToast(getActivity(), errorMessage);
            }
        }
    }


    /**
     * Gson model for the message response. result holds the message body, which is later passed to
     * WebFragment as HTML data.
     */
    public class StatusResponse {
        @SerializedName("status_code")
        @Expose
        private int statusCode;
        @SerializedName("result")
        @Expose
        private String result;

        public int getStatusCode() {
            return statusCode;
        }

        public String getResult() {
            return result;
        }
    }

    private class MessageTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jr) {
            try {
                if (jr != null) {
                    if (!AppUtils.isValidResponse(jr, getActivity(), MyLoanDetailFragment.this)) return;
                    StatusResponse result = new GsonBuilder().create().fromJson(jr.body, StatusResponse.class);
                    // Either accepted code fills the first row tagged POSITION_MESSAGE with a
                    // heading, the body and a new row type. That row comes from
                    // buildRejectedDetails or buildMessageDetails. With no such row, the adapter
                    // is only refreshed.
                    if (result.getStatusCode() == 16350 || result.getStatusCode() == 16002) {
                        for (int i = 0; i < detailItems.size(); i++) {
                            if (detailItems.get(i).getPosition() == POSITION_MESSAGE) {
                                detailItems.get(i).setMessage(getString(R.string.message_from_slide));
                                detailItems.get(i).setDetail(result.getResult());
                                detailItems.get(i).setType(2008);
                                break;
                            }
                        }
                        detailAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A null response puts up the loading view with a listener that reissues
                    // LOAD_MESSAGE. The hideLoading at the end of the method still runs after
                    // this.
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            startLoanRequest(LOAD_MESSAGE);
                        }
                    });
                }
            } catch (Exception e) {
                if (getActivity() == null) return;
                if (loadingView != null) {
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    if (!AppUtils.isEmpty("")) {
                        loadingView.setRetryEnabled(true);
                        loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                            @Override
                            public void onStartLoading() {
                                startLoanRequest(LOAD_MESSAGE);
                            }
                        });
                    }
                }
            }

            if (loadingView != null) loadingView.hideLoading();
        }
    }

    private class DisburseTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jr) {
            try {
                if (jr != null) {
                    loadingView.hideLoading();
                    if (!AppUtils.isValidResponse(jr, getActivity(), MyLoanDetailFragment.this))
                        return;
                    // Any parsed response shows the server message as a toast. Only the status
                    // code this branch checks goes back first.
                    LoanDisburseModel result = new GsonBuilder().create().fromJson(jr.body, LoanDisburseModel.class);
                    String message = result.getMessage();
                    if (result.getStatus_code() == 16681) {
                        getBaseActivity().onBackPressed();
                    }
                    Toast.makeText(getBaseActivity(), message, 0).show();
                }
            } catch (Exception e) {
                if (getActivity() == null) return;
                if (loadingView != null) loadingView.hideLoading();
            }
            if (loadingView != null) loadingView.hideLoading();
        }
    }

    /**
     * Loads the loan and rebuilds the whole screen from it. On the expected code it fetches the
     * admin fee types, stores the model in LoanHolder and binds it. Any other code, and any
     * exception thrown while binding, lands in the catch, which shows an error with a retry that
     * requests the detail again.
     */
    private class LoanDetailTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jr) {
            try {
                if (jr != null) {
                    if (!AppUtils.isValidResponse(jr, getActivity(), MyLoanDetailFragment.this))
                        return;

                    Gson gson = new GsonBuilder().create();
                    loanDetail = gson.fromJson(jr.body, LoanDetailModel.class);
                    if (loanDetail.getStatusCode().intValue() == 16002) {

                        loadAdminFeeTypes();
                        // The loanHolder field is used directly. It is already set because
                        // getLoanHolder ran when this request read the loan id.
                        loanHolder.setLoanDetail(loanDetail);
                        bindLoanDetail(loanDetail);
                    } else {
                        throw new Exception(getString(R.string.show_error));
                    }
                } else {
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            startLoanRequest(LOAD_LOAN_DETAIL);
                        }
                    });
                }
            } catch (Exception e) {
                if (getActivity() == null)
                    return;
                if (loadingView != null) {
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    loadingView.setRetryEnabled(true);
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            startLoanRequest(LOAD_LOAN_DETAIL);
                        }
                    });
                    // Returns before the hideLoading at the end so that the error text and the
                    // retry option stay on screen.
                    loadingView.showError("", AppUtils.getErrorMessage(getActivity(), jr));
                    return;
                }
            }
            if (loadingView != null) loadingView.hideLoading();
        }
    }

    /**
     * Looks for the fundraising_info entry, whose message is JSON with a "content" array, and
     * keeps its first string as HTML for the fundraise dialog. For example,
     * {"content":["<b>Info</b>"]} gives "<b>Info</b>". Rejected loans then chain LOAD_MESSAGE,
     * whether or not parsing worked.
     */
    private class InfoTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jr) {
            loadingView.hideLoading();
            try {
                if (!AppUtils.isValidResponse(jr, getActivity(), MyLoanDetailFragment.this)) return;
                InfoCommon result = new GsonBuilder().create().fromJson(jr.body, InfoCommon.class);
                if (result.getStatusCode().intValue() == 16322) {
                    for (com.obnomex.slide.agentapp.model.loan.myloan.infocommon.Result messageModel : result.getResult()) {
                        if (messageModel.getCode().equalsIgnoreCase("fundraising_info")) {
                            JSONArray jsonArray = new JSONObject(messageModel.getMessage()).getJSONArray("content");
                            fundraisingInfo = jsonArray.getString(0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // statusCode is already set here, because this request is only started from
            // bindLoanDetail after statusCode was assigned.
            if (statusCode.toLowerCase().contains("rejected") || statusCode.toLowerCase().contains("rejected_application"))
                startLoanRequest(LOAD_MESSAGE);
        }
    }

    /**
     * Rebuilds every row for the loan. It resolves the currency and country, reads the first
     * status entry into statusCode, remarks and readOnly, and picks the summary date text and
     * button labels by status. It then appends the status-specific rows, sets up the adapter and
     * click routing, and finally applies the enable and complete states.
     */
    private void bindLoanDetail(LoanDetailModel loanDetailModel) {
        detailItems = new ArrayList<>();
        ProjectDetails projectDetails = new ProjectDetails();
        projectDetails.setLoanID(loanDetailModel.getResult().getLoan().getLoanID());
        projectDetails.setTitle(loanDetailModel.getResult().getLoan().getLoanAlias());
        // A loan opened from a CreateLoanModel has an empty sector, so its category shows "-".
        if (!AppHelper.isEmpty(getLoanHolder().getLoanSector())) {
            projectDetails.setCategory(getLoanHolder().getLoanSector());
        } else {
            projectDetails.setCategory("-");
        }
        // A loan currency code that contains "-" is matched against each entry's combined code,
        // and any other code against the currency code. The first match wins. With no match,
        // countryCurrency keeps its previous value, null on the first bind, and the country lookup
        // below throws into LoanDetailTask's error path.
        for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrencies.getResult()) {
            if (loanDetailModel.getResult().getLoan().getCountryCurrencyCode().contains("-")) {
                if (result.getCode().equalsIgnoreCase(loanDetailModel.getResult().getLoan().getCountryCurrencyCode())) {
                    countryCurrency = result;
                    break;
                }
            } else {
                if (result.getCurrencyCode().equalsIgnoreCase(loanDetailModel.getResult().getLoan().getCountryCurrencyCode())) {
                    countryCurrency = result;
                    break;
                }
            }
        }
        for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {
            if (result.getCode().equalsIgnoreCase(countryCurrency.getCountryCode())) {
                countryListItem = result;
                break;
            }
        }
        // Only the first status entry is used. An empty status list throws from get(0), which
        // LoanDetailTask reports as a load error.
        if (loanDetailModel.getResult().getLoanStatus() != null)
            remarks = loanDetailModel.getResult().getLoanStatus().get(0).getRemarks();
        if (loanDetailModel.getResult().getLoanStatus() != null) {
            String loanStatus = loanDetailModel.getResult().getLoanStatus().get(0).getStatusName();
            statusCode = loanDetailModel.getResult().getLoanStatus().get(0).getStatusCode();

            if (isReadOnlyStatus(statusCode)) readOnly = true;
            else readOnly = false;

            try {
                // For example, "pending_disburse" becomes "Pending_disburse", then "Pending
                // disburse", and is then translated. An empty name makes substring throw, and the
                // summary status is then left unset.
                loanStatus = loanStatus.substring(0, 1).toUpperCase() + loanStatus.substring(1);
                loanStatus = loanStatus.replace("_", " ");
                loanStatus = AppUtils.translate(getActivity(), loanStatus);
                projectDetails.setStatus(loanStatus);
            } catch (Exception e) {

            }
        } else {
            projectDetails.setStatus("-");
            statusCode = "";
        }
        // The branches test lower-cased substrings in order, so the first match wins. For example,
        // "pending_disburse" lands in the pending branch, and "fundraising" reaches the final
        // else. An empty statusCode matches none and gets the plain date.
        if (statusCode.toLowerCase().contains("draft")) {
            submitButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
            if (loanDetailModel.getResult().getLoan().getCreatedAt() != null) {
                try {
                    // The date is converted from "yyyy-MM-dd HH:mm:ss" in AppConfig.timeZone to
                    // day, short month name and two-digit year. The branch is guarded by
                    // createdAt. If converting updatedAt throws, createdAt is used with the
                    // device's default time zone.
                    projectDetails.setDate(getString(R.string.created_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getUpdatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                } catch (Exception e) {
                    projectDetails.setDate(getString(R.string.created_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault().getID()), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                }
            } else {
                projectDetails.setDate(getString(R.string.created_on) + " " + "-");
            }
            try {
                if (loanDetailModel.getResult().getLoanBorrower() != null) {
                    // The person is the first borrower's user name. Any failure, such as an empty
                    // borrower list, falls back to the logged-in agent's name. A null borrower
                    // list leaves the person unset.
                    if (loanDetailModel.getResult().getLoanBorrower().get(0).getBorrower().getUser().getName() != null) {
                        projectDetails.setPerson(getString(R.string.by) + " " + loanDetailModel.getResult().getLoanBorrower().get(0).getBorrower().getUser().getName());
                    }
                }
            } catch (Exception e) {
                projectDetails.setPerson(getString(R.string.by) + " " + agentLogin.getResult().getUser().getName());
            }

        } else if (statusCode.toLowerCase().contains("reviewing")) {
            submitButton.setVisibility(View.VISIBLE);
            // These labels are the exact strings the button click handlers compare against, to
            // approve and to reject.
            submitButton.setText(getString(R.string.slide_status_approve));
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(getString(R.string.slide_status_reject));
            if (loanDetailModel.getResult().getLoan().getCreatedAt() != null) {
                try {
                    projectDetails.setDate(getString(R.string.submitted_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getUpdatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                } catch (Exception e) {
                    projectDetails.setDate(getString(R.string.submitted_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                }
            } else {
                projectDetails.setDate(getString(R.string.submitted_on) + " " + "-");
            }
            try {
                if (loanDetailModel.getResult().getLoanBorrower() != null) {
                    if (loanDetailModel.getResult().getLoanBorrower().get(0).getBorrower().getUser().getName() != null) {
                        projectDetails.setPerson(getString(R.string.by) + " " + loanDetailModel.getResult().getLoanBorrower().get(0).getBorrower().getUser().getName());
                    }
                }
            } catch (Exception e) {
                projectDetails.setPerson(getString(R.string.by) + " " + agentLogin.getResult().getUser().getName());
            }

        } else if (statusCode.toLowerCase().contains("approved")) {
            submitButton.setVisibility(View.VISIBLE);
            // The disburse label routes the submit button to showDisburseDialog, and there is no
            // secondary action.
            submitButton.setText(getString(R.string.disburse));
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.rounded_shape);
            secondaryButton.setVisibility(View.GONE);
            if (loanDetailModel.getResult().getLoan().getCreatedAt() != null) {
                try {
                    projectDetails.setDate(getString(R.string.submitted_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getUpdatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                } catch (Exception e) {
                    projectDetails.setDate(getString(R.string.submitted_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                }
            } else {
                projectDetails.setDate(getString(R.string.submitted_on) + " " + "-");
            }
            try {
                if (loanDetailModel.getResult().getLoanBorrower() != null) {
                    if (loanDetailModel.getResult().getLoanBorrower().get(0).getBorrower().getUser().getName() != null) {
                        projectDetails.setPerson(getString(R.string.by) + " " + loanDetailModel.getResult().getLoanBorrower().get(0).getBorrower().getUser().getName());
                    }
                }
            } catch (Exception e) {
                projectDetails.setPerson(getString(R.string.by) + " " + agentLogin.getResult().getUser().getName());
            }

        } else if (statusCode.toLowerCase().contains("pending") || statusCode.toLowerCase().contains("published") || statusCode.toLowerCase().contains("disbursed")) {
            if (loanDetailModel.getResult().getLoan().getCreatedAt() != null) {
                // Only the exact code pending_disburse fetches the holding account balance and
                // uses the "Fundraise successful on" prefix. A conversion failure here is not
                // caught, so it goes to LoanDetailTask's catch.
                if (statusCode.toLowerCase().equalsIgnoreCase("pending_disburse")) {
                    startLoanRequest(LOAD_HOLDING);

                    projectDetails.setDate("Fundraise successful on " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getUpdatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                } else {
                    try {
                        projectDetails.setDate(getString(R.string.submitted_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getUpdatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                    } catch (Exception e) {
                        projectDetails.setDate(getString(R.string.submitted_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault().getID()), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                    }
                }
            } else {
                projectDetails.setDate(getString(R.string.submitted_on) + " " + "-");
            }
        } else if (statusCode.toLowerCase().contains("rejected") || statusCode.toLowerCase().contains("rejected_application")) {
            // LOAD_INFO runs here, and its response then chains LOAD_MESSAGE to fill the rejection
            // message row.
            startLoanRequest(LOAD_INFO);
            if (loanDetailModel.getResult().getLoan().getCreatedAt() != null) {
                try {
                    projectDetails.setDate(getString(R.string.rejected_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getUpdatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                } catch (Exception e) {
                    projectDetails.setDate(getString(R.string.rejected_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                }
            } else {
                projectDetails.setDate(getString(R.string.rejected_on) + " " + "-");
            }
            submitButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
        } else {
            if (statusCode.toLowerCase().contains("fundraising")) {
                // The info request fills fundraisingInfo for the fundraise dialog. For this status
                // InfoTask does not go on to load a message.
                startLoanRequest(LOAD_INFO);
                if (loanDetailModel.getResult().getLoan().getCreatedAt() != null) {
                    try {
                        projectDetails.setDate(getString(R.string.started_fundraising_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getUpdatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                    } catch (Exception e) {
                        projectDetails.setDate(getString(R.string.started_fundraising_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                    }
                } else {
                    projectDetails.setDate(getString(R.string.started_fundraising_on) + " " + "-");
                }
            } else if (statusCode.toLowerCase().contains("completed")) {
                if (loanDetailModel.getResult().getLoan().getCreatedAt() != null) {
                    try {
                        projectDetails.setDate(getString(R.string.completed_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getUpdatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                    } catch (Exception e) {
                        projectDetails.setDate(getString(R.string.completed_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                    }
                } else {
                    projectDetails.setDate(getString(R.string.completed_on) + " " + "-");
                }
            } else if (statusCode.toLowerCase().contains("unsuccessful")) {
                if (loanDetailModel.getResult().getLoan().getCreatedAt() != null) {
                    try {
                        projectDetails.setDate(getString(R.string.fundraise_closed_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getUpdatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                    } catch (Exception e) {
                        projectDetails.setDate(getString(R.string.fundraise_closed_on) + " " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                    }
                } else {
                    projectDetails.setDate(getString(R.string.fundraise_closed_on) + " " + "-");
                }
            } else {
                if (loanDetailModel.getResult().getLoan().getCreatedAt() != null)
                    try {
                        projectDetails.setDate(AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getUpdatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                    } catch (Exception e) {
                        projectDetails.setDate(AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoan().getCreatedAt(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                    }
                else {
                    projectDetails.setDate("-");
                }
            }
        }

        // Every status shares these summary fields. Only pending_disburse gets the alternate
        // summary row type.
        projectDetails.setLoanProjectDetailFragModel(loanHolder);
        projectDetails.setThisCountryCurrency(countryCurrency);
        projectDetails.setPosition(POSITION_SUMMARY);

        if (!statusCode.toLowerCase().equalsIgnoreCase("pending_disburse")) {
            projectDetails.setType(2001);
        } else {
            projectDetails.setType(2011);
        }
        detailItems.add(projectDetails);
        // Rows follow the summary in this order: an optional group row when there is more than one
        // group member, then loan info, borrowers, loan term and terms. Rejected statuses add the
        // rejection message row before them.
        if (statusCode.toLowerCase().contains("draft") || statusCode.toLowerCase().contains("reviewing")) {
            if (loanDetailModel.getResult().getLoan().getGroupMember() > 1) {
                detailItems.add(buildGroupLoanDetails());
            }
            detailItems.add(buildLoanInfoDetails());
            detailItems.add(buildBorrowersDetails());
            detailItems.add(buildLoanTermDetails());
            detailItems.add(buildTncDetails());
        } else if (statusCode.toLowerCase().equalsIgnoreCase("rejected")) {
            if (loanDetailModel.getResult().getLoan().getGroupMember() > 1) {
                detailItems.add(buildGroupLoanDetails());
            }
            // The reapply label matches neither approve nor disburse, so tapping it takes the
            // submit confirmation and sends PUBLISH_LOAN.
            submitButton.setText(getString(R.string.reapply));
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.rounded_shape);
            detailItems.add(buildRejectedDetails());
            detailItems.add(buildLoanInfoDetails());
            detailItems.add(buildBorrowersDetails());
            detailItems.add(buildLoanTermDetails());
            detailItems.add(buildTncDetails());
        } else if (statusCode.toLowerCase().equalsIgnoreCase("rejected_application")) {
            if (loanDetailModel.getResult().getLoan().getGroupMember() > 1) {
                detailItems.add(buildGroupLoanDetails());
            }
            submitButton.setText(getString(R.string.reapply));
            detailItems.add(buildRejectedDetails());
            detailItems.add(buildLoanInfoDetails());
            detailItems.add(buildBorrowersDetails());
            detailItems.add(buildLoanTermDetails());
            detailItems.add(buildTncDetails());
        } else if (statusCode.toLowerCase().contains("pending") || statusCode.toLowerCase().contains("published") || statusCode.toLowerCase().contains("disbursed")) {
            // pending_disburse never gets the group row or the static pending message row, even
            // for group loans.
            if (loanDetailModel.getResult().getLoan().getGroupMember() > 1 && !statusCode.toLowerCase().equalsIgnoreCase("pending_disburse")) {
                detailItems.add(buildGroupLoanDetails());
                detailItems.add(buildMessageDetails(getString(R.string.message_pending_loan_status)));
            }
            detailItems.add(buildLoanInfoDetails());
            detailItems.add(buildBorrowersDetails());
            detailItems.add(buildLoanTermDetails());
            detailItems.add(buildTncDetails());
            try {
                if (loanDetailModel.getResult().getLoan().getGroupMember() > 1) {
                    // The list and the scroll content get fixed dp heights, converted to pixels
                    // with the display metrics. With a group row they are 820 and 1670, and
                    // without one 700 and 1550. Any failure, such as a detached activity, is
                    // ignored and the layout keeps its sizes.
                    listView.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(820, getActivity().getResources().getDisplayMetrics())));
                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1670, getActivity().getResources().getDisplayMetrics())));
                    contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1670, getActivity().getResources().getDisplayMetrics())));
                } else {
                    listView.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(700, getActivity().getResources().getDisplayMetrics())));
                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1550, getActivity().getResources().getDisplayMetrics())));
                    contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1550, getActivity().getResources().getDisplayMetrics())));
                }
                contentLayout.invalidate();
                scrollView.invalidate();
                rootView.invalidate();
            } catch (Exception e) {

            }
        } else if (statusCode.toLowerCase().contains("fundraising") || statusCode.toLowerCase().contains("current")) {
            // Fundraising and current loans show the fundraise progress row instead of a group
            // row, and always use the shorter fixed heights.
            detailItems.add(buildFundraiseDetails());
            detailItems.add(buildLoanInfoDetails());
            detailItems.add(buildBorrowersDetails());
            detailItems.add(buildLoanTermDetails());
            detailItems.add(buildTncDetails());
            try {
                listView.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(700, getActivity().getResources().getDisplayMetrics())));
                scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1550, getActivity().getResources().getDisplayMetrics())));
                contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1550, getActivity().getResources().getDisplayMetrics())));
                contentLayout.invalidate();
                scrollView.invalidate();
                rootView.invalidate();
            } catch (Exception e) {

            }
        } else if (statusCode.toLowerCase().contains("unsuccessful")) {
            // Unsuccessful loans show no terms row. The group row is placed before the fundraise
            // row.
            if (loanDetailModel.getResult().getLoan().getGroupMember() > 1) {
                detailItems.add(buildGroupLoanDetails());
            }
            detailItems.add(buildFundraiseDetails());
            detailItems.add(buildLoanInfoDetails());
            detailItems.add(buildBorrowersDetails());
            detailItems.add(buildLoanTermDetails());
            try {
                if (loanDetailModel.getResult().getLoan().getGroupMember() > 1) {
                    listView.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(820, getActivity().getResources().getDisplayMetrics())));
                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1670, getActivity().getResources().getDisplayMetrics())));
                    contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1670, getActivity().getResources().getDisplayMetrics())));
                } else {
                    listView.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(700, getActivity().getResources().getDisplayMetrics())));
                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1550, getActivity().getResources().getDisplayMetrics())));
                    contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1550, getActivity().getResources().getDisplayMetrics())));
                }
                contentLayout.invalidate();
                scrollView.invalidate();
                rootView.invalidate();
            } catch (Exception e) {

            }
        }

        try {
            // The submit button is only enabled when loan terms, loan information and every
            // borrower are fully filled and the terms flag is "1". Any null in the chain is
            // swallowed, and the button keeps its current state.
            if (loanDetailModel.getResult().getLoanTerm().getFullyFilled() && loanDetailModel.getResult().getLoanInformation().getFullyFilled() && areBorrowersFilled() && loanDetailModel.getResult().getLoan().getTncAccepted().equalsIgnoreCase("1")) {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.rounded_shape);
            }
        } catch (Exception e) {

        }
        detailAdapter = new LoanProjectAdapter(getActivity(), detailItems);
        // Opens the disbursement screen with the holder's balance, which stays 0 until
        // HoldingAccountTask has stored one.
        detailAdapter.setDisburseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoanDisbursementFragment fragment = new LoanDisbursementFragment();
                fragment.setCurrencyResult(countryCurrency);
                fragment.setLoanSummary(loanHolder);
                fragment.setParentFragment(navigator);
                fragment.setLoanDetailModel(loanDetailModel);
                fragment.setProjectBalance(loanHolder.getBalance());
                navigator.addFragment(fragment);
            }
        });
        // The cast holds for a list Gson parsed, because Gson builds ArrayList for List fields.
        detailAdapter.setBorrowers((ArrayList<LoanBorrower>) loanDetailModel.getResult().getLoanBorrower());

        listView.setAdapter(detailAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Routing uses the row's tag, not the clicked index. Rows without a tag handled
                // here, such as the summary or the group row, do nothing.
                switch (detailItems.get(position).getPosition()) {
                    case POSITION_FUNDRAISE: {
                        final BlurDialogFragment fundraiseDialog = BlurDialogFragment.newInstance(4, 5f, true, false);
                        fundraiseDialog.setTitle(getString(R.string.fundraise_details));
                        fundraiseDialog.setRatingMode(true);
                        fundraiseDialog.setIconResId(R.drawable.icn_loan_fundraising_period);
                        if (fundraisingInfo != null)
                            fundraiseDialog.setDescriptionSpanned(Html.fromHtml(fundraisingInfo));
                        fundraiseDialog.setButtonText(getString(R.string.button_ok));
                        fundraiseDialog.setPrimaryClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fundraiseDialog.dismiss();
                            }
                        });
                        fundraiseDialog.show(getFragmentManager(), "blur_sample");
                        break;
                    }

                    case POSITION_MESSAGE: {
                        // The message screen only opens once MessageTask has stored a body. Before
                        // that, a tap does nothing.
                        if (detailItems.get(position).getDetail() != null) {
                            final WebFragment webFragment = new WebFragment();
                            webFragment.setTitle2(getString(R.string.message_from_slide));
                            webFragment.setLoadMode(1);
                            webFragment.setHtmlData(detailItems.get(position).getDetail());
                            navigator.addFragment(webFragment);
                        }
                        break;
                    }

                    case POSITION_LOAN_INFO: {
                        // Finds the loan info row again by its tag. An enabled row, or any
                        // read-only loan, opens the form. Otherwise an info dialog explains what
                        // has to be completed first. The break leaves only the inner search loop.
                        for (int i = 0; i < detailItems.size(); i++) {
                            if (detailItems.get(i).getPosition() == POSITION_LOAN_INFO) {
                                if (!detailItems.get(i).isDisable() || readOnly) {
                                    final LoanFormFragment loanFormStep1 = new LoanFormFragment();
                                    loanFormStep1.setListener(navigator);
                                    loanFormStep1.setLoanDetail(loanDetailModel);
                                    // These four exact status codes open the form in view mode.
                                    // Whether it is read-only is decided separately by
                                    // isReadOnlyStatus.
                                    if (statusCode.equalsIgnoreCase("pending") || statusCode.equalsIgnoreCase("fundraising") || statusCode.equalsIgnoreCase("completed") || statusCode.equalsIgnoreCase("unsuccessful")) {
                                        loanFormStep1.setMode(LoanFormFragment.MODE_VIEW);
                                    }
                                    if (isReadOnlyStatus(statusCode)) loanFormStep1.setReadOnly(true);
                                    else loanFormStep1.setReadOnly(false);
                                    navigator.addFragment(loanFormStep1);
                                    break;
                                } else {
                                    final BlurDialogFragment infoDialog = BlurDialogFragment.newInstance(4, 5f, true, false);
                                    infoDialog.setTitle(getString(R.string.Info));
                                    infoDialog.setButtonText(getString(R.string.button_ok));
                                    infoDialog.setPrimaryClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            infoDialog.dismiss();
                                        }
                                    });
                                    infoDialog.setDescriptionSpanned(Html.fromHtml(getString(R.string.completion_borrower_is_required)));
                                    infoDialog.show(getFragmentManager(), "blur_sample");
                                }
                            }
                        }
                        break;
                    }

                    case POSITION_BORROWERS: {
                        // Exactly one borrower opens that borrower's detail screen. Any other
                        // count, including zero, opens the group screen. A null borrower list
                        // opens the login screen instead.
                        if (loanDetailModel.getResult().getLoanBorrower() != null) {
                            if (loanDetailModel.getResult().getLoanBorrower().size() == 1) {
                                BorrowerDetailsFragment borrowerDetailsFragment = new BorrowerDetailsFragment();
                                borrowerDetailsFragment.setNavigator(navigator);
                                borrowerDetailsFragment.setLoanDetail(loanDetailModel);
                                borrowerDetailsFragment.setMode(BorrowerDetailsFragment.MODE_VIEW);
                                if (isReadOnlyStatus(statusCode)) borrowerDetailsFragment.setReadOnly(true);
                                else borrowerDetailsFragment.setReadOnly(false);
                                navigator.addFragment(borrowerDetailsFragment);
                            } else {
                                GroupLoanProjectDetailFragment fragment = new GroupLoanProjectDetailFragment();
                                fragment.setNavigator(navigator);
                                fragment.setLoanDetailModel(loanDetailModel);
                                if (isReadOnlyStatus(statusCode)) fragment.setReadOnly(true);
                                else fragment.setReadOnly(false);
                                navigator.addFragment(fragment);
                            }
                        } else {
                            UserLoginFragment userLoginFragment = new UserLoginFragment();
                            userLoginFragment.setLoanCallback(navigator);
                            userLoginFragment.setCurrentAction(109);
                            userLoginFragment.setLoanDetail(loanDetailModel);
                            navigator.addFragment(userLoginFragment);
                        }
                        break;
                    }

                    case POSITION_LOAN_TERM: {
                        for (int i = 0; i < detailItems.size(); i++) {
                            if (detailItems.get(i).getPosition() == POSITION_LOAN_TERM) {
                                // Same gate as loan info. A disabled term row, which
                                // updateItemStates sets while loan information is incomplete,
                                // shows the information-required dialog.
                                if (!detailItems.get(i).isDisable() || readOnly) {
                                    final LoanDetailFragment2 loanTermsFragment = new LoanDetailFragment2();
                                    loanTermsFragment.setListener(navigator);
                                    loanTermsFragment.setLoanDetail(loanDetailModel);
                                    if (isReadOnlyStatus(statusCode)) loanTermsFragment.setShowCheckboxes(true);
                                    else loanTermsFragment.setShowCheckboxes(false);
                                    navigator.addFragment(loanTermsFragment);
                                    break;
                                } else {
                                    final BlurDialogFragment loanInfoDialog = BlurDialogFragment.newInstance(4, 5f, true, false);
                                    loanInfoDialog.setTitle(getString(R.string.Info));
                                    loanInfoDialog.setButtonText(getString(R.string.button_ok));
                                    loanInfoDialog.setPrimaryClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loanInfoDialog.dismiss();
                                        }
                                    });
                                    loanInfoDialog.setDescriptionSpanned(Html.fromHtml(getString(R.string.completion_loan_information_is_required)));
                                    loanInfoDialog.show(getFragmentManager(), "blur_sample");
                                }
                            }
                        }
                        break;
                    }

                    case POSITION_TNC: {
                        LoanTermsFragment tncFragment = new LoanTermsFragment();
                        tncFragment.setLoanDetail(loanDetailModel);
                        tncFragment.setListener(navigator);
                        try {
                            // A missing organizer or URL anywhere in the chain shows a toast and
                            // returns, so the terms screen is not opened.
                            tncFragment.setUrl(String.valueOf(loanDetailModel.getResult().getLoanOrganizer().getTermsAndConditionUrl().getUrl()));
                        } catch (Exception e) {
                            AppUtils.showToast(getActivity(), "Url not found!");
                            return;
                        }
                        if (isReadOnlyStatus(statusCode)) tncFragment.setHideBottom(true);
                        else tncFragment.setHideBottom(false);
                        navigator.addFragment(tncFragment);
                        break;
                    }

                    case POSITION_DOCUMENTS: {
                        LoanInvestorFragment loanInvestorFragment = new LoanInvestorFragment();
                        loanInvestorFragment.setListener(navigator);
                        loanInvestorFragment.setLoanDetailModel(loanDetailModel);
                        navigator.addFragment(loanInvestorFragment);
                        break;
                    }
                }
            }
        });
        // Runs last because it changes rows already in detailAdapter and then notifies it.
        updateItemStates();
    }

    /**
     * Reads the loanDetail field, not the argument passed to bindLoanDetail. LoanDetailTask sets
     * both to the same model before binding. A missing flag image in the chain throws out to
     * LoanDetailTask's error path.
     */
    public ProjectDetails buildGroupLoanDetails() {
        ProjectDetails projectDetails = new ProjectDetails();
        projectDetails.setType(2010);
        projectDetails.setThisCountryCurrency(countryCurrency);
        projectDetails.setTotalGroupLoanAmount(String.valueOf(loanDetail.getResult().getLoan().getGroupLoanAmount()));
        projectDetails.setTotalGroupRepaymentAmount(String.valueOf(loanDetail.getResult().getLoan().getGroupRepaymentAmount()));
        projectDetails.setFlagUrl(countryListItem.getFlagImageUrl().getUrl().getO());
        projectDetails.setLoanID(loanDetail.getResult().getLoan().getLoanID());
        return projectDetails;
    }

    /**
     * The row is marked complete only when the status is not unsuccessful, the terms are fully
     * filled and the loan is editable. For example, a filled draft shows complete, while a filled
     * fundraising loan does not, because it is read-only. A null terms block is ignored.
     */
    public ProjectDetails buildLoanTermDetails() {
        ProjectDetails projectDetails = new ProjectDetails();
        projectDetails.setType(2002);
        projectDetails.setTitle(getString(R.string.loan_term));
        projectDetails.setReadOnly(readOnly);
        projectDetails.setPosition(POSITION_LOAN_TERM);
        projectDetails.setLoanID(loanDetail.getResult().getLoan().getLoanID());
        try {
            if (!statusCode.equalsIgnoreCase("unsuccessful")) {
                if (loanDetail.getResult().getLoanTerm().getFullyFilled() && !readOnly) {
                    projectDetails.setCompleted(true);
                }
            }
        } catch (Exception e) {

        }
        return projectDetails;
    }

    /**
     * Uses the same completion rule as the loan term row, applied to the loan information block.
     */
    public ProjectDetails buildLoanInfoDetails() {
        ProjectDetails projectDetails = new ProjectDetails();
        projectDetails.setType(2002);
        projectDetails.setTitle(getString(R.string.loan_information));
        projectDetails.setReadOnly(readOnly);
        projectDetails.setPosition(POSITION_LOAN_INFO);
        projectDetails.setLoanID(loanDetail.getResult().getLoan().getLoanID());
        try {
            if (!statusCode.equalsIgnoreCase("unsuccessful")) {
                if (loanDetail.getResult().getLoanInformation().getFullyFilled() && !readOnly) {
                    projectDetails.setCompleted(true);
                }
            }
        } catch (Exception e) {

        }
        return projectDetails;
    }

    /**
     * Complete only when areBorrowersFilled is true for an editable loan that is not unsuccessful.
     */
    public ProjectDetails buildBorrowersDetails() {
        ProjectDetails projectDetails = new ProjectDetails();
        projectDetails.setType(2002);
        projectDetails.setTitle(getString(R.string.borrowers));
        projectDetails.setReadOnly(readOnly);
        projectDetails.setPosition(POSITION_BORROWERS);
        projectDetails.setLoanID(loanDetail.getResult().getLoan().getLoanID());
        try {
            if (!statusCode.equalsIgnoreCase("unsuccessful")) {
                if (areBorrowersFilled() && !readOnly) {
                    projectDetails.setCompleted(true);
                }
            }
        } catch (Exception e) {

        }
        return projectDetails;
    }

    /**
     * Complete only when the terms flag is exactly "1" (compared case-insensitively) for an
     * editable loan that is not unsuccessful.
     */
    public ProjectDetails buildTncDetails() {
        ProjectDetails projectDetails = new ProjectDetails();
        projectDetails.setType(2002);
        projectDetails.setTitle(getString(R.string.terms_and_conditions));
        projectDetails.setReadOnly(readOnly);
        projectDetails.setLoanID(loanDetail.getResult().getLoan().getLoanID());
        try {
            if (!statusCode.equalsIgnoreCase("unsuccessful")) {
                if (loanDetail.getResult().getLoan().getTncAccepted().equalsIgnoreCase("1") && !readOnly) {
                    projectDetails.setCompleted(true);
                }
            }
        } catch (Exception e) {

        }
        projectDetails.setPosition(POSITION_TNC);
        return projectDetails;
    }

    /**
     * Builds the progress row. For example, a loan amount of 1000 with 250 raised gives 750 to go
     * and 25% funded, and the progress bar gets the integer part of the formatted percentage. A
     * null raised amount becomes the text "null", parseDouble throws, and both texts fall back to
     * "0".
     */
    public ProjectDetails buildFundraiseDetails() {
        ProjectDetails projectDetails = new ProjectDetails();
        projectDetails.setType(2003);
        projectDetails.setPosition(POSITION_FUNDRAISE);
        projectDetails.setReadOnly(readOnly);
        projectDetails.setThisCountryCurrency(countryCurrency);
        projectDetails.setLoanID(loanDetail.getResult().getLoan().getLoanID());
        projectDetails.setAmount(AppUtils.formatAmount(countryCurrency, String.valueOf(loanDetail.getResult().getLoan().getFundraisedAmount())));
        Double percentFunded = 0d;
        String formattedPercent = null;
        try {
            if (!AppHelper.isEmpty(String.valueOf(loanDetail.getResult().getLoan().getFundraisedAmount()))) {
                Double numdecimal_change = (Double.parseDouble(String.valueOf(loanDetail.getResult().getLoan().getLoanAmount())) - Double.parseDouble(String.valueOf(loanDetail.getResult().getLoan().getFundraisedAmount())));
                projectDetails.setTextcurrencytogo(AppUtils.formatAmount(countryCurrency, String.valueOf(numdecimal_change)));
                double decimal_change = Double.parseDouble(String.valueOf(loanDetail.getResult().getLoan().getFundraisedAmount()));
                Double actual = Double.parseDouble(String.valueOf(loanDetail.getResult().getLoan().getLoanAmount()));
                percentFunded = (decimal_change / actual) * 100;
                formattedPercent = AppUtils.formatDecimal(percentFunded, 2);
                projectDetails.setTextfunded(formattedPercent + "%");
                projectDetails.setCurrentProgress((int) Double.parseDouble(formattedPercent));
            } else {
                projectDetails.setTextcurrencytogo("0");
                projectDetails.setTextfunded("0");
            }
        } catch (Exception e) {
            projectDetails.setTextcurrencytogo("0");
            projectDetails.setTextfunded("0");
        }
        try {
            // Days left come from the first status's expired date. A ParseException only prints,
            // leaving days left unset. Other failures set it to "0".
            String strExpiredDate = String.valueOf(loanDetail.getResult().getLoanStatus().get(0).getExpiredDate());
            if (!AppHelper.isEmpty(strExpiredDate)) {
                try {
                    projectDetails.setTextdayleft("" + AppHelper.daysUntil(strExpiredDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                projectDetails.setTextdayleft("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            projectDetails.setTextdayleft("0");
        }
        try {
            if (loanDetail.getResult().getLoanTerm() != null) {
                // The progress marker is the minimum raised percentage truncated to an int. A
                // missing terms block puts it at 0.
                if (loanDetail.getResult().getLoanTerm().getMinRaisedPercentage() != null) {
                    Double minRaisedPercentage = Double.valueOf(Double.parseDouble(String.valueOf(loanDetail.getResult().getLoanTerm().getMinRaisedPercentage())));
                    projectDetails.setProgresslimit(minRaisedPercentage.intValue());
                }
            } else {
                projectDetails.setProgresslimit(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Unsuccessful loans get a refund text built from the percentage worked out above and
            // the raised amount, which defaults to "0". Every other status shows the disbursement
            // date, taken from the expired date.
            if (statusCode.contains("unsuccessful")) {
                String fundraiseAmount = "0";
                if (loanDetail.getResult().getLoan().getFundraisedAmount() != null) {
                    fundraiseAmount = String.valueOf(loanDetail.getResult().getLoan().getFundraisedAmount());
                }
                projectDetails.setTextfundraised(getString(R.string.this_fundraise_is_unsuccessful_at) + " " + formattedPercent + "% " + "(" + AppUtils.formatAmount(countryCurrency, fundraiseAmount) + ")" + "\n" + getString(R.string.money_refunded_to_investors));
            } else {
                projectDetails.setTextfundraised(getString(R.string.disbursement_date) + ": " + AppHelper.reformatDateTime(AppUtils.convertTimeZone(loanDetail.getResult().getLoanStatus().get(0).getExpiredDate().toString(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
            }
        } catch (Exception e) {
            AppUtils.showError(getActivity(), e);
        }
        return projectDetails;
    }

    /**
     * Carries a static message and the message tag, so MessageTask could replace its content in
     * place.
     */
    public ProjectDetails buildMessageDetails(String message) {
        ProjectDetails projectDetails = new ProjectDetails();
        projectDetails.setType(2005);
        projectDetails.setTitle(getString(R.string.message_from_slide));
        projectDetails.setReadOnly(readOnly);
        projectDetails.setPosition(POSITION_MESSAGE);
        projectDetails.setLoanID(loanDetail.getResult().getLoan().getLoanID());
        projectDetails.setMessage(message);
        return projectDetails;
    }

    /**
     * A message-tagged row marked rejected and completed, which MessageTask later fills with the
     * server body. A null statusCode is caught and leaves the defaults.
     */
    public ProjectDetails buildRejectedDetails() {
        ProjectDetails projectDetails = new ProjectDetails();
        projectDetails.setType(2002);
        projectDetails.setTitle(getString(R.string.message_from_slide));
        projectDetails.setReadOnly(readOnly);
        projectDetails.setPosition(POSITION_MESSAGE);
        projectDetails.setLoanID(loanDetail.getResult().getLoan().getLoanID());
        try {
            if (!statusCode.equalsIgnoreCase("rejected") || !statusCode.equalsIgnoreCase("rejected_application")) {
                projectDetails.setStatus("rejected");
                projectDetails.setCompleted(true);
            }
        } catch (Exception e) {

        }
        return projectDetails;
    }

    /**
     * Returns true only when every borrower is fully filled, so an empty list gives true. A null
     * list or a null flag throws inside the try and gives false.
     */
    private boolean areBorrowersFilled() {
        try {
            for (LoanBorrower loanBorrower : loanDetail.getResult().getLoanBorrower()) {
                if (!loanBorrower.getFullyFilled()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * With more than one borrower, each section is enabled and marked complete by its own fill
     * flag, and loan terms stay disabled until the loan information is filled. Read-only loans
     * lose every complete mark. One borrower, or any exception such as a null borrower list, goes
     * to updateItemStatesFallback.
     */
    public void updateItemStates() {
        try {
            if (loanDetail.getResult().getLoanBorrower().size() > 1) {
                for (int i = 0; i < detailItems.size(); i++) {
                    if (detailItems.get(i).getPosition() == POSITION_BORROWERS) {
                        if (areBorrowersFilled()) {
                            detailItems.get(i).setDisable(false);
                            detailItems.get(i).setCompleted(true);
                        } else {
                            detailItems.get(i).setCompleted(false);
                            detailItems.get(i).setDisable(false);
                        }
                    } else if (detailItems.get(i).getPosition() == POSITION_LOAN_INFO) {
                        if (loanDetail.getResult().getLoanInformation().getFullyFilled()) {
                            detailItems.get(i).setDisable(false);
                            detailItems.get(i).setCompleted(true);
                        } else {
                            detailItems.get(i).setCompleted(false);
                            detailItems.get(i).setDisable(false);
                        }
                    } else if (detailItems.get(i).getPosition() == POSITION_LOAN_TERM) {
                        if (loanDetail.getResult().getLoanTerm().getFullyFilled()) {
                            detailItems.get(i).setDisable(false);
                            detailItems.get(i).setCompleted(true);
                        } else {
                            detailItems.get(i).setCompleted(false);
                            if (loanDetail.getResult().getLoanInformation().getFullyFilled()) {
                                detailItems.get(i).setDisable(false);
                            } else {
                                detailItems.get(i).setDisable(true);
                            }
                        }
                    }

                    if (readOnly) {
                        detailItems.get(i).setCompleted(false);
                    }
                }
                detailAdapter.notifyDataSetChanged();
            } else {
                updateItemStatesFallback();
            }

        } catch (Exception e) {
            updateItemStatesFallback();
        }
    }

    /**
     * Works in two passes, each with its own catch. The first sets the borrower and loan info rows
     * from the first borrower's fill flag. The second disables loan terms until the loan
     * information is filled. If a pass throws, its catch applies a conservative default, then the
     * adapter is refreshed.
     */
    public void updateItemStatesFallback() {
        try {
            // When the only borrower is incomplete, just the loan info row changes: it is enabled
            // for editable loans and marked incomplete.
            if (!loanDetail.getResult().getLoanBorrower().get(0).getFullyFilled()) {
                for (int i = 0; i < detailItems.size(); i++) {
                    if (detailItems.get(i).getPosition() == POSITION_LOAN_INFO) {
                        if (!readOnly)
                            detailItems.get(i).setDisable(false);
                        detailItems.get(i).setCompleted(false);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < detailItems.size(); i++) {
                    if (detailItems.get(i).getPosition() == POSITION_BORROWERS) {
                        detailItems.get(i).setDisable(false);
                        if (readOnly)
                            detailItems.get(i).setCompleted(false);
                        else
                            detailItems.get(i).setCompleted(true);
                    } else if (detailItems.get(i).getPosition() == POSITION_LOAN_INFO) {
                        detailItems.get(i).setDisable(false);
                        detailItems.get(i).setCompleted(false);
                    }
                }
            }
        } catch (Exception e) {
            try {
                for (int i = 0; i < detailItems.size(); i++) {
                    if (detailItems.get(i).getPosition() == POSITION_LOAN_INFO) {
                        if (!readOnly)
                            detailItems.get(i).setDisable(false);
                        detailItems.get(i).setCompleted(false);
                    } else if (detailItems.get(i).getPosition() == POSITION_BORROWERS) {
                        detailItems.get(i).setDisable(false);
                        detailItems.get(i).setCompleted(false);
                    }
                }
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception exx) {
                    AppUtils.showError(getActivity(), exx);
                    return;
                }
            }
        }
        try {
            // Incomplete loan information disables the loan terms row, but only for editable
            // loans. Complete information enables both rows and marks loan info complete unless
            // the loan is read-only.
            if (!loanDetail.getResult().getLoanInformation().getFullyFilled()) {
                for (int i = 0; i < detailItems.size(); i++) {
                    if (detailItems.get(i).getPosition() == POSITION_LOAN_TERM) {
                        if (!readOnly)
                            detailItems.get(i).setDisable(true);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < detailItems.size(); i++) {
                    if (detailItems.get(i).getPosition() == POSITION_LOAN_INFO) {
                        detailItems.get(i).setDisable(false);
                        if (readOnly)
                            detailItems.get(i).setCompleted(false);
                        else
                            detailItems.get(i).setCompleted(true);
                    } else if (detailItems.get(i).getPosition() == POSITION_LOAN_TERM) {
                        detailItems.get(i).setDisable(false);
                    }
                }
            }
        } catch (Exception e) {
            // If the information block cannot be read, loan terms are disabled and loan info is
            // left enabled and incomplete, whatever the borrower state is.
            try {
                for (int i = 0; i < detailItems.size(); i++) {
                    if (detailItems.get(i).getPosition() == POSITION_LOAN_TERM) {
                        detailItems.get(i).setDisable(true);
                    } else if (detailItems.get(i).getPosition() == POSITION_LOAN_INFO) {
                        try {
                            if (!loanDetail.getResult().getLoanBorrower().get(0).getFullyFilled()) {
                                detailItems.get(i).setDisable(false);
                                detailItems.get(i).setCompleted(false);
                            } else {
                                detailItems.get(i).setDisable(false);
                                detailItems.get(i).setCompleted(false);
                            }
                        } catch (Exception e2) {
                            detailItems.get(i).setDisable(false);
                            detailItems.get(i).setCompleted(false);
                        }
                    }
                }
            } catch (Exception exx) {
                exx.printStackTrace();
            }
        }
        try {
            detailAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppUtils.showError(getActivity(), e);
        }
    }

    // True when the loan in this status is shown read-only
    public boolean isReadOnlyStatus(String status) {
        // Matches are case-insensitive. "draft" and "reviewing" are editable, and "rejected" is
        // editable only for the one sourceId checked below. Everything else, including "" and
        // "fundraising", is read-only. A null status throws.
        if (status.equalsIgnoreCase("draft")) {
            return false;
        } else if (status.equalsIgnoreCase("rejected") && sourceId == 998802) {
            return false;
        }
        return !status.equalsIgnoreCase("reviewing");
    }

    /**
     * Each type's code "prepaid" gets the prepaid label and any other code gets the after-paid
     * label. The code becomes the item key, and each response appends to adminFeeTypes.
     */
    private class AdminFeeTypeTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jr) {
            loadingView.hideLoading();
            String errorMessage = "";
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), jr);
                if (jr == null)
                    throw new Exception(errorMessage);
                if (!AppUtils.isValidResponse(jr, getActivity(), MyLoanDetailFragment.this))
                    return;
                AdminFeeType result = new GsonBuilder().create().fromJson(jr.body, AdminFeeType.class);
                for (AdminFeeType.ResultBean item : result.getResult()) {
                    if (item.getCode().equalsIgnoreCase("prepaid")) { //prepaid
                        item.setDisplay_name(getBaseActivity().getString(R.string.prepaid));
                    } else { //after_paid
                        item.setDisplay_name(getBaseActivity().getString(R.string.after_paid));
                    }
                    adminFeeTypes.add(new ListItem(item.getCode(), item.getDisplay_name()));
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(getActivity(), errorMessage);
            }
        }
    }

    /**
     * On the status code this branch checks it goes back and then toasts the server message. Any
     * other code only toasts, and the screen stays open.
     */
    private class AdminFeeSetTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jr) {
            loadingView.hideLoading();
            String errorMessage = "";
            try {
                errorMessage = AppUtils.getErrorMessage(getActivity(), jr);
                if (jr == null)
                    throw new Exception(errorMessage);
                if (!AppUtils.isValidResponse(jr, getActivity(), MyLoanDetailFragment.this)) {
                    return;
                }
                AdminFeeSet result = new GsonBuilder().create().fromJson(jr.body, AdminFeeSet.class);
                if (result.getStatus_code() == 16729) {
                    getBaseActivity().onBackPressed();
                    Toast.makeText(getBaseActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getBaseActivity(), result.getMessage(), 0).show();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(getActivity(), errorMessage);
            }
        }
    }

    /**
     * Shared per fragment. It holds the source model for the loan id, the bound detail, the
     * holding-account balance and the reject remarks. The summary rows and
     * LoanDisbursementFragment are given this same instance, so a balance update shows up in both.
     */
    public class LoanHolder {
        private com.obnomex.slide.agentapp.model.loan.myloan.mylist.Result myLoanResult;
        private CreateLoanModel createLoanModel;
        private LoanDetailModel loanDetail;
        /**
         * Stays 0 until HoldingAccountTask stores a balance, and that only happens for
         * pending_disburse loans whose status is not defaulted.
         */
        private double balance = 0;
        private String remarks;

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getRemarks() {
            return remarks;
        }

        /**
         * A created loan takes precedence over a loan from the list. With neither one set,
         * requests send an empty loan id.
         */
        public String getLoanId() {
            if (createLoanModel != null) return createLoanModel.getResult().getId();
            else if (myLoanResult != null) return myLoanResult.getLoan().getId();
            return "";
        }

        /**
         * Loans from a CreateLoanModel always report an empty sector. Only the list result has
         * one.
         */
        public String getLoanSector() {
            if (createLoanModel != null) {
                return "";
            } else if (myLoanResult != null) {
                return myLoanResult.getLoan().getLoanSector();
            }
            return "";
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double amt) {
            balance = amt;
        }

        public void setCreateLoanModel(CreateLoanModel model) {
            createLoanModel = model;
        }

        public com.obnomex.slide.agentapp.model.loan.myloan.mylist.Result getMyLoanResult() {
            return myLoanResult;
        }

        public void setMyLoanResult(com.obnomex.slide.agentapp.model.loan.myloan.mylist.Result model) {
            myLoanResult = model;
        }

        public LoanDetailModel getLoanDetail() {
            return loanDetail;
        }

        public void setLoanDetail(LoanDetailModel loanDetail) {
            this.loanDetail = loanDetail;
        }
    }
}
