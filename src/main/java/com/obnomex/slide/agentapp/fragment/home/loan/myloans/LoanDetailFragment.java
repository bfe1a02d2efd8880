/*
 * Shows one loan's detail screen and opens each follow-on screen (repayment, schedule, statement,
 * profitability, rating, loan forms) through the navigator. Loading is a chain of requests. A
 * background step reads the currency and country lists from the session, then organizer attributes
 * are fetched, and a successful attribute response fetches the loan detail. That response fills
 * the header, statements and balances, starts the common-info request (which then starts the
 * profitability request) and builds the project item list. Results are kept in fields that later
 * click handlers read, so most handlers assume the loan detail has already arrived.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import cn.iwgang.countdownview.CountdownView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanProjectAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.ProjectDetailsAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.RepaymentScheduleAdapter2;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.GroupCircleImageView;
import com.obnomex.slide.agentapp.helper.ListViewInScrollView;
import com.obnomex.slide.agentapp.helper.ListViewParentScrollview;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.loan.ProjectDetails;
import com.obnomex.slide.agentapp.model.loan.myloan.createloan.CreateLoanModel;
import com.obnomex.slide.agentapp.model.loan.myloan.defaulted.DefaultedModel;
import com.obnomex.slide.agentapp.model.loan.myloan.holdingaccount.HoldingAccountModel;
import com.obnomex.slide.agentapp.model.loan.myloan.infocommon.InfoCommon;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanStatement;
import com.obnomex.slide.agentapp.model.loan.myloan.profitabilitydetail.ProfitabilityDetailsModel;
import com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate.ListRateBorrowerModel;
import com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate.ListRateBorrowerModel2;
import com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.saverate.RateBorrowerSaveModel;
import com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute.CommonAttributesModel;
import com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute.None;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * The holder's list item must be set through setLoanListItem before the view is created. The
 * organizer request, the group or single checks in click handlers and the loan-detail handler all
 * read getLoanHolder().getLoanListResult() and would throw without it. Each request type is
 * created fresh in requestData and kept in a field so onDestroy can cancel it.
 */
public class LoanDetailFragment extends SuperRootFragment {

    private int selectedIndex;

    //Interface
    private MyLoansTabFragment navigator;

    //Data
    private LoanDataHolder loanHolder;
    private RateSaveTask rateSaveTask;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Must be set before any click or response handling: every screen opened from here is pushed
     * through navigator.addFragment, and most of them also receive it as their listener or
     * callback.
     */
    public void setNavigator(MyLoansTabFragment navigator) {
        this.navigator = navigator;
    }

    private LoanProjectAdapter projectAdapter;
    /**
     * Each task field holds only the most recent request of its kind, because requestData replaces
     * it on every call. onDestroy cancels whatever each field holds at that moment. Both attribute
     * request types share commonAttributeTask.
     */
    private DefaultedTask saveRemarksTask;
    private InfoCommonTask infoCommonTask;
    private ProfitabilityTask profitabilityTask;
    private ListRateBorrowerTask listRateTask;
    private CommonAttributeTask commonAttributeTask;
    private HoldingAccountTask holdingAccountTask;
    private LoanDetailTask loanDetailTask;
    private CardView cardRepayment;
    private CardView cardBalance;

    /**
     * Country entry whose code equals the country code of currentCountryCurrency. It is found
     * after the loan detail arrives, and buildGroupSummaryItem needs it for the flag image URL.
     */
    private com.obnomex.slide.agentapp.model.countrylist.Result currentCountry;

    public void setLoanListItem(com.obnomex.slide.agentapp.model.loan.myloan.mylist.Result result) {
        getLoanHolder().setLoanResult(result);
    }

    /**
     * Creates the holder lazily, so setLoanListItem can be called before the view exists. The same
     * instance is handed on to the group repayment and rating screens as their loan summary or
     * source.
     */
    public LoanDataHolder getLoanHolder() {
        if (loanHolder == null) {
            loanHolder = new LoanDataHolder();
        }

        return loanHolder;
    }

    /**
     * Wraps the loan's identity, which can come from either of two sources. When a created-loan
     * model is present it takes precedence over the list item in both getters.
     */
    public class LoanDataHolder {

        private CreateLoanModel createLoanModel;
        private com.obnomex.slide.agentapp.model.loan.myloan.mylist.Result loanListResult;

        /**
         * With neither source set, the result is an empty string, and that value is then sent as
         * the loan_id query of the detail request and as the reference of the holding-account
         * request.
         */
        public String getLoanId() {
            if (createLoanModel != null) {
                return createLoanModel.getResult().getId();
            } else if (loanListResult != null) {
                return loanListResult.getLoan().getId();
            }

            return "";
        }

        /**
         * A created loan has no sector in this holder, so "N/A" is returned for it. Otherwise the
         * list item's sector is used. With no source an empty string is returned, which the detail
         * handler replaces with "-".
         */
        public String getLoanSector() {
            if (createLoanModel != null) {
                return "N/A";
            } else if (loanListResult != null) {
                return loanListResult.getLoan().getLoanSector();
            }

            return "";
        }

        public com.obnomex.slide.agentapp.model.loan.myloan.mylist.Result getLoanListResult() {
            return loanListResult;
        }

        public void setLoanResult(com.obnomex.slide.agentapp.model.loan.myloan.mylist.Result result) {
            this.loanListResult = result;
        }

    }

    //Views
    private View rootView;
    /**
     * Overlay shared by every task: each task shows it when its request starts. Error paths turn
     * it into a retry view whose start listener sends the failed request again.
     */
    private LoadingCompound loadingView;
    private ExpandedListView elvStatements;
    private ExpandedListView lvProfitability;
    private ExpandedListView lvProjects;
    /**
     * Used instead of elvStatements when an individual loan has seven or more statements.
     * initViews links it to scrollView so the nested list and the outer scroll view have
     * references to each other.
     */
    private ListViewInScrollView elvScroll;
    private ListViewParentScrollview scrollView;

    /**
     * Its label works as a mode switch. The loan-detail handler sets the text from the loan
     * status, and the click handler compares that text to decide between the default-loan dialog
     * and the statement screen.
     */
    private AppCompatButton btnViewStatement;
    private AppCompatButton btnPay, btnPayGroup;
    private AppCompatButton btnViewStatement2;
    private AppCompatButton btnGroupRateBorrower;

    private RelativeLayout rlRepaymentSchedule, rlProfitability;

    //View - Status
    private LinearLayout llStatusContainer;
    private TextView tvLoanName;
    private TextView tvLoanType;
    private TextView tvLoanStatus, tvGroupOutstanding;
    private TextView tvLoanDate;
    private ImageView ivImage;

    //Mid Section
    private TextView tvHoldingAccountAmount;
    private TextView tvRepaid;
    private TextView tvOutstanding;
    private TextView tvUpdated;
    private TextView tvNoData;
    private TextView tvViewStatement;


    private TextView tvProjectBalance;
    private TextView tvMember;

    private TextView tvNextRepaymentDate;
    private TextView tvNextRepaymentStatement;
    private TextView tvDaysLateText, tvDaysLateText2;

    private LinearLayout llRepaymentContainer;

    private GroupCircleImageView groupImageView;
    private SeekBar seekBarProgress;
    private CardView profitabilityContainer;
    private CountdownView countdownView;

    private TextView listLabel1;
    private TextView listLabel2;
    private TextView listLabel3;
    private TextView listLabel4;
    private TextView listLabel5;
    private TextView listLabel6;

    private TextView tvGroupHeaderTitle;
    private LinearLayout llGroupHeaderOne;
    private LinearLayout llGroupHeaderTwo;
    private CardView cardGroupLateContainer;
    private TextView tvDefaultDate;
    private TextView tvDaysLate;
    private View vDefaultDate;

    private LinearLayout llFooterTypeOne;
    private LinearLayout llFooterTypeTwo;

    //Layout
    private final int layoutRes = R.layout.loan_servicing_project_layout;

    /**
     * Rebuilt by buildProjectList on every detail load. The item click handler and both
     * updateItemStates methods look items up by the position tag each item carries, never by list
     * index.
     */
    private ArrayList<ProjectDetails> projectDetailsList;

    /**
     * Loaded from the session by ratingDialogTask before any request starts. The loan-detail
     * handler loops over it without a null check, so it must be loaded before that response
     * arrives.
     */
    private CountryCurrency countryCurrencyResponse;

    private CountryList countryListResponse;

    /**
     * Holds the last parsed response of either attribute request. It is passed to the group
     * project screen when a group loan's borrowers item is clicked.
     */
    private CommonAttributesModel commonAttributes;

    /**
     * Assigned by ProfitabilityTask whatever the response code, and read by populateProfitability
     * and the profitability click handler.
     */
    private ProfitabilityDetailsModel profitabilityModel;

    /**
     * Currency entry matched to the loan's currency code. It stays null until a match is found,
     * and is used by nearly every amount formatter and every child screen opened from here.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currentCountryCurrency;

    private LoanDetailModel loanDetailModel;

    /**
     * Set only in the group branch for late or successful statuses. In every other case it stays
     * at its default of 0 when passed to the repayment screens.
     */
    private double totalOutstanding;

    /**
     * Background step that reads the session's currency and country lists. It is created and
     * started once in onViewCreated, and cancelled in onDestroy.
     */
    private AppUtils.BackgroundTask ratingDialogTask;

    /**
     * Dialog state shared with requestData. rating and remarks are stored when the rating dialog
     * is confirmed and read by the rating save request. reason is stored from the default dialog
     * and sent as the remarks of the default request.
     */
    private float rating;
    private String reason;
    private String remarks;
    private String profitabilityInfo;
    private ArrayList<String> ratingTagIds;
    /**
     * Built from the attribute entries coded rating_tag. When the rating dialog is confirmed, the
     * dialog's adapter items replace this list so the save request can send only the selected
     * ones.
     */
    private ArrayList<RateBorrowerDialog.ReasonItem> ratingTags;

    /**
     * HTML strings wrapped in font tags, built only for group loans whose status contains late or
     * successful. Otherwise they stay null, and are handed to the group repayment and schedule
     * screens as they are.
     */
    private String dueDateText = null;
    private String repaymentCycleText = null;

    /**
     * Selectors for requestData. As its branches show, REQUEST_HOLDING_ACCOUNT_GET starts the
     * common-info task and REQUEST_LOAN_INFO starts the task that lists borrower ratings.
     */
    public final int REQUEST_LOAN_DETAIL = 100;
    public final int REQUEST_PROFITABILITY = 101;
    public final int REQUEST_SUBMIT_REMARKS = 102;
    public final int REQUEST_LOAN_INFO = 103;
    public final int REQUEST_RATING_SAVE = 104;
    public final int REQUEST_COMMON_ATTRIBUTE = 105;
    public final int REQUEST_HOLDING_ACCOUNT_GET = 106;
    public final int REQUEST_HOLDING_ACCOUNT_POST = 107;
    public final int REQUEST_ORGANIZER_ATTRIBUTE = 108;
    //Item
    private final int POSITION_LOAN_INFO = 1;
    /**
     * Tags set with setPosition on each item, which decide what a click opens. They are not list
     * indexes, because the summary and rating items placed in front of the fixed items vary with
     * the loan's status.
     */
    private final int POSITION_BORROWERS = 2;
    private final int POSITION_LOAN_TERM = 3;
    private final int POSITION_TERMS = 4;
    private final int POSITION_DOCUMENTS = 5;
    private final int POSITION_RATE_BORROWERS = 6;
    private final int POSITION_FUNDRAISE_INFO = 7;

    /**
     * Saved in onPause. While both are 0, a finished load shows the content from the top;
     * otherwise restoreScrollPosition returns the scroll view to these offsets.
     */
    public int scrollPosX = 0, scrollPosY = 0;

    public LoanDetailFragment() {
    }


    /**
     * Binds every view from rootView, so it must run after onCreateView has inflated the layout. A
     * failing lookup is caught and printed, which leaves the later fields null; the listeners set
     * in onViewCreated would then throw.
     */
    private void initViews() {
        try {
            //Setup toolbar and viewholders
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);

            loadingView = rootView.findViewById(R.id.ld);
            scrollView = rootView.findViewById(R.id.scrollview);

            elvScroll = rootView.findViewById(R.id.elvScroll);
            elvStatements = rootView.findViewById(R.id.elv);

            //Setup listview auto scroll
            elvScroll.setParentView(scrollView);
            // Both custom views receive a reference to each other here, before any adapter is set
            // on the nested list.
            scrollView.setGetListViewPos(elvScroll);

            lvProfitability = rootView.findViewById(R.id.lv);
            lvProjects = rootView.findViewById(R.id.lv2);
            seekBarProgress = rootView.findViewById(R.id.seekbar);
            btnViewStatement = rootView.findViewById(R.id.btnViewStatement);
            btnViewStatement2 = rootView.findViewById(R.id.btnViewStatement2);
            btnGroupRateBorrower = rootView.findViewById(R.id.btnGroupRateBorrower);
            btnPay = rootView.findViewById(R.id.btnPay);
            rlRepaymentSchedule = rootView.findViewById(R.id.repayment_schedule);
            rlProfitability = rootView.findViewById(R.id.RLProfitability);
            cardBalance = rootView.findViewById(R.id.containt_balance);
            cardRepayment = rootView.findViewById(R.id.cvRepayment);
            cardGroupLateContainer = rootView.findViewById(R.id.cvGroupLoanLateContainer);
            tvHoldingAccountAmount = rootView.findViewById(R.id.tvHoldAccLoan);
            tvRepaid = rootView.findViewById(R.id.tv_repaid);
            tvOutstanding = rootView.findViewById(R.id.tv_outstanding);
            tvLoanName = rootView.findViewById(R.id.tvName);
            tvLoanStatus = rootView.findViewById(R.id.tvStatus);
            tvLoanType = rootView.findViewById(R.id.tvType);
            tvLoanDate = rootView.findViewById(R.id.tvDate);
            groupImageView = rootView.findViewById(R.id.groupImageView);
            ivImage = rootView.findViewById(R.id.ivimg);
            tvUpdated = rootView.findViewById(R.id.tvUpdated);
            tvNoData = rootView.findViewById(R.id.tvNodata);
            tvViewStatement = rootView.findViewById(R.id.tvViewStatement);
            tvProjectBalance = rootView.findViewById(R.id.tvProjectBalance);
            tvMember = rootView.findViewById(R.id.tvMember);
            tvNextRepaymentDate = rootView.findViewById(R.id.tvNextRepaymentDate);
            tvNextRepaymentStatement = rootView.findViewById(R.id.tvNextRepaymentDateStatement);
            profitabilityContainer = rootView.findViewById(R.id.profitabilityContainer);
            countdownView = rootView.findViewById(R.id.cdv);
            btnPayGroup = rootView.findViewById(R.id.btnPayGroup);
            vDefaultDate = rootView.findViewById(R.id.vDefaultDate);
            tvDaysLateText = rootView.findViewById(R.id.tvDaysLateTxt);
            tvDaysLateText2 = rootView.findViewById(R.id.tvDaysLateTxt2);

            //Status
            llFooterTypeOne = rootView.findViewById(R.id.llFooterTypeOne);
            llFooterTypeTwo = rootView.findViewById(R.id.llFooterTypeTwo);
            llStatusContainer = rootView.findViewById(R.id.LLStatus);
            llRepaymentContainer = rootView.findViewById(R.id.llRepaymentContainer);

            listLabel1 = rootView.findViewById(R.id.tvList1);
            listLabel2 = rootView.findViewById(R.id.tvList2);
            listLabel3 = rootView.findViewById(R.id.tvList3);
            listLabel4 = rootView.findViewById(R.id.tvList4);
            listLabel5 = rootView.findViewById(R.id.tvList5);
            listLabel6 = rootView.findViewById(R.id.tvList6);
            tvGroupOutstanding = rootView.findViewById(R.id.tvGroupOutstandingPayment);
            tvGroupHeaderTitle = rootView.findViewById(R.id.tvGroupLoanHeaderTypeTwo1);
            tvDefaultDate = rootView.findViewById(R.id.tvDefaultDate);
            tvDaysLate = rootView.findViewById(R.id.tvDaysLate);
            llGroupHeaderOne = rootView.findViewById(R.id.llGroupLoanHeaderTypeOne);
            llGroupHeaderTwo = rootView.findViewById(R.id.llGroupLoanHeaderTypeTwo);

            ImageView ivArrow = rootView.findViewById(R.id.ivArrow);
            ivArrow.setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvProfitability)).setText(getString(R.string.profitability));

            // Placeholder amount. It is replaced either by the holding-account response or by the
            // balance that the loan-detail handler computes for defaulted loans.
            tvHoldingAccountAmount.setText("0.00");

            // Returning true consumes every touch event, so the seek bar only displays repayment
            // progress and the user cannot drag it.
            seekBarProgress.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only inflates the layout; views are bound later in onViewCreated. attachToRoot is false
        // because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(layoutRes, container, false);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Records the current scroll offsets when the fragment pauses, so the next completed load
        // can return to them. A scrollView that was never bound makes this throw, and the
        // exception is ignored.
        try {
            scrollPosX = scrollView.getScrollX();
            scrollPosY = scrollView.getScrollY();
        } catch (Exception ex) {
        }
    }

    /**
     * Shows loading, then posts to the scroll view's message queue so the runnable runs after any
     * pending layout. It waits a further 1250 ms, hides loading and scrolls to the saved offsets,
     * so the overlay covers the screen for that whole delay. Exceptions are ignored.
     */
    public void restoreScrollPosition() {
        try {
            loadingView.showLoading();

            if (scrollView != null) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingView != null)
                                    loadingView.hideLoading();
                                scrollView.scrollTo(scrollPosX, scrollPosY);
                            }
                        }, 1250);

                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come first, because every listener below is set on a field that initViews binds.
        initViews();

        // Opens the group repayment screen with values cached by the loan-detail handler:
        // currency, due texts, outstanding total and statement. If loanDetailModel is not loaded
        // yet, getResult throws and the exception is logged without navigating.
        btnPayGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GroupLoanRepaymentFragment loanRepaymentFragment = new GroupLoanRepaymentFragment();
                    loanRepaymentFragment.setCurrencyResult(currentCountryCurrency);
                    loanRepaymentFragment.setLoanSummary(loanHolder);
                    loanRepaymentFragment.setLoanDetail(loanDetailModel);
                    loanRepaymentFragment.setLoanCallback(navigator);
                    loanRepaymentFragment.setDueNote(repaymentCycleText);
                    loanRepaymentFragment.setDueDate(dueDateText);
                    loanRepaymentFragment.setTotalAmount(totalOutstanding);
                    loanRepaymentFragment.setStatement(loanDetailModel.getResult().getStatement());
                    navigator.addFragment(loanRepaymentFragment);

                } catch (Exception ex) {
                    AppUtils.logException(getActivity(), ex);
                }
            }
        });

        // Group rating entry point. It fetches the existing ratings first, and
        // ListRateBorrowerTask then picks which rating screen to open from that response.
        btnGroupRateBorrower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(REQUEST_LOAN_INFO);
            }
        });
        // Reads the currency and country lists off the main thread. Its completion starts the
        // organizer-attribute request, whose success in turn starts the loan-detail request. That
        // order ensures both lists are loaded before the loan-detail handler loops over them.
        ratingDialogTask = new AppUtils.BackgroundTask(getActivity());
        ratingDialogTask.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
            @Override
            public void onPreExecute() {
                loadingView.showLoading();
            }

            @Override
            public void doInBackground() {
                countryCurrencyResponse = SessionManager.getInstance(getActivity()).getCountryCurrency();
                countryListResponse = SessionManager.getInstance(getActivity()).getCountryList();
            }

            @Override
            public void onPostExecute() {
                requestData(REQUEST_ORGANIZER_ATTRIBUTE);
            }
        });
        AppUtils.executeTask(ratingDialogTask);

        rlRepaymentSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group versus single is decided by the list item's borrower count. More than one
                // opens the group schedule with the due texts and outstanding total. Otherwise the
                // single-loan schedule receives only the loan detail and the currency.
                if (getLoanHolder().getLoanListResult().getLoanBorrowers().size() > 1) {
                    GroupLoanRepayScheduleFragment repaymentScheduleFragment = new GroupLoanRepayScheduleFragment();
                    repaymentScheduleFragment.setActionListener(navigator);
                    repaymentScheduleFragment.setLoanDetail(loanDetailModel);
                    repaymentScheduleFragment.setCurrency(currentCountryCurrency);
                    repaymentScheduleFragment.setGroupCurrency(currentCountryCurrency);
                    repaymentScheduleFragment.setLoanDetail(loanDetailModel);
                    repaymentScheduleFragment.setDueNote(repaymentCycleText);
                    repaymentScheduleFragment.setDueDate(dueDateText);
                    repaymentScheduleFragment.setOutstandingAmount(totalOutstanding);
                    navigator.addFragment(repaymentScheduleFragment);
                } else {
                    LoanRepaymentScheduleFragment loanRepaymentScheduleFragment = new LoanRepaymentScheduleFragment();
                    loanRepaymentScheduleFragment.setListener(navigator);
                    loanRepaymentScheduleFragment.setLoanDetail(loanDetailModel);
                    loanRepaymentScheduleFragment.setCurrency(currentCountryCurrency);
                    navigator.addFragment(loanRepaymentScheduleFragment);
                }
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same group-or-single test as the schedule button. The group branch passes the
                // same values as the group pay button does, and logs any exception instead of
                // navigating.
                if (getLoanHolder().getLoanListResult().getLoanBorrowers().size() > 1) {
                    try {
                        GroupLoanRepaymentFragment loanRepaymentFragment = new GroupLoanRepaymentFragment();
                        loanRepaymentFragment.setCurrencyResult(currentCountryCurrency);
                        loanRepaymentFragment.setLoanSummary(loanHolder);
                        loanRepaymentFragment.setLoanDetail(loanDetailModel);
                        loanRepaymentFragment.setLoanCallback(navigator);
                        loanRepaymentFragment.setDueNote(repaymentCycleText);
                        loanRepaymentFragment.setDueDate(dueDateText);
                        loanRepaymentFragment.setTotalAmount(totalOutstanding);
                        loanRepaymentFragment.setStatement(loanDetailModel.getResult().getStatement());
                        navigator.addFragment(loanRepaymentFragment);

                    } catch (Exception ex) {
                        AppUtils.logException(getActivity(), ex);
                    }
                } else {
                    LoanRepaymentFragment loanRepaymentFragment = new LoanRepaymentFragment();
                    loanRepaymentFragment.setLoanDetail(loanDetailModel);
                    loanRepaymentFragment.setCurrentCurrency(currentCountryCurrency);
                    loanRepaymentFragment.setListener(navigator);
                    // Passes the first statement of the first borrower flagged isCurrent "1";
                    // without a flagged statement none is set. A null statement list shows a
                    // toast, yet the repayment screen still opens.
                    if (loanDetailModel.getResult().getLoanBorrower().get(0).getLoanStatements() != null) {
                        for (int i = 0; i < loanDetailModel.getResult().getLoanBorrower().get(0).getLoanStatements().size(); i++) {
                            if (loanDetailModel.getResult().getLoanBorrower().get(0).getLoanStatements().get(i).getIsCurrent().equalsIgnoreCase("1")) {
                                loanRepaymentFragment.setLoanStatement(loanDetailModel.getResult().getLoanBorrower().get(0).getLoanStatements().get(i));
                                break;
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_data_payment), Toast.LENGTH_SHORT).show();
                    }
                    navigator.addFragment(loanRepaymentFragment);
                }
            }
        });

        rlProfitability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfitabilityFragment profitabilityFragment = new ProfitabilityFragment();
                profitabilityFragment.setListener(navigator);
                profitabilityFragment.setLoanDetailModel(loanDetailModel);
                profitabilityFragment.setOrganizerCurrency(currentCountryCurrency);

                // Opens only once ProfitabilityTask has stored a model, even one with a
                // non-success code. Before any profitability response arrives, a toast is shown
                // instead.
                if (profitabilityModel != null) {
                    profitabilityFragment.setProfitabilityModel(profitabilityModel);
                    navigator.addFragment(profitabilityFragment);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_data_yet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Statement
        btnViewStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label set by the loan-detail handler picks the action. default_ (late
                // status, or a group loan in late or successful status) opens the default-loan
                // dialog. view_statement or view_summary opens the statement screen. Any other
                // label does nothing.
                if (btnViewStatement.getText().equals(getString(R.string.default_))) {
                    DefaultLoanDialog dialog = null;

                    try {
                        dialog = DefaultLoanDialog.newInstance(4, 5f, true, false);
                        try {
                            // Both comparisons sit inside the hyphen check, so this re-match only
                            // happens for hyphenated currency codes. Otherwise
                            // currentCountryCurrency keeps the value found during the loan-detail
                            // load.
                            for (com.obnomex.slide.agentapp.model.countrycurrency.Result resultCurrency : countryCurrencyResponse.getResult()) {
                                if (loanDetailModel.getResult().getLoan().getCountryCurrencyCode() != null) {
                                    if (loanDetailModel.getResult().getLoan().getCountryCurrencyCode().contains("-")) {
                                        if (resultCurrency.getCode().equalsIgnoreCase(loanDetailModel.getResult().getLoan().getCountryCurrencyCode())) {
                                            currentCountryCurrency = resultCurrency;
                                            break;
                                        }
                                        if (resultCurrency.getCurrencyCode().equalsIgnoreCase(loanDetailModel.getResult().getLoan().getCountryCurrencyCode())) {
                                            currentCountryCurrency = resultCurrency;
                                            break;
                                        }
                                    }
                                }
                            }

                            // Matches the country through the currency's country code. A null
                            // currentCountryCurrency throws here, the inner catch prints it, and
                            // the dialog still opens without an amount.
                            for (com.obnomex.slide.agentapp.model.countrylist.Result resultCountry : countryListResponse.getResult()) {
                                if (resultCountry.getCode().equalsIgnoreCase(currentCountryCurrency.getCountryCode())) {
                                    currentCountry = resultCountry;
                                    break;
                                }
                            }

                            // Only the last statement's total amount to pay is shown, because text
                            // is set only at the final index. Hyphenated codes are formatted with
                            // the currency's language and country codes, followed by the
                            // upper-cased currency code. An empty list leaves the amount unset.
                            if (loanDetailModel.getResult().getLoan().getCountryCurrencyCode().contains("-")) {
                                List<LoanStatement> statement = loanDetailModel.getResult().getLoanBorrower().get(0).getLoanStatements();

                                for (int i = 0; i < statement.size(); i++) {
                                    if (i == statement.size() - 1) {
                                        dialog.setAmountText(AppUtils.formatCurrency(currentCountryCurrency.getLanguageCode(), currentCountryCurrency.getCountryCode(), currentCountryCurrency.getCurrencyCode(), loanDetailModel.getResult().getLoanBorrower().get(0).getLoanStatements().get(i).getTotalAmountToPay()) + " " + currentCountryCurrency.getCurrencyCode().toUpperCase());
                                    }
                                }
                            } else {
                                // Non-hyphenated codes use a plain formatted number with the
                                // loan's raw currency code appended directly, with no space
                                // between them.
                                List<LoanStatement> statement = loanDetailModel.getResult().getLoanBorrower().get(0).getLoanStatements();
                                for (int i = 0; i < statement.size(); i++) {
                                    if (i == statement.size() - 1) {
                                        dialog.setAmountText(AppHelper.formatNumber(loanDetailModel.getResult().getLoanBorrower().get(0).getLoanStatements().get(i).getTotalAmountToPay()) + loanDetailModel.getResult().getLoan().getCountryCurrencyCode());
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The checkbox decides validation. When it is checked, the message must be
                        // non-empty and becomes reason. When it is unchecked, no validator is
                        // added and reason keeps its previous value, which is null if it was never
                        // set.
                        final DefaultLoanDialog finalDialog = dialog;
                        dialog.setConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Check form validation
                                com.throrinstudio.android.common.libs.validator.Validate fv = new com.throrinstudio.android.common.libs.validator.Validate(finalDialog.getMessageInput());
                                fv.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                                com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();

                                if (finalDialog.isConfirmChecked()) {
                                    formValidator.addValidates(fv);
                                }

                                if (formValidator.validate()) {
                                    if (finalDialog.isConfirmChecked()) {
                                        reason = finalDialog.getMessageInput().getText().toString();
                                    }

                                    finalDialog.dismiss();
                                    // The dialog is dismissed before sending. On success,
                                    // DefaultedTask then closes this whole screen.
                                    requestData(REQUEST_SUBMIT_REMARKS);
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.please_enter_leave_a_reason), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        dialog.show(getFragmentManager(), "blur_sample");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (btnViewStatement.getText().equals(getString(R.string.view_statement)) || btnViewStatement.getText().equals(getString(R.string.view_summary))) {
                    //Statement
                    LoanStatementFragment loanStatementFragment = new LoanStatementFragment();
                    loanStatementFragment.setListener(navigator);
                    loanStatementFragment.setLoanDetail(loanDetailModel);
                    navigator.addFragment(loanStatementFragment);
                }
            }
        });

        btnViewStatement2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to btnViewStatement, so both buttons share the same label-based choice
                // of action.
                btnViewStatement.performClick();
            }
        });


        // Always opens the statement screen, whatever label btnViewStatement currently shows.
        tvViewStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanStatementFragment loanStatementFragment = new LoanStatementFragment();
                loanStatementFragment.setListener(navigator);
                loanStatementFragment.setLoanDetail(loanDetailModel);
                navigator.addFragment(loanStatementFragment);
            }
        });
    }

    /**
     * Builds a new task of the given type, with headers built from the session access token,
     * starts it, and stores it in its field. Responses arrive in the task classes below, and
     * unknown types do nothing. Profitability, default remarks, common attributes, rating list and
     * rating save all read loanDetailModel, so they need the detail to be loaded first.
     */
    private void requestData(int requestType) {
        if (requestType == REQUEST_LOAN_DETAIL) {
            loanDetailTask = new LoanDetailTask();
            loanDetailTask.setContext(getActivity());
            loanDetailTask.setUrl(getApiManager().getLoanDetailUrl(), getLoanActivity());
            loanDetailTask.setMethod("get");
            loanDetailTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            // The id comes from the holder, so this works before loanDetailModel exists; it is
            // empty when the holder has no source.
            loanDetailTask.addQueryParam("loan_id", getLoanHolder().getLoanId());

            loanDetailTask.execute();
        } else if (requestType == REQUEST_HOLDING_ACCOUNT_POST) {
            holdingAccountTask = new HoldingAccountTask();
            holdingAccountTask.setContext(getActivity());
            holdingAccountTask.setUrl(getApiManager().getHoldingAccountUrl(), getLoanActivity());
            holdingAccountTask.setMethod("post");
            holdingAccountTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            // Requests the holding account whose reference is this loan's id, with the account
            // type fixed to loan.
            holdingAccountTask.addPostParam("reference_id", getLoanHolder().getLoanId());
            holdingAccountTask.addPostParam("holding_account_type", "loan");

            holdingAccountTask.execute();
        } else if (requestType == REQUEST_HOLDING_ACCOUNT_GET) {
            // This type runs the common-info task, not the holding-account task. Its handler
            // always goes on to request profitability afterwards.
            infoCommonTask = new InfoCommonTask();
            infoCommonTask.setContext(getActivity());
            infoCommonTask.setUrl(getApiManager().getInfoCommonUrl(), getLoanActivity());
            infoCommonTask.setMethod("get");
            infoCommonTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            infoCommonTask.execute();
        } else if (requestType == REQUEST_PROFITABILITY) {
            //Get profitability
            profitabilityTask = new ProfitabilityTask();
            profitabilityTask.setContext(getActivity());
            profitabilityTask.setUrl(getApiManager().getProfitabilityUrl(), getLoanActivity());
            profitabilityTask.setMethod("get");
            profitabilityTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            profitabilityTask.addQueryParam("loan_id", loanDetailModel.getResult().getLoan().getId());

            profitabilityTask.execute();
        } else if (requestType == REQUEST_SUBMIT_REMARKS) {
            saveRemarksTask = new DefaultedTask();
            saveRemarksTask.setContext(getActivity());
            saveRemarksTask.setUrl(getApiManager().getDefaultLoanUrl(), getLoanActivity());
            saveRemarksTask.setMethod("post");
            saveRemarksTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            saveRemarksTask.addPostParam("loan_id", loanDetailModel.getResult().getLoan().getId());
            // reason is null if the dialog was confirmed with the checkbox unchecked and no
            // earlier reason was stored.
            saveRemarksTask.addPostParam("remarks", reason);

            saveRemarksTask.execute();
        } else if (requestType == REQUEST_COMMON_ATTRIBUTE) {

            commonAttributeTask = new CommonAttributeTask();
            commonAttributeTask.setContext(getActivity());
            commonAttributeTask.setUrl(getApiManager().getCommonAttributeUrl(), getLoanActivity());
            commonAttributeTask.setMethod("get");

            // Uses the same cache name and duration value (60 * 24 = 1440) as the organizer
            // request. Here, though, the organizer id comes from loanDetailModel, and
            // refreshAfterSave stays false, so a success opens the rating dialog.
            commonAttributeTask.setCache(getLoanActivity(), true, "getCommonAttributeValueAll", 60 * 24);
            commonAttributeTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            commonAttributeTask.addQueryParam("loan_organizer_id", loanDetailModel.getResult().getLoanOrganizer().getId());

            commonAttributeTask.execute();
        } else if (requestType == REQUEST_ORGANIZER_ATTRIBUTE) {

            // Used for the first load. The organizer id comes from the list item because
            // loanDetailModel does not exist yet, and refreshAfterSave makes a successful response
            // request the loan detail.
            commonAttributeTask = new CommonAttributeTask();
            commonAttributeTask.setContext(getActivity());
            commonAttributeTask.setUrl(getApiManager().getCommonAttributeUrl(), getLoanActivity());
            commonAttributeTask.setMethod("get");

            commonAttributeTask.setCache(getLoanActivity(), true, "getCommonAttributeValueAll", 60 * 24);
            commonAttributeTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            commonAttributeTask.addQueryParam("loan_organizer_id", getLoanHolder().getLoanListResult().getLoanOrganizer().getId());
            commonAttributeTask.setRefreshAfterSave(true);


            commonAttributeTask.execute();
        } else if (requestType == REQUEST_LOAN_INFO) {
            listRateTask = new ListRateBorrowerTask();
            listRateTask.setContext(getActivity());
            listRateTask.setUrl(getApiManager().getListRateBorrowerUrl(), getLoanActivity());
            listRateTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            listRateTask.setMethod("get");

            listRateTask.addQueryParam("loan_id", loanDetailModel.getResult().getLoan().getId());
            listRateTask.execute();
        } else if (requestType == REQUEST_RATING_SAVE) {
            rateSaveTask = new RateSaveTask();
            rateSaveTask.setContext(getActivity());
            rateSaveTask.setUrl(getApiManager().getSaveRateBorrowerUrl(), getLoanActivity());
            rateSaveTask.setMethod("post");
            rateSaveTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));

            // rating is added through addParam, while every other field of this request goes
            // through addPostParam.
            rateSaveTask.addParam("rating", rating);
            rateSaveTask.addPostParam("remarks", remarks);
            // The rating refers to the first borrower. This request is only reached from the
            // rating dialog, which opens only for loans with a single borrower.
            rateSaveTask.addPostParam("reference_id", loanDetailModel.getResult().getLoanBorrower().get(0).getId());

            try {
                // Sends only the selected tags, each as an object with its key under id; two
                // selected keys a and b give [{"id":"a"},{"id":"b"}]. A null ratingTags or a JSON
                // error is logged, and the request then goes out without tags.
                JSONArray array = new JSONArray();
                for (RateBorrowerDialog.ReasonItem item : ratingTags) {
                    if (item.isSelected()) {
                        JSONObject obj = new JSONObject();
                        obj.put("id", item.getKey());
                        array.put(obj);
                    }
                }

                rateSaveTask.addPostParam("tags", array.toString());
            } catch (Exception ex) {
                AppUtils.logException(getActivity(), ex);
            }

            rateSaveTask.execute();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the latest request of each kind that is still referenced, and then the
        // background task that loads the session lists.
        super.onDestroy();

        if (rateSaveTask != null) {
            rateSaveTask.cancelRequest();
        }

        if (listRateTask != null) {
            listRateTask.cancelRequest();
        }

        if (commonAttributeTask != null) {
            commonAttributeTask.cancelRequest();
        }

        if (saveRemarksTask != null) {
            saveRemarksTask.cancelRequest();
        }

        if (profitabilityTask != null) {
            profitabilityTask.cancelRequest();
        }

        if (infoCommonTask != null) {
            infoCommonTask.cancelRequest();
        }

        if (holdingAccountTask != null) {
            holdingAccountTask.cancelRequest();
        }

        if (loanDetailTask != null) {
            loanDetailTask.cancelRequest();
        }

        if (ratingDialogTask != null) {
            ratingDialogTask.cancel(true);
        }
    }

    /**
     * Uses the ratingTags that CommonAttributeTask has just built. The first borrower's full name
     * and original-size image decorate the dialog. A failure while reading the name shows "-", and
     * a failure while reading the image clears it. The dialog is shown in the child fragment
     * manager.
     */
    private void showRatingDialog() {
        final RateBorrowerDialog dialog = RateBorrowerDialog.newInstance(4, 5f, true, false);
        dialog.setTitle(getString(R.string.how_was_the_experience));
        dialog.setButtonText(getString(R.string.submit));

        //Set data
        dialog.setReasons(ratingTags);

        try {
            if (AppHelper.isEmpty(String.valueOf(loanDetailModel.getResult().getLoanBorrower().get(0).getBorrower().getUser().getFullName()))) {

            } else {
                dialog.setIconText(loanDetailModel.getResult().getLoanBorrower().get(0).getBorrower().getUser().getFullName().toString());
            }

        } catch (Exception ex) {
            dialog.setIconText("-");
        }

        try {
            if (loanDetailModel.getResult().getLoanBorrower().get(0).getBorrower().getUser().getProfileImageUrl() != null) {
                dialog.setImageUrl(loanDetailModel.getResult().getLoanBorrower().get(0).getBorrower().getUser().getProfileImageUrl().getUrl().getO());
            }
        } catch (Exception ex) {
            dialog.setImageUrl(null);
        }

        //Check for empty data
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check form validation
                com.throrinstudio.android.common.libs.validator.Validate fv = new com.throrinstudio.android.common.libs.validator.Validate(dialog.getMessageInput());
                fv.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

                com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();
                formValidator.addValidates(fv);


                if (formValidator.validate()) {
                    //Set data
                    remarks = dialog.getMessageInput().getText().toString();
                    rating = dialog.getRatingBar().getStarCount();


                    if (remarks == null) {
                        Toast.makeText(getActivity(), getString(R.string.please_enter_leave_a_reason), Toast.LENGTH_SHORT).show();
                    } else {
                        //Request data
                        try {
                            // If reading the adapter fails, the previously built ratingTags are
                            // sent instead.
                            ratingTags = dialog.getAdapter().getItems();
                        } catch (Exception ex) {
                        }
                        dialog.dismiss();
                        requestData(REQUEST_RATING_SAVE);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.please_enter_leave_a_reason), Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.show(getChildFragmentManager(), "blur_sample");
    }

    /**
     * Runs after ProfitabilityTask has stored a success response. It fills four rows:
     * profitability percentage, interest (labelled revenue sharing in debug mode), fees and total
     * profit. It then reveals the content or restores the scroll position. An exception while
     * building the rows stops the list, but the reveal step at the end still runs.
     */
    private void populateProfitability() {
        try {
            try {
                if (profitabilityModel.getResult().getStatements() != null) {
                    // The first statement's due date is normalised, converted to
                    // AppConfig.timeZone and shown as dd MMM yy. Null statements or a conversion
                    // failure show "-" instead.
                    String dateUpdated = AppHelper.reformatDate(AppUtils.convertTimeZone(AppUtils.normalizeDate(profitabilityModel.getResult().getStatements().get(0).getDueDate()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy");
                    tvUpdated.setText(getString(R.string.updated) + " " + dateUpdated);
                } else {
                    tvUpdated.setText(getString(R.string.updated) + " - ");
                }
            } catch (Exception ex) {
                tvUpdated.setText(getString(R.string.updated) + " - ");
            }

            final ArrayList<ProjectDetails> projects = new ArrayList<>();

            ProjectDetails profitability = new ProjectDetails();
            profitability.setType(2004);
            profitability.setTitle(getString(R.string.profitability));
            profitability.setStatus("profitability");
            // A null profitability shows 0.00%. A non-null value is formatted to two decimals with
            // a % sign appended.
            profitability.setAmount(profitabilityModel.getResult().getSummary().getProfitability() != null ? String.valueOf(profitabilityModel.getResult().getSummary().getProfitability()).split("\\.")[1].equalsIgnoreCase("00") ? AppUtils.formatDecimal(String.valueOf(profitabilityModel.getResult().getSummary().getProfitability()), 2) + "%" : AppUtils.formatDecimal(String.valueOf(profitabilityModel.getResult().getSummary().getProfitability()), 2) + "%" : "0.00%");
            profitability.setThisCountryCurrency(currentCountryCurrency);
            profitability.setCompleted(true);
            projects.add(profitability);

            ProjectDetails details = new ProjectDetails();
            details.setType(2002);
            if (AppConfig.debugMode) {
                details.setTitle(getString(R.string.revenue_sharing));
            } else {
                details.setTitle(getString(R.string.interest));
            }

            if (profitabilityModel.getResult().getSummary().getInterest() != null) {
                details.setAmount(AppUtils.formatDecimal(String.valueOf(profitabilityModel.getResult().getSummary().getInterest()), 2));
            } else {
                details.setAmount(AppUtils.formatDecimal(String.valueOf("0"), 2));
            }

            details.setThisCountryCurrency(currentCountryCurrency);
            projects.add(details);

            ProjectDetails details2 = new ProjectDetails();
            details2.setType(2002);
            details2.setTitle(getString(R.string.fees));

            details2.setAmount(AppUtils.formatDecimal(String.valueOf(profitabilityModel.getResult().getSummary().getServiceFee()), 2));
            details2.setThisCountryCurrency(currentCountryCurrency);
            projects.add(details2);

            // Total profit is interest + service fee. For example, 150.5 and 20 give "170.50". A
            // null value counts as 0.
            Double totalProfitability = 0d;
            try {
                totalProfitability = (profitabilityModel.getResult().getSummary().getInterest() != null ? Double.valueOf(String.valueOf(profitabilityModel.getResult().getSummary().getInterest())) : 0d) + (profitabilityModel.getResult().getSummary().getServiceFee() != null ? Double.valueOf(String.valueOf(profitabilityModel.getResult().getSummary().getServiceFee())) : 0d);
            } catch (Exception ex) {
            }

            ProjectDetails details3 = new ProjectDetails();
            details3.setType(2004);
            // The row title carries the currency code in brackets, so a null
            // currentCountryCurrency throws at this point and abandons the whole list.
            details3.setTitle(getString(R.string.total_profit) + " (" + currentCountryCurrency.getCurrencyCode() + ")");

            details3.setAmount(AppUtils.formatDecimal(String.valueOf(totalProfitability), 2));
            details3.setThisCountryCurrency(currentCountryCurrency);
            projects.add(details3);

            final ProjectDetailsAdapter adapter = new ProjectDetailsAdapter(getActivity(), projects);
            lvProfitability.setAdapter(adapter);
            lvProfitability.setDividerHeight(0);

            // Only the row whose status is profitability reacts to clicks. It opens an HTML info
            // dialog once InfoCommonTask has stored profitabilityInfo, and does nothing before
            // that.
            lvProfitability.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (projects.get(position).getStatus() != null && projects.get(position).getStatus().equalsIgnoreCase("profitability")) {
                            //Prompt info
                            final BlurDialogFragment dialog = BlurDialogFragment.newInstance(4, 5f, true, false);
                            dialog.setTitle(getString(R.string.profitability));
                            dialog.setButtonText(getString(R.string.button_ok));
                            dialog.setPrimaryClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            if (profitabilityInfo != null) {
                                dialog.setDescriptionSpanned(Html.fromHtml(profitabilityInfo));
                                dialog.show(getFragmentManager(), "blur_sample");
                            }
                        }
                    } catch (Exception ex) {
                        AppUtils.logException(getActivity(), ex);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Placed outside the try, so the screen is revealed even when building the rows failed.
        if (scrollPosX == 0 && scrollPosY == 0) {
            AppUtils.showContent(scrollView, loadingView);
        } else {
            restoreScrollPosition();
        }
    }

    /**
     * Sets readOnly from the loan status, then builds items in a fixed order: an unsuccessful
     * summary, a group summary and a rate-borrowers entry, each only when the status calls for it,
     * followed always by loan info, borrowers, loan term and terms. A completed group loan, for
     * example, gives rate borrowers, loan info, borrowers, loan term and terms.
     */
    private void buildProjectList(LoanDetailModel loanDetailModel) {
        try {
            projectDetailsList = new ArrayList<>();

            String status = loanDetailModel.getResult().getLoan().getStatus();

            // Only draft, reviewing and rejected loans stay editable. Any other status sets
            // readOnly, which the item builders copy into the items and which suppresses their
            // completed marks.
            if (status.equalsIgnoreCase("draft") || status.equalsIgnoreCase("reviewing") || status.equalsIgnoreCase("rejected")) {
            } else {
                readOnly = true;
            }

            if (status.equalsIgnoreCase("unsuccessful")) {
                projectDetailsList.add(buildUnsuccessfulItem());
            }

            //Add group loan info item
            if (loanDetailModel.getResult().getLoan().getGroupMember() > 1) {
                // The group summary is added only for loans with more than one group member that
                // are not completed and whose status contains neither default nor unsuccessful.
                if (!status.equalsIgnoreCase("completed")) {
                    if (!status.contains("default") && !status.contains("unsuccessful")) {
                        ProjectDetails details = buildGroupSummaryItem();
                        projectDetailsList.add(details);
                    }

                }
            }

            // contains matches any status with default in its text, so defaulted loans get the
            // rate-borrowers entry as well as completed ones.
            if (status.equalsIgnoreCase("completed") || status.contains("default")) {
                projectDetailsList.add(buildRateBorrowersItem());
            }

            projectDetailsList.add(buildLoanInfoItem());
            projectDetailsList.add(buildBorrowersItem());
            projectDetailsList.add(buildLoanTermItem());
            projectDetailsList.add(buildTermsItem());

            // Sets the enabled and completed flags on the items, which the adapter created next
            // then receives through the same list.
            updateItemStates();

            projectAdapter = new LoanProjectAdapter(getActivity(), projectDetailsList);
            projectAdapter.setBorrowers((ArrayList<LoanBorrower>) loanDetailModel.getResult().getLoanBorrower());

            lvProjects.setAdapter(projectAdapter);

            // status and the loanDetailModel parameter are captured here, so each click uses the
            // values from the build that created this listener.
            lvProjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //Position click
                    switch (projectDetailsList.get(position).getPosition()) {
                        case POSITION_DOCUMENTS:
                            LoanFormFragment checkListFragment = new LoanFormFragment();
                            checkListFragment.setListener(navigator);
                            checkListFragment.setLoanDetail(loanDetailModel);

                            navigator.addFragment(checkListFragment);
                            break;
                        case POSITION_LOAN_TERM:

                            // Looks for the item carrying this tag and acts on its disabled flag.
                            // If enabled, the loan terms screen opens, with its bottom part hidden
                            // outside editable statuses. If disabled, an info dialog asks for loan
                            // information to be completed first.
                            for (int x = 0; x < projectDetailsList.size(); x++) {
                                if (projectDetailsList.get(x).getPosition() == POSITION_LOAN_TERM) {
                                    if (!projectDetailsList.get(x).isDisable()) {
                                        //Proceed
                                        LoanTermsFragment loanTermsFragment = new LoanTermsFragment();
                                        loanTermsFragment.setListener(navigator);
                                        loanTermsFragment.setLoanDetail(loanDetailModel);

                                        if (!status.equalsIgnoreCase("draft") && !status.equalsIgnoreCase("reviewing") && !status.equalsIgnoreCase("rejected")) {
                                            loanTermsFragment.setHideBottom(true);
                                        }
                                        navigator.addFragment(loanTermsFragment);
                                        break;
                                    } else {
                                        //Fields not filled

                                        final BlurDialogFragment dialog = BlurDialogFragment.newInstance(4, 5f, true, false);
                                        dialog.setTitle(getString(R.string.Info));
                                        dialog.setButtonText(getString(R.string.button_ok));
                                        dialog.setPrimaryClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });

                                        dialog.setDescriptionSpanned(Html.fromHtml(getString(R.string.completion_loan_information_is_required)));
                                        dialog.show(getFragmentManager(), "blur_sample");

                                    }
                                }
                            }


                            break;
                        // If enabled, the loan information screen opens in view mode for pending,
                        // fundraising, completed or unsuccessful loans, and read-only outside
                        // draft, reviewing and rejected. If disabled, it shows the same info
                        // dialog as the loan term item.
                        case POSITION_LOAN_INFO:

                            for (int x = 0; x < projectDetailsList.size(); x++) {
                                if (projectDetailsList.get(x).getPosition() == POSITION_LOAN_INFO) {
                                    if (!projectDetailsList.get(x).isDisable()) {
                                        //Proceed
                                        LoanInvestorFragment loanInvestorFragment = new LoanInvestorFragment();
                                        loanInvestorFragment.setListener(navigator);
                                        loanInvestorFragment.setLoanDetailModel(loanDetailModel);

                                        if (status.equalsIgnoreCase("pending") || status.equalsIgnoreCase("fundraising") || status.equalsIgnoreCase("completed") || status.equalsIgnoreCase("unsuccessful")) {
                                            loanInvestorFragment.setMode(LoanInvestorFragment.MODE_VIEW);
                                        }

                                        if (!status.equalsIgnoreCase("draft") && !status.equalsIgnoreCase("reviewing") && !status.equalsIgnoreCase("rejected")) {
                                            loanInvestorFragment.setReadOnly(true);
                                        }
                                        navigator.addFragment(loanInvestorFragment);
                                        break;
                                    } else {
                                        //Fields not filled

                                        final BlurDialogFragment dialog = BlurDialogFragment.newInstance(4, 5f, true, false);
                                        dialog.setTitle(getString(R.string.Info));
                                        dialog.setButtonText(getString(R.string.button_ok));
                                        dialog.setPrimaryClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });

                                        dialog.setDescriptionSpanned(Html.fromHtml(getString(R.string.completion_loan_information_is_required)));
                                        dialog.show(getFragmentManager(), "blur_sample");
                                    }
                                }
                            }

                            break;
                        // Same entry point as the group rate button: the existing ratings are
                        // fetched first.
                        case POSITION_RATE_BORROWERS:
                            requestData(REQUEST_LOAN_INFO);
                            break;
                        // Exactly one borrower opens that borrower's details, always in view mode.
                        // Any other count opens the group list, which receives the attributes
                        // loaded earlier and the current readOnly flag.
                        case POSITION_BORROWERS:
                            if (loanDetailModel.getResult().getLoanBorrower().size() == 1) {
                                //Proceed
                                BorrowerDetailsFragment borrowerDetailsFragment = new BorrowerDetailsFragment();
                                borrowerDetailsFragment.setNavigator(navigator);
                                borrowerDetailsFragment.setLoanDetail(loanDetailModel);

                                borrowerDetailsFragment.setMode(BorrowerDetailsFragment.MODE_VIEW);

                                if (!status.equalsIgnoreCase("draft") && !status.equalsIgnoreCase("reviewing") && !status.equalsIgnoreCase("rejected")) {
                                    borrowerDetailsFragment.setReadOnly(true);
                                }
                                navigator.addFragment(borrowerDetailsFragment);

                            } else {
                                //Group Project List
                                GroupLoanProjectDetailFragment groupLoanProjectDetailFragment = new GroupLoanProjectDetailFragment();
                                groupLoanProjectDetailFragment.setNavigator(navigator);
                                groupLoanProjectDetailFragment.setLoanDetailModel(loanDetailModel);
                                groupLoanProjectDetailFragment.setCommonAttributes(commonAttributes);
                                groupLoanProjectDetailFragment.setReadOnly(readOnly);
                                navigator.addFragment(groupLoanProjectDetailFragment);
                            }

                            break;
                        // The organizer's terms URL object is turned into text with
                        // String.valueOf. The bottom part is hidden outside editable statuses, as
                        // for the loan term screen.
                        case POSITION_TERMS:
                            //Proceed
                            LoanTermsFragment termsConditionsFragment = new LoanTermsFragment();
                            termsConditionsFragment.setLoanDetail(loanDetailModel);
                            termsConditionsFragment.setListener(navigator);
                            termsConditionsFragment.setUrl(String.valueOf(loanDetailModel.getResult().getLoanOrganizer().getTermsAndConditionUrl().getUrl()));

                            if (!status.equalsIgnoreCase("draft") && !status.equalsIgnoreCase("reviewing") && !status.equalsIgnoreCase("rejected")) {
                                termsConditionsFragment.setHideBottom(true);
                            }
                            navigator.addFragment(termsConditionsFragment);
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception ex) {
            // Any failure leaves the list built only up to the failing step and just hides the
            // loading overlay.
            loadingView.hideLoading();
        }
    }

    /**
     * Set by buildProjectList. The build methods copy it into each item and use it to withhold
     * completed marks, and the group project screen receives it directly.
     */
    private boolean readOnly;

    /**
     * Reads currentCountry for the flag image, so it must run after the loan-detail handler has
     * matched a country. A null currentCountry throws into the catch of buildProjectList.
     */
    public ProjectDetails buildGroupSummaryItem() {
        ProjectDetails details = new ProjectDetails();

        details.setType(2010);
        details.setThisCountryCurrency(currentCountryCurrency);
        details.setTotalGroupLoanAmount(String.valueOf(loanDetailModel.getResult().getLoan().getGroupLoanAmount()));
        details.setTotalGroupRepaymentAmount(String.valueOf(loanDetailModel.getResult().getLoan().getGroupRepaymentAmount()));
        details.setFlagUrl(currentCountry.getFlagImageUrl().getUrl().getO());
        details.setLoanID(loanDetailModel.getResult().getLoan().getLoanID());

        return details;
    }

    /**
     * Marked completed only when the loan term reports fully filled and the loan is editable. A
     * missing loan term makes the check throw, and the item stays incomplete.
     */
    public ProjectDetails buildLoanTermItem() {
        ProjectDetails details = new ProjectDetails();
        details.setType(2002);
        details.setTitle(getString(R.string.loan_term));
        details.setReadOnly(readOnly);
        details.setPosition(POSITION_LOAN_TERM);
        details.setLoanID(loanDetailModel.getResult().getLoan().getLoanID());

        try {
            if (loanDetailModel.getResult().getLoanTerm().getFullyFilled() && !readOnly) {
                details.setCompleted(true);
            }
        } catch (Exception ex) {
        }

        return details;
    }

    /**
     * Fundraising summary for unsuccessful loans. Its type code depends on whether the loan has
     * more than one borrower.
     */
    public ProjectDetails buildUnsuccessfulItem() {
        ProjectDetails details = new ProjectDetails();
        if (loanDetailModel.getResult().getLoanBorrower().size() > 1) {
            details.setType(2012);
        } else {
            details.setType(2003);
        }

        details.setPosition(POSITION_FUNDRAISE_INFO);
        details.setReadOnly(readOnly);
        details.setLoanID(loanDetailModel.getResult().getLoan().getLoanID());
        details.setAmount(AppUtils.formatAmount(currentCountryCurrency,
                String.valueOf(loanDetailModel.getResult().getLoan().getFundraisedAmount())));

        Double fund = 0d;
        String fundedRaised = null;
        try {
            if (!AppHelper.isEmpty(String.valueOf(loanDetailModel.getResult().getLoan().getFundraisedAmount()))) {
                // Computes the amount still to raise and the percentage raised. For a 10,000 loan
                // with 3,333 raised, 6,667 is still to go and the percentage is 33.33, rounded to
                // two places by roundTo. Its integer part, 33, is the progress. A parse failure
                // sets both texts to "0".
                Double currencyToGo = Double.parseDouble(String.valueOf(loanDetailModel.getResult().getLoan().getLoanAmount())) - Double.parseDouble(String.valueOf(loanDetailModel.getResult().getLoan().getFundraisedAmount()));
                details.setTextcurrencytogo(AppUtils.formatCurrency(currentCountryCurrency, String.valueOf(currencyToGo)));

                fundedRaised = AppUtils.roundTo(Double.parseDouble(String.valueOf(loanDetailModel.getResult().getLoan().getFundraisedAmount())) / Double.parseDouble(String.valueOf(loanDetailModel.getResult().getLoan().getLoanAmount())) * 100, 2);
                details.setTextfunded(fundedRaised + "%");
                fund = Double.parseDouble(fundedRaised);
                details.setCurrentProgress(fund.intValue());
            } else {
                details.setTextcurrencytogo("0");
                details.setTextfunded("0");
            }

        } catch (Exception ex) {
            details.setTextcurrencytogo("0");
            details.setTextfunded("0");
        }

        try {
            // Days left come from the first loan status's expired date. An empty date shows "0",
            // while a date that cannot be parsed leaves the text unset.
            String expiredDate = String.valueOf(loanDetailModel.getResult().getLoanStatus().get(0).getExpiredDate());
            if (!AppHelper.isEmpty(expiredDate)) {
                try {
                    details.setTextdayleft("" + AppHelper.daysUntil(expiredDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                details.setTextdayleft("0");
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            details.setTextdayleft("0");
        }

        try {
            // The minimum raised percentage is truncated, so 75.9 gives a limit of 75. With no
            // loan term the limit is 0; a term without the percentage leaves the limit unset.
            if (loanDetailModel.getResult().getLoanTerm() != null) {
                if (loanDetailModel.getResult().getLoanTerm().getMinRaisedPercentage() != null) {
                    details.setProgresslimit(Double.valueOf(Double.parseDouble(String.valueOf(loanDetailModel.getResult().getLoanTerm().getMinRaisedPercentage()))).intValue());
                }
            } else {
                details.setProgresslimit(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The status text is the first loan status's name, replaced by its code when that code is
        // defaulted. When the loan's status is null the text stays empty.
        try {
            String currentStatus = "";
            try {
                if (loanDetailModel.getResult().getLoan().getStatus() != null) {
                    currentStatus = loanDetailModel.getResult().getLoanStatus().get(0).getStatusName();

                    try {
                        if (loanDetailModel.getResult().getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("defaulted")) {
                            currentStatus = loanDetailModel.getResult().getLoanStatus().get(0).getStatusCode();
                        }
                    } catch (Exception ex) {
                    }

                }
            } catch (Exception ex) {

            }

            // Unsuccessful loans show the percentage raised and the raised amount, followed by the
            // refund note. Any other status shows the expired date, as dd MMM yy in
            // AppConfig.timeZone, labelled as the disbursement date.
            if (currentStatus.equalsIgnoreCase("unsuccessful")) {
                String totalPaidTxt;

                if (loanDetailModel.getResult().getLoan().getFundraisedAmount() != null) {
                    totalPaidTxt = String.valueOf(loanDetailModel.getResult().getLoan().getFundraisedAmount());
                } else {
                    totalPaidTxt = String.valueOf("0");
                }
                details.setTextfundraised(getString(R.string.this_fundraise_is_unsuccessful_at) + " " + fundedRaised + "% (" + AppUtils.formatCurrency(currentCountryCurrency, totalPaidTxt) + ")" + "\n" + getString(R.string.money_refunded_to_investors));
            } else {
                details.setTextfundraised(getString(R.string.disbursement_date) + ": " + AppHelper.reformatDate(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoanStatus().get(0).getExpiredDate().toString(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
            }

        } catch (Exception ex) {
            AppUtils.logException(getActivity(), ex);
        }

        return details;
    }

    public ProjectDetails buildLoanInfoItem() {
        ProjectDetails details = new ProjectDetails();
        details.setType(2002);
        details.setReadOnly(readOnly);
        details.setTitle(getString(R.string.loan_information));
        details.setLoanID(loanDetailModel.getResult().getLoan().getLoanID());

        try {
            // Marked completed only when loan information reports fully filled and the loan is
            // editable; a missing section leaves it incomplete.
            if (loanDetailModel.getResult().getLoanInformation().getFullyFilled() && !readOnly) {
                details.setCompleted(true);
            }
        } catch (Exception ex) {
        }

        details.setPosition(POSITION_LOAN_INFO);
        return details;
    }

    public ProjectDetails buildBorrowersItem() {
        ProjectDetails details = new ProjectDetails();
        details.setType(2002);
        details.setReadOnly(readOnly);
        details.setTitle(getString(R.string.borrowers));
        details.setLoanID(loanDetailModel.getResult().getLoan().getLoanID());

        try {
            // Marked completed only when every borrower is fully filled and the loan is editable.
            if (allBorrowersFilled() && !readOnly) {
                details.setCompleted(true);
            }
        } catch (Exception ex) {
        }

        details.setPosition(POSITION_BORROWERS);
        return details;
    }

    public ProjectDetails buildTermsItem() {
        ProjectDetails details = new ProjectDetails();
        details.setType(2002);
        details.setReadOnly(readOnly);
        details.setTitle(getString(R.string.terms_and_conditions));
        details.setLoanID(loanDetailModel.getResult().getLoan().getLoanID());

        try {
            // Marked completed when the terms flag is "1" (any case) and the loan is editable; a
            // null flag throws, which leaves the item incomplete.
            if (loanDetailModel.getResult().getLoan().getTncAccepted().equalsIgnoreCase("1") && !readOnly) {
                details.setCompleted(true);
            }
        } catch (Exception ex) {
        }

        details.setPosition(POSITION_TERMS);
        return details;
    }

    /**
     * Has no completed state; a click on it fetches the existing ratings.
     */
    public ProjectDetails buildRateBorrowersItem() {
        ProjectDetails details = new ProjectDetails();
        details.setType(2002);
        details.setTitle(getString(R.string.rate_borrowers));
        details.setReadOnly(readOnly);

        details.setPosition(POSITION_RATE_BORROWERS);
        details.setLoanID(loanDetailModel.getResult().getLoan().getLoanID());

        return details;
    }

    /**
     * With more than one borrower, the borrowers, loan info and loan term items are each set from
     * their own fully-filled flag. Loan term stays disabled until loan information is filled.
     * Single-borrower loans, and any exception raised on the way, go to the fallback.
     */
    public void updateItemStates() {
        //Update projectdetails and adapter here
        try {
            if (loanDetailModel.getResult().getLoanBorrower().size() > 1) {
                for (int x = 0; x < projectDetailsList.size(); x++) {
                    if (projectDetailsList.get(x).getPosition() == POSITION_BORROWERS) {
                        if (allBorrowersFilled()) {
                            //Show completed this item
                            projectDetailsList.get(x).setDisable(false);
                            projectDetailsList.get(x).setCompleted(true);
                        } else {
                            projectDetailsList.get(x).setCompleted(false);
                            projectDetailsList.get(x).setDisable(false);
                        }
                    } else if (projectDetailsList.get(x).getPosition() == POSITION_LOAN_INFO) {
                        if (loanDetailModel.getResult().getLoanInformation().getFullyFilled()) {
                            //Show completed this item
                            projectDetailsList.get(x).setDisable(false);
                            projectDetailsList.get(x).setCompleted(true);
                        } else {
                            projectDetailsList.get(x).setCompleted(false);
                            projectDetailsList.get(x).setDisable(false);
                        }
                    } else if (projectDetailsList.get(x).getPosition() == POSITION_LOAN_TERM) {
                        if (loanDetailModel.getResult().getLoanTerm().getFullyFilled()) {
                            //Show completed this item
                            projectDetailsList.get(x).setDisable(false);
                            projectDetailsList.get(x).setCompleted(true);
                        } else {
                            //Loan term stays disabled until loan information is filled
                            projectDetailsList.get(x).setCompleted(false);
                            if (loanDetailModel.getResult().getLoanInformation().getFullyFilled()) {
                                projectDetailsList.get(x).setDisable(false);
                            } else {
                                projectDetailsList.get(x).setDisable(true);
                            }
                        }
                    }

                    // Applied to every item in the list, including the summary and rating rows.
                    if (readOnly) {
                        projectDetailsList.get(x).setCompleted(false);
                    }
                }
                projectAdapter.notifyDataSetChanged();
            } else {
                updateItemStatesFallback();
            }
        } catch (Exception ex) {
            updateItemStatesFallback();
        }
    }

    /**
     * Works in two independent phases, each with its own recovery path. The first phase reads the
     * first borrower's fully-filled flag to set the borrowers and loan info items. The second
     * reads loan information's flag to set loan info and loan term, and can override the loan info
     * completed mark from the first phase.
     */
    public void updateItemStatesFallback() {
        //Update projectdetails and adapter here
        try {
            try {
                // First borrower not filled: loan info is enabled (only when editable) and not
                // completed. The borrowers item is left as it was built.
                if (!loanDetailModel.getResult().getLoanBorrower().get(0).getFullyFilled()) {
                    for (int x = 0; x < projectDetailsList.size(); x++) {
                        if (projectDetailsList.get(x).getPosition() == POSITION_LOAN_INFO) {
                            if (!readOnly) {
                                projectDetailsList.get(x).setDisable(false);
                            }
                            projectDetailsList.get(x).setCompleted(false);
                            break;
                        }
                    }
                } else {
                    // First borrower filled: borrowers is enabled, and completed unless read-only.
                    // Loan info is enabled and incomplete at this point; the second phase may
                    // still mark it completed.
                    for (int x = 0; x < projectDetailsList.size(); x++) {
                        if (projectDetailsList.get(x).getPosition() == POSITION_BORROWERS) {
                            //Show completed this item
                            projectDetailsList.get(x).setDisable(false);

                            if (readOnly) {
                                projectDetailsList.get(x).setCompleted(false);
                            } else {
                                projectDetailsList.get(x).setCompleted(true);
                            }

                        } else if (projectDetailsList.get(x).getPosition() == POSITION_LOAN_INFO) {
                            projectDetailsList.get(x).setDisable(false);
                            projectDetailsList.get(x).setCompleted(false);
                        }
                    }
                }
            } catch (Exception ex) {
                // When the borrower flag cannot be read, loan info is enabled only when editable
                // and borrowers is always enabled. Neither item is marked completed.
                try {
                    for (int x = 0; x < projectDetailsList.size(); x++) {
                        if (projectDetailsList.get(x).getPosition() == POSITION_LOAN_INFO) {
                            if (!readOnly) {
                                projectDetailsList.get(x).setDisable(false);
                            }
                            projectDetailsList.get(x).setCompleted(false);
                        } else if (projectDetailsList.get(x).getPosition() == POSITION_BORROWERS) {
                            projectDetailsList.get(x).setDisable(false);
                            projectDetailsList.get(x).setCompleted(false);
                        }
                    }
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            try {
                //Loan term depends on loan information
                if (!loanDetailModel.getResult().getLoanInformation().getFullyFilled()) {
                    // Loan information not filled: loan term is disabled for editable loans, while
                    // read-only loans leave it as it was.
                    for (int x = 0; x < projectDetailsList.size(); x++) {
                        if (projectDetailsList.get(x).getPosition() == POSITION_LOAN_TERM) {
                            if (!readOnly) {
                                projectDetailsList.get(x).setDisable(true);
                            }
                            break;
                        }
                    }

                } else {
                    // Loan information filled: loan info is enabled, and completed unless
                    // read-only. Loan term is enabled.
                    for (int x = 0; x < projectDetailsList.size(); x++) {
                        if (projectDetailsList.get(x).getPosition() == POSITION_LOAN_INFO) {
                            //Show completed this item
                            projectDetailsList.get(x).setDisable(false);

                            if (readOnly) {
                                projectDetailsList.get(x).setCompleted(false);
                            } else {
                                projectDetailsList.get(x).setCompleted(true);
                            }

                        } else if (projectDetailsList.get(x).getPosition() == POSITION_LOAN_TERM) {
                            projectDetailsList.get(x).setDisable(false);
                        }
                    }
                }
            } catch (Exception ex) {
                // When loan information cannot be read, loan term is disabled even for read-only
                // loans. Loan info is enabled and incomplete in every case, whatever the borrower
                // flag says.
                try {
                    for (int x = 0; x < projectDetailsList.size(); x++) {
                        if (projectDetailsList.get(x).getPosition() == POSITION_LOAN_TERM) {
                            projectDetailsList.get(x).setDisable(true);
                        } else if (projectDetailsList.get(x).getPosition() == POSITION_LOAN_INFO) {
                            try {
                                if (loanDetailModel.getResult().getLoanBorrower().get(0).getFullyFilled()) {
                                    projectDetailsList.get(x).setDisable(false);
                                    projectDetailsList.get(x).setCompleted(false);
                                } else {
                                    projectDetailsList.get(x).setDisable(false);
                                    projectDetailsList.get(x).setCompleted(false);
                                }
                            } catch (Exception x2) {
                                projectDetailsList.get(x).setDisable(false);
                                projectDetailsList.get(x).setCompleted(false);
                            }
                        }
                    }
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }

            // Notifies the adapter so the rows redraw with the new flags.
            projectAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            AppUtils.logException(getActivity(), ex);
        }
    }

    /**
     * True only when every borrower reports fully filled. An empty borrower list gives true, and
     * any exception while reading the list gives false.
     */
    private boolean allBorrowersFilled() {
        try {
            boolean completed = true;

            try {
                for (LoanBorrower borrower : loanDetailModel.getResult().getLoanBorrower()) {
                    if (!borrower.getFullyFilled()) {
                        completed = false;
                    }
                }
            } catch (Exception ex) {
                completed = false;
            }

            return completed;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Wraps text in an HTML font tag for Html.fromHtml: colorText("Due", "#B5B4B5") gives <font
     * color=#B5B4B5>Due</font>. Neither the colour nor the text is quoted or escaped.
     */
    private String colorText(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    /**
     * Handles both attribute requests. With refreshAfterSave set (the first load), a success only
     * starts the loan-detail request. Without it (the rating flow), the rating_tag values become
     * ratingTags and the rating dialog opens.
     */
    private class CommonAttributeTask extends AsyncRequestTask {

        boolean refreshAfterSave = false;

        public void setRefreshAfterSave(boolean refreshAfterSave) {
            this.refreshAfterSave = refreshAfterSave;
        }

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            String message = null;

            try {
                loadingView.hideLoading();

                // Returns early when AppUtils rejects the response; the loading overlay has
                // already been hidden by then.
                if (!AppUtils.isValidResponse(response, getActivity(), LoanDetailFragment.this)) {
                    return;
                }

                // The server message is read before parsing, so the failure paths below can show
                // it.
                message = AppUtils.getErrorMessage(getActivity(), response);

                //Extract response
                Gson gson = new GsonBuilder().create();
                commonAttributes = gson.fromJson(response.body, CommonAttributesModel.class);

                //Check for status code
                if (commonAttributes.getStatusCode() == 16034) {

                    // Reached only on code 16034; any other code throws into the catch carrying
                    // the server message. The flag set by the organizer request then chooses
                    // between loading the detail and building the rating dialog.
                    if (refreshAfterSave) {
                        requestData(REQUEST_LOAN_DETAIL);
                    } else {
                        //Set resources to custom rating dialog
                        if (commonAttributes.getResult() != null) {
                            // The lists are rebuilt on each response, so tags from an earlier
                            // dialog never repeat. Every list entry under an attribute whose code
                            // is rating_tag (any case) becomes one item, keyed by its id and
                            // showing its value.
                            ratingTags = new ArrayList<>();
                            ratingTagIds = new ArrayList<>();
                            for (com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute.Result result : commonAttributes.getResult()) {
                                if (!AppHelper.isEmpty(String.valueOf(result.getAttribute().getCode()))) {
                                    if (String.valueOf(result.getAttribute().getCode()).equalsIgnoreCase("rating_tag")) {
                                        for (None item : result.getList().getNone()) {
                                            RateBorrowerDialog.ReasonItem reason = new RateBorrowerDialog.ReasonItem();
                                            reason.setKey(item.getId());
                                            reason.setReason(item.getValue());
                                            ratingTags.add(reason);
                                            ratingTagIds.add(item.getId());
                                        }
                                    }
                                }
                            }

                            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, ratingTags);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            // The dialog opens only when the result list is non-null; with a null
                            // result nothing opens.
                            showRatingDialog();
                        }
                    }
                } else {
                    throw new Exception(message);
                }
            } catch (Exception ex) {

                // Only the first-load path turns a failure into an error view, whose start
                // listener repeats the organizer request. In the rating flow a failure is silent.
                if (refreshAfterSave) {
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            requestData(REQUEST_ORGANIZER_ATTRIBUTE);
                        }
                    });
                    loadingView.showError("", message);
                }
            }
        }
    }

    private class ListRateBorrowerTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            String message = null;

            try {
                if (response != null) {
                    if (!AppUtils.isValidResponse(response, getActivity(), LoanDetailFragment.this)) {
                        return;
                    }

                    message = AppUtils.getErrorMessage(getActivity(), response);

                    //Extract response
                    Gson gson = new GsonBuilder().create();
                    ListRateBorrowerModel rateBorrowerModel = null;

                    // The body comes in one of two shapes. When the first shape fails to parse,
                    // the second is read and its result is wrapped in a listrate Result, so the
                    // code below sees a single shape.
                    try {
                        rateBorrowerModel = gson.fromJson(response.body, ListRateBorrowerModel.class);
                    } catch (Exception ex) {
                        ListRateBorrowerModel2 rateBorrowerModel2 = gson.fromJson(response.body, ListRateBorrowerModel2.class);

                        rateBorrowerModel = new ListRateBorrowerModel();
                        rateBorrowerModel.setStatusCode(rateBorrowerModel2.getStatusCode());
                        rateBorrowerModel.setMessage(rateBorrowerModel2.getMessage());

                        com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate.Result result = new com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate.Result();
                        result.setResult(rateBorrowerModel2.getResult());
                        rateBorrowerModel.setResult(result);
                    }
                    //Check for status code
                    if (rateBorrowerModel.getStatusCode() == 16327) {

                        // Reached on code 16327. Group loans look only at the first result's
                        // rating: null opens LoanRatingFragment, any value opens
                        // RateBorrowerFragment2 with this response. Single-borrower loans open
                        // RateBorrowerFragment.
                        if (loanDetailModel.getResult().getLoanBorrower().size() > 1) {
                            if (rateBorrowerModel.getResult().getResult().get(0).getRating() == null) {
                                try {
                                    LoanRatingFragment rateBorrowerFragment2 = new LoanRatingFragment();
                                    rateBorrowerFragment2.setCountryCurrency(currentCountryCurrency);
                                    rateBorrowerFragment2.setLoanIdSource(loanHolder);
                                    rateBorrowerFragment2.setLoanDetailModel(loanDetailModel);
                                    rateBorrowerFragment2.setResultListener(navigator);

                                    navigator.addFragment(rateBorrowerFragment2);

                                } catch (Exception ex) {
                                    AppUtils.logException(getActivity(), ex);
                                }
                            } else {

                                try {
                                    RateBorrowerFragment2 rateBorrowerFragment2 = new RateBorrowerFragment2();
                                    rateBorrowerFragment2.setCurrencyResult(currentCountryCurrency);
                                    rateBorrowerFragment2.setLoanReference(loanHolder);
                                    rateBorrowerFragment2.setLoanDetailModel(loanDetailModel);
                                    rateBorrowerFragment2.setParentFragment(navigator);
                                    rateBorrowerFragment2.setRateBorrowerModel(rateBorrowerModel);

                                    navigator.addFragment(rateBorrowerFragment2);

                                } catch (Exception ex) {
                                    AppUtils.logException(getActivity(), ex);
                                }
                            }
                        } else {
                            RateBorrowerFragment rateBorrowerFragment = new RateBorrowerFragment();
                            rateBorrowerFragment.setListener(navigator);
                            rateBorrowerFragment.setLoanDetail(loanDetailModel);
                            rateBorrowerFragment.setRateBorrower(rateBorrowerModel);
                            navigator.addFragment(rateBorrowerFragment);
                        }
                    } else {
                        // With any other code, group loans open the rating screen. A single
                        // borrower fetches the rating tags, which opens the rating dialog.
                        if (loanDetailModel.getResult().getLoanBorrower().size() > 1) {
                            try {
                                LoanRatingFragment rateBorrowerFragment2 = new LoanRatingFragment();
                                rateBorrowerFragment2.setCountryCurrency(currentCountryCurrency);
                                rateBorrowerFragment2.setLoanIdSource(loanHolder);
                                rateBorrowerFragment2.setLoanDetailModel(loanDetailModel);
                                rateBorrowerFragment2.setResultListener(navigator);

                                navigator.addFragment(rateBorrowerFragment2);

                            } catch (Exception ex) {
                                AppUtils.logException(getActivity(), ex);
                            }
                        } else {
                            requestData(REQUEST_COMMON_ATTRIBUTE);
                        }
                    }

                    loadingView.hideLoading();
                } else {
                    // A null response shows a loading state whose start listener repeats this
                    // request. No error text is shown.
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            requestData(REQUEST_LOAN_INFO);
                        }
                    });
                }

            } catch (Exception ex) {
                // Parsing or navigation errors show the server message, which is null when the
                // failure came before the message was read.
                loadingView.hideLoading();
                AppUtils.showMessage(getActivity(), message);
            }
        }
    }

    /**
     * On code 16330 it shows the server message and re-requests the rating list, which then opens
     * the rating screen matching the new state. A null response or any other code only shows the
     * message.
     */
    private class RateSaveTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();
            String message = "";

            try {
                message = AppUtils.getErrorMessage(getActivity(), response);

                if (response == null) {
                    throw new Exception(message);
                }

                if (!AppUtils.isValidResponse(response, getActivity(), LoanDetailFragment.this)) {
                    return;
                }

                //Extract response
                Gson gson = new GsonBuilder().create();
                // A local variable: it does not replace the fragment's profitabilityModel field.
                RateBorrowerSaveModel profitabilityModel = gson.fromJson(response.body, RateBorrowerSaveModel.class);

                //Check for status code
                if (profitabilityModel.getStatusCode() == 16330) {
                    AppUtils.showMessage(getActivity(), message);
                    requestData(REQUEST_LOAN_INFO);
                } else {
                    throw new Exception(message);
                }

            } catch (Exception ex) {
                AppUtils.showMessage(getActivity(), message);
            }
        }
    }

    /**
     * On code 16348 it fills the [DATE] placeholder with the result's date, shows the message,
     * sets MyLoansFragment.pendingNavigation and goes back through the activity, which closes this
     * screen. Other codes only show the message.
     */
    private class DefaultedTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();
            String message = "";

            try {
                message = AppUtils.getErrorMessage(getActivity(), response);

                if (!AppUtils.isValidResponse(response, getActivity(), LoanDetailFragment.this)) {
                    return;
                }

                //Extract response
                Gson gson = new GsonBuilder().create();
                // A local variable, independent of the fragment's profitabilityModel field.
                DefaultedModel profitabilityModel = gson.fromJson(response.body, DefaultedModel.class);

                //Check for status code
                if (profitabilityModel.getStatusCode() == 16348) {

                    message = message.replace("[DATE]", profitabilityModel.getResult().getDate()).replace("\\[", "").replace("\\]", "");

                    AppUtils.showMessage(getActivity(), message);
                    MyLoansFragment.pendingNavigation = true;
                    getLoanActivity().onBackPressed();
                } else {
                    throw new Exception(message);
                }

            } catch (Exception ex) {
                AppUtils.showMessage(getActivity(), message);
            }
        }
    }

    /**
     * Stores the parsed model whatever its code. On 16002 it shows and fills the profitability
     * section; other codes hide the section and reveal the content at the top or at the saved
     * scroll position.
     */
    private class ProfitabilityTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                if (!AppUtils.isValidResponse(response, getActivity(), LoanDetailFragment.this)) {
                    return;
                }

                //Extract response
                Gson gson = new GsonBuilder().create();
                profitabilityModel = gson.fromJson(response.body, ProfitabilityDetailsModel.class);

                //Check for status code
                if (profitabilityModel.getStatusCode() == 16002) {
                    profitabilityContainer.setVisibility(View.VISIBLE);
                    populateProfitability();
                } else {
                    profitabilityContainer.setVisibility(View.GONE);

                    if (scrollPosX == 0 && scrollPosY == 0) {
                        AppUtils.showContent(scrollView, loadingView);
                    } else {
                        restoreScrollPosition();
                    }

                    loadingView.hideLoading();
                }
            } catch (Exception ex) {
                loadingView.hideLoading();
                ex.printStackTrace();
            }
        }
    }

    /**
     * On code 15008 it shows the first account's balance, unless the loan's status contains
     * default, in which case the loan-detail handler sets the balance. Other codes and errors
     * leave the amount unchanged.
     */
    private class HoldingAccountTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                if (!AppUtils.isValidResponse(response, getActivity(), LoanDetailFragment.this)) {
                    return;
                }

                //Extract response
                Gson gson = new GsonBuilder().create();
                // A local variable, independent of the fragment's profitabilityModel field.
                HoldingAccountModel profitabilityModel = gson.fromJson(response.body, HoldingAccountModel.class);

                //Check for status code
                if (profitabilityModel.getStatusCode() == 15008) {
                    // The status text is worked out as in buildUnsuccessfulItem: the first loan
                    // status's name, or its code when that code is defaulted.
                    String currentStatus = "";
                    try {
                        if (loanDetailModel.getResult().getLoan().getStatus() != null) {
                            currentStatus = loanDetailModel.getResult().getLoanStatus().get(0).getStatusName();

                            try {
                                if (loanDetailModel.getResult().getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("defaulted")) {
                                    currentStatus = loanDetailModel.getResult().getLoanStatus().get(0).getStatusCode();
                                }
                            } catch (Exception ex) {
                            }
                        }
                    } catch (Exception ex) {

                    }

                    if (!currentStatus.contains("default")) {
                        tvHoldingAccountAmount.setText(AppUtils.formatCurrency(currentCountryCurrency, String.valueOf(profitabilityModel.getResult().get(0).getBalance())));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Looks for the profitability info entry, using the syariah code in debug mode. It parses that
     * entry's message as JSON and keeps the first string of its content array as the HTML shown in
     * the profitability dialog.
     */
    private class InfoCommonTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                if (!AppUtils.isValidResponse(response, getActivity(), LoanDetailFragment.this)) {
                    return;
                }

                //Extract response
                Gson gson = new GsonBuilder().create();
                InfoCommon infoCommon = gson.fromJson(response.body, InfoCommon.class);

                //Check for status code
                if (infoCommon.getStatusCode() == 16322) {
                    // Reached on code 16322. Every result is checked, so if several results carry
                    // the code, the last one's content is kept.
                    for (com.obnomex.slide.agentapp.model.loan.myloan.infocommon.Result result : infoCommon.getResult()) {

                        String code = "profitability_info";
                        if (AppConfig.debugMode) {
                            code = "profitability_info_syariah";
                        }

                        if (result.getCode().equalsIgnoreCase(code)) {
                            JSONObject obj = new JSONObject(result.getMessage());

                            JSONArray array = obj.getJSONArray("content");
                            profitabilityInfo = array.getString(0);
                        }
                    }
                }
            } catch (Exception ex) {
                AppUtils.logException(getActivity(), ex);
            }

            // Runs after success and after any caught error, so profitability is requested next in
            // both cases. Only the early return for a rejected response skips it.
            requestData(REQUEST_PROFITABILITY);
        }
    }

    /**
     * Parses the loan detail. On code 16002 it starts the info-and-profitability chain and fills
     * the header, status label, group late panel, avatars and status-specific buttons. It also
     * matches currency and country, builds the statement list, progress bar and holding balance,
     * and finally the project items. Any exception turns the overlay into an error view.
     */
    private class LoanDetailTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            String message = null;

            try {
                message = AppUtils.getErrorMessage(getActivity(), response);

                if (response == null) {
                    throw new Exception(message);
                }

                if (!AppUtils.isValidResponse(response, getActivity(), LoanDetailFragment.this)) {
                    return;
                }

                //Extract response
                Gson gson = new GsonBuilder().create();
                loanDetailModel = gson.fromJson(response.body, LoanDetailModel.class);

                // An empty disbursement bank code shows the balance and repayment cards, and any
                // value hides both. This runs before the status-code check, so it applies even to
                // a failed code.
                if (AppUtils.isEmpty(loanDetailModel.getResult().getLoan().getDisbursed_bank_code())) {
                    cardBalance.setVisibility(View.VISIBLE);
                    cardRepayment.setVisibility(View.VISIBLE);
                } else {
                    cardBalance.setVisibility(View.GONE);
                    cardRepayment.setVisibility(View.GONE);
                }

                //Check for status code
                if (loanDetailModel.getStatusCode() == 16002) {
                    // Started first, so the info and profitability requests run while the rest of
                    // this handler fills the views.
                    requestData(REQUEST_HOLDING_ACCOUNT_GET);
                    tvLoanName.setText(loanDetailModel.getResult().getLoan().getLoanAlias());

                    String currentStatus = "";

                    try {
                        if (loanDetailModel.getResult().getLoan().getStatus() == null) {
                            tvLoanStatus.setText("-");
                        } else {
                            // Label source: the status name normally, the status field for
                            // defaulted, and the status group code for late. It is then
                            // capitalised and underscores become spaces, so late_payment becomes
                            // Late payment, before AppUtils.translate. An empty label throws, and
                            // the label is left unset.
                            String statusName = loanDetailModel.getResult().getLoanStatus().get(0).getStatusName();

                            if (loanDetailModel.getResult().getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("defaulted")) {
                                statusName = loanDetailModel.getResult().getLoanStatus().get(0).getStatus();
                            }

                            if (loanDetailModel.getResult().getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("late")) {
                                statusName = loanDetailModel.getResult().getLoanStatus().get(0).getStatusGroupCode();
                            }

                            statusName = statusName.substring(0, 1).toUpperCase() + statusName.substring(1);
                            statusName = statusName.replaceAll("\\_", " ");

                            // currentStatus keeps the raw status code, which every branch below
                            // tests with contains.
                            currentStatus = loanDetailModel.getResult().getLoanStatus().get(0).getStatusCode();

                            try {
                                tvLoanStatus.setText(AppUtils.translate(getActivity(), statusName));
                            } catch (Exception ex) {

                            }
                        }
                    } catch (Exception ex) {

                    }

                    try {

                        // The group panel appears only when the list item has more than one
                        // borrower and the code contains late or successful. The text
                        // "unsuccessful" also contains "successful".
                        if (getLoanHolder().getLoanListResult().getLoanBorrowers().size() > 1 && (currentStatus.contains("late") || currentStatus.contains("successful"))) {
                            try {
                                // The due date from the list item's statement is shown as dd MMM
                                // yy in AppConfig.timeZone in black, and the repayment cycle text
                                // in grey. Both feed the next-repayment line and the group
                                // screens.
                                dueDateText = colorText(AppHelper.reformatDate(String.valueOf(AppUtils.convertTimeZone(getLoanHolder().getLoanListResult().getStatement().getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone)), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"), "#000000");
                                repaymentCycleText = colorText(getLoanHolder().getLoanListResult().getStatement().getStatementRepaymentCycle(), "#B5B4B5");
                            } catch (Exception ex) {
                                tvNextRepaymentDate.setVisibility(View.GONE);
                                tvNextRepaymentStatement.setVisibility(View.GONE);
                            }

                            //Show days late
                            try {
                                tvDefaultDate.setText(getString(R.string.default_date) + AppHelper.reformatDate(String.valueOf(AppUtils.convertTimeZone(loanDetailModel.getResult().getLoanStatus().get(0).getExpiredDate().toString(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone)), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));

                                // Days late are counted from the first loan status's creation
                                // time, in whole days, by integer division of milliseconds by
                                // 86,400,000. Created 3 days and 20 hours ago gives 3. Less than a
                                // day gives 0, which is shown as 1.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                final Date startingDate = format.parse(loanDetailModel.getResult().getLoanStatus().get(0).getCreatedAt().toString());
                                final Calendar startDate = Calendar.getInstance();
                                startDate.setTime(startingDate);

                                final Date endingDate = format.parse(loanDetailModel.getResult().getLoanStatus().get(0).getExpiredDate().toString());
                                final Calendar endDate = Calendar.getInstance();
                                endDate.setTime(endingDate);

                                final Calendar todayDate = Calendar.getInstance();

                                if (todayDate.after(startDate)) {
                                    int daysLate = (int) ((todayDate.getTimeInMillis() - startDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
                                    // Days from creation to expiry. When that span is 14 days or
                                    // fewer, the header switches to the countdown, started with
                                    // endDate's epoch milliseconds. For a 10-day span with today 4
                                    // days after creation, daysRemaining is 6.
                                    int disbursementDays = (int) ((endDate.getTimeInMillis() - startDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));

                                    if (daysLate >= 0) {
                                        if (daysLate == 0) {
                                            daysLate = 1;
                                        }
                                        tvDaysLate.setText(daysLate + " " + getString(R.string.days_late));
                                        llGroupHeaderOne.setVisibility(View.VISIBLE);
                                        llGroupHeaderTwo.setVisibility(View.GONE);

                                        if (disbursementDays <= 14) {
                                            int daysRemaining = (int) ((endDate.getTimeInMillis() - todayDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));

                                            tvGroupHeaderTitle.setText(String.format(getString(R.string.repayment_late_defaulting_in), String.valueOf(daysRemaining)));
                                            countdownView.start(endDate.getTimeInMillis());

                                            llGroupHeaderOne.setVisibility(View.GONE);
                                            llGroupHeaderTwo.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        tvDefaultDate.setVisibility(View.GONE);
                                        vDefaultDate.setVisibility(View.GONE);
                                        llGroupHeaderOne.setVisibility(View.GONE);
                                        llGroupHeaderTwo.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception ex) {
                                // A date that cannot be parsed shows N/A and falls back to the
                                // days-late header.
                                tvDefaultDate.setText(getString(R.string.default_date) + "N/A");
                                llGroupHeaderOne.setVisibility(View.VISIBLE);
                                llGroupHeaderTwo.setVisibility(View.GONE);
                            }

                            try {
                                // The currency is matched here as well, because totalOutstanding
                                // is formatted before the general match further down.
                                for (com.obnomex.slide.agentapp.model.countrycurrency.Result resultCurrency : countryCurrencyResponse.getResult()) {
                                    if (loanDetailModel.getResult().getLoan().getCountryCurrencyCode().contains("-")) {
                                        if (resultCurrency.getCode().equalsIgnoreCase(loanDetailModel.getResult().getLoan().getCountryCurrencyCode())) {
                                            currentCountryCurrency = resultCurrency;
                                            break;
                                        }
                                    } else {
                                        if (resultCurrency.getCurrencyCode().equalsIgnoreCase(loanDetailModel.getResult().getLoan().getCountryCurrencyCode())) {
                                            currentCountryCurrency = resultCurrency;
                                            break;
                                        }
                                    }
                                }
                                totalOutstanding = loanDetailModel.getResult().getStatement().getTotalOutstanding();
                                tvGroupOutstanding.setText(AppUtils.formatCurrency(currentCountryCurrency, totalOutstanding));
                            } catch (Exception ex) {
                                tvGroupOutstanding.setText("N/A");
                            }

                            // Successful loans hide every late and default widget of the group
                            // panel, including the whole late container.
                            if (currentStatus.contains("successful")) {
                                tvDaysLateText.setVisibility(View.GONE);
                                tvDaysLate.setVisibility(View.GONE);
                                tvDaysLateText2.setVisibility(View.GONE);
                                llGroupHeaderTwo.setVisibility(View.GONE);

                                tvDefaultDate.setVisibility(View.GONE);
                                vDefaultDate.setVisibility(View.GONE);

                                cardGroupLateContainer.setVisibility(View.GONE);
                            }


                            // If the first loan status's status text contains Risk
                            // (case-sensitive), the warning icon and the risk label are shown in
                            // red.
                            if (loanDetailModel.getResult().getLoanStatus().get(0).getStatus().contains("Risk")) {
                                ivImage.setVisibility(View.VISIBLE);
                                ivImage.setImageResource(R.drawable.icn_warning_small);
                                tvLoanDate.setText(getString(R.string.risk_of_defaulting));
                                tvLoanDate.setTextColor(Color.parseColor("#E36776"));
                            }

                            // The default_ label makes btnViewStatement open the default-loan
                            // dialog. The underlined text link keeps offering the statement.
                            btnViewStatement.setText(getString(R.string.default_));
                            tvViewStatement.setVisibility(View.VISIBLE);
                            tvViewStatement.setText(getString(R.string.view_statement));
                            tvViewStatement.setPaintFlags(tvViewStatement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            tvNextRepaymentStatement.setText(Html.fromHtml(dueDateText + " (" + repaymentCycleText + ")"));
                            tvNextRepaymentDate.setVisibility(View.VISIBLE);
                            tvNextRepaymentStatement.setVisibility(View.VISIBLE);

                            // Footer type two shows the group totals: the label headings, then the
                            // statement's total amount and total paid.
                            llFooterTypeOne.setVisibility(View.GONE);
                            llFooterTypeTwo.setVisibility(View.VISIBLE);

                            listLabel1.setText(getString(R.string.borrowers));
                            listLabel2.setText(getString(R.string.due));
                            listLabel3.setText(getString(R.string.paid));

                            listLabel4.setText(getString(R.string.total));
                            listLabel5.setText(AppUtils.formatAmount(currentCountryCurrency, loanDetailModel.getResult().getStatement().getTotalAmount()));
                            listLabel6.setText(AppUtils.formatAmount(currentCountryCurrency, loanDetailModel.getResult().getStatement().getTotalPaid()));
                        } else {
                            // Loans that are not group loans in late or successful status hide the
                            // next-repayment line, the group headers and the late container, and
                            // use footer type one.
                            tvNextRepaymentDate.setVisibility(View.GONE);
                            tvNextRepaymentStatement.setVisibility(View.GONE);

                            llFooterTypeOne.setVisibility(View.VISIBLE);
                            llFooterTypeTwo.setVisibility(View.GONE);

                            tvDefaultDate.setText(getString(R.string.default_date) + "N/A");
                            llGroupHeaderOne.setVisibility(View.GONE);
                            llGroupHeaderTwo.setVisibility(View.GONE);

                            cardGroupLateContainer.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        tvNextRepaymentDate.setVisibility(View.GONE);
                        tvNextRepaymentStatement.setVisibility(View.GONE);

                        llFooterTypeOne.setVisibility(View.VISIBLE);
                        llFooterTypeTwo.setVisibility(View.GONE);

                        tvDefaultDate.setText(getString(R.string.default_date) + "N/A");
                        llGroupHeaderOne.setVisibility(View.GONE);
                        llGroupHeaderTwo.setVisibility(View.GONE);

                        cardGroupLateContainer.setVisibility(View.GONE);
                    }

                    // Small-size images of the first three borrowers are read here. A missing
                    // borrower or URL leaves that path null.
                    String profileImagePath = null;

                    try {
                        profileImagePath = loanDetailModel.getResult().getLoanBorrower().get(0).getBorrower().getProfileImageUrl().getUrl().getS();
                    } catch (Exception ex) {
                    }

                    String profileImagePath2 = null;

                    try {
                        profileImagePath2 = loanDetailModel.getResult().getLoanBorrower().get(1).getBorrower().getProfileImageUrl().getUrl().getS();
                    } catch (Exception ex) {
                    }

                    String profileImagePath3 = null;

                    try {
                        profileImagePath3 = loanDetailModel.getResult().getLoanBorrower().get(2).getBorrower().getProfileImageUrl().getUrl().getS();
                    } catch (Exception ex) {
                    }


                    try {
                        // One borrower shows the original-size image, falling back to the
                        // placeholder. Two and three or more borrowers use the small paths. An
                        // empty list shows the placeholder.
                        if (loanDetailModel.getResult().getLoanBorrower().size() == 1) { //1 member
                            tvMember.setText((String.valueOf(loanDetailModel.getResult().getLoanBorrower().size()) + " " + getString(R.string.members)));

                            try {
                                groupImageView.setCenterUrl(getActivity(), loanDetailModel.getResult().getLoanBorrower().get(0).getBorrower().getProfileImageUrl().getUrl().getO());
                            } catch (Exception ex) {
                                groupImageView.setCenterResId(getActivity(), R.drawable.slide_icn_user_placeholder);
                            }

                        } else if (loanDetailModel.getResult().getLoanBorrower().size() == 2) { //2 members
                            tvMember.setText((String.valueOf(loanDetailModel.getResult().getLoanBorrower().size()) + " " + getString(R.string.members)));
                            groupImageView.setLeftAndCenterUrls(getActivity(), profileImagePath, profileImagePath2);
                        } else if (loanDetailModel.getResult().getLoanBorrower().size() >= 3) { //3 or more members
                            tvMember.setText(String.valueOf(loanDetailModel.getResult().getLoanBorrower().size()) + " " + getString(R.string.members));
                            groupImageView.setImageUrls(getActivity(), profileImagePath, profileImagePath2, profileImagePath3);
                        } else {
                            //Default
                            groupImageView.setCenterResId(getActivity(), R.drawable.slide_icn_user_placeholder);
                        }
                    } catch (Exception ex) {
                        AppUtils.logException(getActivity(), ex);
                    }

                    //populate field
                    if (!AppHelper.isEmpty(getLoanHolder().getLoanSector())) {
                        // An empty sector from the holder shows "-" instead.
                        tvLoanType.setText(getLoanHolder().getLoanSector());
                    } else {
                        tvLoanType.setText("-");
                    }

                    // Branches are checked in the order completed, unsuccessful, default, late,
                    // and the first match wins. The completed, unsuccessful and defaulted texts
                    // all use the loan's creation time for their date.
                    if (currentStatus.contains("completed")) {
                        tvProjectBalance.setVisibility(View.GONE);
                        tvHoldingAccountAmount.setVisibility(View.GONE);
                        btnPay.setVisibility(View.GONE);
                        if (loanDetailModel.getResult().getLoan().getCreatedAt() != null) {
                            tvLoanDate.setText(getString(R.string.completed_on) + " " + AppHelper.reformatDate(AppUtils.convertTimeZone(String.valueOf(loanDetailModel.getResult().getLoan().getCreatedAt()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                        } else {
                            tvLoanDate.setText(getString(R.string.completed_on) + " " + "-");
                        }
                        btnViewStatement.setText(getString(R.string.view_statement));

                        // Completed group loans hide the balance card and repayment container, and
                        // show the group rating button and the second statement button instead of
                        // the text link.
                        if (loanDetailModel.getResult().getLoanBorrower().size() > 1) {
                            cardBalance.setVisibility(View.GONE);
                            llRepaymentContainer.setVisibility(View.GONE);
                            btnGroupRateBorrower.setVisibility(View.VISIBLE);
                            tvViewStatement.setVisibility(View.GONE);
                            btnViewStatement2.setVisibility(View.VISIBLE);
                            btnGroupRateBorrower.setVisibility(View.VISIBLE);
                        } else {
                            cardBalance.setVisibility(View.GONE);
                            tvViewStatement.setVisibility(View.VISIBLE);
                            btnGroupRateBorrower.setVisibility(View.GONE);
                        }
                    } else if (currentStatus.contains("unsuccessful")) {
                        // Unsuccessful loans get a grey status bar and lose the balance and
                        // repayment cards; their statement button reads view_statement.
                        llStatusContainer.setBackgroundColor(Color.GRAY);
                        tvProjectBalance.setVisibility(View.GONE);
                        tvHoldingAccountAmount.setVisibility(View.GONE);
                        btnPay.setVisibility(View.GONE);
                        if (loanDetailModel.getResult().getLoan().getCreatedAt() != null) {
                            tvLoanDate.setText(getString(R.string.fundraise_unsuccessful_on2) + " " + AppHelper.reformatDate(AppUtils.convertTimeZone(String.valueOf(loanDetailModel.getResult().getLoan().getCreatedAt()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                        } else {
                            tvLoanDate.setText(getString(R.string.fundraise_unsuccessful_on2) + " " + "-");
                        }
                        btnViewStatement.setText(getString(R.string.view_statement));

                        cardBalance.setVisibility(View.GONE);
                        cardRepayment.setVisibility(View.GONE);
                    } else if (currentStatus.contains("default")) {
                        // Defaulted loans get a red status bar, a defaulted balance label and the
                        // view_summary button. Group loans swap that button for the second
                        // statement button and the group rating button.
                        llStatusContainer.setBackgroundColor(Color.RED);
                        btnPay.setVisibility(View.GONE);
                        if (loanDetailModel.getResult().getLoan().getCreatedAt() != null) {
                            tvLoanDate.setText(getString(R.string.defaulted_on) + " " + AppHelper.reformatDate(AppUtils.convertTimeZone(String.valueOf(loanDetailModel.getResult().getLoan().getCreatedAt()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                        } else {
                            tvLoanDate.setText(getString(R.string.defaulted_on) + " " + "-");
                        }
                        tvProjectBalance.setText(getString(R.string.defaulted));

                        btnViewStatement.setText(getString(R.string.view_summary));

                        if (loanDetailModel.getResult().getLoanBorrower().size() > 1) {
                            tvProjectBalance.setTextColor(Color.RED);
                            tvHoldingAccountAmount.setTextColor(Color.RED);
                            btnViewStatement.setVisibility(View.GONE);
                            btnGroupRateBorrower.setVisibility(View.VISIBLE);
                            tvViewStatement.setVisibility(View.GONE);
                            btnViewStatement2.setVisibility(View.VISIBLE);
                            btnGroupRateBorrower.setVisibility(View.VISIBLE);
                        }
                    } else if (currentStatus.contains("late")) {
                        //Set status date
                        try {
                            // Any statement of the first borrower flagged current shows the
                            // exclamation icon and the risk label in the primary colour.
                            List<LoanStatement> loanStatements = loanDetailModel.getResult().getLoanBorrower().get(0).getLoanStatements();

                            for (int x = 0; x < loanStatements.size(); x++) {
                                if (loanStatements.get(x).getIsCurrent().equalsIgnoreCase("1")) {
                                    ivImage.setVisibility(View.VISIBLE);
                                    ivImage.setImageResource(R.drawable.icn_exclaimation);
                                    tvLoanDate.setText(getString(R.string.risk_of_defaulting));
                                    tvLoanDate.setTextColor(getResources().getColor(R.color.slide_primary_color));
                                }
                            }
                        } catch (Exception ex) {

                        }

                        btnViewStatement.setText(getString(R.string.default_));
                        tvViewStatement.setVisibility(View.VISIBLE);
                        tvViewStatement.setText(getString(R.string.view_statement));
                        tvViewStatement.setPaintFlags(tvViewStatement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    } else {
                        // Every other status shows the next payment date taken from the list
                        // item's statement, or "-" when that date is empty or unreadable.
                        try {
                            if (!AppUtils.isEmpty(getLoanHolder().getLoanListResult().getStatement().getDueDate())) {
                                tvLoanDate.setText(getString(R.string.next_payment_on) + " " + AppHelper.reformatDate(AppUtils.convertTimeZone(String.valueOf(getLoanHolder().getLoanListResult().getStatement().getDueDate()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                            } else {
                                tvLoanDate.setText(getString(R.string.next_payment_on) + " " + "-");
                            }
                        } catch (Exception ex) {
                            tvLoanDate.setText(getString(R.string.next_payment_on) + " " + "-");
                        }
                    }

                    // A hyphenated loan currency code is compared with each entry's code, and any
                    // other code with its currency code; the first match wins. With no match,
                    // currentCountryCurrency keeps its earlier value, which is null on the first
                    // load. The country loop below then throws if its list is non-empty.
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result resultCurrency : countryCurrencyResponse.getResult()) {
                        if (loanDetailModel.getResult().getLoan().getCountryCurrencyCode().contains("-")) {
                            if (resultCurrency.getCode().equalsIgnoreCase(loanDetailModel.getResult().getLoan().getCountryCurrencyCode())) {
                                currentCountryCurrency = resultCurrency;
                                break;
                            }
                        } else {
                            if (resultCurrency.getCurrencyCode().equalsIgnoreCase(loanDetailModel.getResult().getLoan().getCountryCurrencyCode())) {
                                currentCountryCurrency = resultCurrency;
                                break;
                            }
                        }
                    }

                    // Reads currentCountryCurrency from the loop above, so these two loops must
                    // stay in this order. currentCountry is later read by buildGroupSummaryItem,
                    // which buildProjectList calls at the end of this method.
                    for (com.obnomex.slide.agentapp.model.countrylist.Result resultCountry : countryListResponse.getResult()) {
                        if (resultCountry.getCode().equalsIgnoreCase(currentCountryCurrency.getCountryCode())) {
                            currentCountry = resultCountry;
                            break;
                        }
                    }

                    //Build statement
                    try {
                        //Show statement if group loan
                        if (getLoanHolder().getLoanListResult().getLoanBorrowers().size() > 1) {
                            // Group loans list each borrower of the statement, filtered by
                            // currentStatus, together with the statement's total paid converted to
                            // text.
                            RepaymentScheduleAdapter2 statementAdapter2 = new RepaymentScheduleAdapter2(getActivity(), loanDetailModel.getResult().getStatement().getLoanBorrowers(), String.valueOf(loanDetailModel.getResult().getStatement().getTotalPaid()), true);
                            statementAdapter2.setCurrency(currentCountryCurrency);
                            statementAdapter2.setStatusFilter(currentStatus);
                            statementAdapter2.setLimit(RepaymentScheduleAdapter2.limit);

                            elvStatements.setAdapter(statementAdapter2);

                            //Populate list label
                            try {
                                llFooterTypeOne.setVisibility(View.GONE);
                                llFooterTypeTwo.setVisibility(View.VISIBLE);

                                // This literal replaces the localised total label set earlier in
                                // the group branch.
                                listLabel4.setText("Total");
                            } catch (Exception ex) {
                                AppUtils.logException(getActivity(), ex);
                            }
                        } else { //Individual loan
                            List<LoanStatement> statements = loanDetailModel.getResult().getLoanBorrower().get(0).getLoanStatements();

                            // Marks the statements after the current one. For A, B (current), C,
                            // D, only C and D become wayPastCurrent, because the flag switches
                            // only after B has been set. With no current statement, none are
                            // marked.
                            boolean pastStatements = false;
                            for (int x = 0; x < statements.size(); x++) {
                                if (pastStatements) {
                                    statements.get(x).setWayPastCurrent(true);
                                } else {
                                    statements.get(x).setWayPastCurrent(false);
                                }

                                if (statements.get(x).getIsCurrent().equalsIgnoreCase("1")) {
                                    pastStatements = true;
                                }
                            }

                            //Populate list label
                            TextView tvDueDate = rootView.findViewById(R.id.tvDueDateEnd);
                            final TextView tvAmountDue = rootView.findViewById(R.id.tvAmountDueEnd);
                            final TextView tvAmountRepaid = rootView.findViewById(R.id.tvAmountRepaidEnd);
                            final ImageView ivStatus = rootView.findViewById(R.id.imgStatusEnd);
                            final LinearLayout containtEnd = rootView.findViewById(R.id.containtEnd);

                            // The end row is styled as a totals line: pink background, white text,
                            // the Total label and the first borrower's total paid, with the status
                            // icon hidden.
                            containtEnd.setBackgroundResource(R.color.pink);

                            tvAmountRepaid.setTextColor(getActivity().getResources().getColor(R.color.white));
                            tvAmountDue.setTextColor(getActivity().getResources().getColor(R.color.white));
                            tvDueDate.setTextColor(getActivity().getResources().getColor(R.color.white));
                            tvDueDate.setText("");
                            tvAmountDue.setText(R.string.total);
                            tvAmountRepaid.setText(AppUtils.formatAmount(currentCountryCurrency, loanDetailModel.getResult().getLoanBorrower().get(0).getTotalPaid()));
                            ivStatus.setVisibility(View.GONE);

                            RepaymentScheduleAdapter2 repaymentScheduleAdapter2 = new RepaymentScheduleAdapter2(getActivity(), statements, loanDetailModel.getResult().getLoanBorrower().get(0).getTotalPaid());
                            repaymentScheduleAdapter2.setCurrency(currentCountryCurrency);
                            repaymentScheduleAdapter2.setLimit(RepaymentScheduleAdapter2.limit);

                            // Fewer than 7 statements are all shown in the expanded list. With 7
                            // or more, elvScroll is used instead and scrolled back to the first
                            // row once it has been laid out.
                            if (statements.size() < 7) {
                                elvStatements.setAdapter(repaymentScheduleAdapter2);
                            } else {
                                elvStatements.setVisibility(View.GONE);
                                elvScroll.setVisibility(View.VISIBLE);
                                elvScroll.setAdapter(repaymentScheduleAdapter2);

                                elvScroll.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        elvScroll.smoothScrollToPosition(0);
                                    }
                                });

                            }
                        }
                    } catch (Exception ex) {
                        // A statement failure is printed and the no-data text is shown. The rest
                        // of the handler still runs.
                        ex.printStackTrace();
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                    //Get statement progress
                    Double repaymentAmountTxt = loanDetailModel.getResult().getLoan().getRepaymentAmount() != null ? Double.parseDouble(loanDetailModel.getResult().getLoan().getRepaymentAmount()) : 0d;
                    Double paidAmountTxt = loanDetailModel.getResult().getLoan().getPaidAmount() != null ? Double.parseDouble(loanDetailModel.getResult().getLoan().getPaidAmount()) : 0d;
                    // Progress is paid over repayment as a percentage: 250 of 1,000 gives 25,
                    // leaving 750 outstanding. A null amount counts as 0, and with both 0 the
                    // ratio is NaN, whose intValue is 0.
                    Double statementProgress = paidAmountTxt / repaymentAmountTxt * 100;
                    Double outstanding = repaymentAmountTxt - paidAmountTxt;
                    seekBarProgress.setProgress(statementProgress.intValue());

                    tvRepaid.setText(AppUtils.formatCurrency(currentCountryCurrency, String.valueOf(paidAmountTxt)) + "\n" + getString(R.string.repaid));

                    // The outstanding amount is labelled defaulted when the status contains
                    // default, and outstanding otherwise.
                    if (currentStatus.contains("default")) {
                        tvOutstanding.setText(AppUtils.formatCurrency(currentCountryCurrency, String.valueOf(outstanding)) + "\n" + getString(R.string.defaulted));
                    } else {
                        tvOutstanding.setText(AppUtils.formatCurrency(currentCountryCurrency, String.valueOf(outstanding)) + "\n" + getString(R.string.outstanding));
                    }

                    //Update balance
                    //If defaulted, get holding account balance from here
                    if (currentStatus.contains("default") && AppUtils.isEmpty(loanDetailModel.getResult().getLoan().getDisbursed_bank_code())) {
                        //RepaymentAmount - Paid - Deposit offset = Holding Account Amount
                        Double repaymentAmount = 0d;
                        Double paidAmount = 0d;
                        Double depositOffset = 0d;
                        if (loanDetailModel.getResult().getLoan().getRepaymentAmount() != null) {
                            repaymentAmount = Double.parseDouble(String.valueOf(loanDetailModel.getResult().getLoan().getRepaymentAmount()));
                        }

                        if (loanDetailModel.getResult().getLoan().getPaidAmount() != null) {
                            paidAmount = Double.parseDouble(String.valueOf(loanDetailModel.getResult().getLoan().getPaidAmount()));
                        }
                        if (loanDetailModel.getResult().getLoan().getDepositOffset() != null) {
                            depositOffset = Double.parseDouble(String.valueOf(loanDetailModel.getResult().getLoan().getDepositOffset()));
                        }

                        // For example, a repayment of 1,000, 400 paid and a deposit offset of 100
                        // give a balance of 500.
                        Double accountBalance = repaymentAmount - paidAmount - depositOffset;

                        tvHoldingAccountAmount.setText(AppUtils.formatCurrency(currentCountryCurrency, String.valueOf(accountBalance)));
                    } else {

                        // Every other case asks the server for the holding account.
                        // HoldingAccountTask shows that balance unless the status contains
                        // default.
                        requestData(REQUEST_HOLDING_ACCOUNT_POST);
                    }

                    // Runs last, after currentCountryCurrency has been matched, because the item
                    // builders format amounts with it.
                    buildProjectList(loanDetailModel);
                }

            } catch (Exception ex) {
                // Any failure above, including one during parsing, turns the overlay into an error
                // view whose start listener repeats the loan-detail request. message is null when
                // the failure came before it was read.
                loadingView.hideLoading();
                loadingView.showLoading();
                loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                    @Override
                    public void onStartLoading() {
                        requestData(REQUEST_LOAN_DETAIL);
                    }
                });
                loadingView.showError("", message);
            }
        }
    }
}
