package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.MyExpandableListView;
import com.obnomex.slide.agentapp.model.loan.myloan.group_repay_schedule.GroupRepaySchedule;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.LoanTermDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detailversion2.LoanTermDetailVersion2Model;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.save.LoanTermSaveModel;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanAttributeModel;
import com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes.LoanOrganizerDefaultFee;
import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Fragment that loads a loan's attributes, terms, borrowers and group repayment schedule through
 * request callbacks, keeping each parsed result in a field for the later steps.
 */
public class LoanDetailFragment2 extends SuperRootFragment {
    private LoadingCompound loadingCompound;
    private RelativeLayout multipleBorrowersLayout;
    private ImageView repaymentTypeIcon;

    private ScrollView scrollView;
    private ExpandedListView borrowerListView;

    private MyExpandableListView scheduleListView;
    private TextView emptyText;

    private double minRaisedLimit;

    private LoanAttributeModel loanAttributeModel;
    private LoanTermDetailModel loanTermDetail;
    private LoanTermDetailVersion2Model loanTermDetailV2;
    private LoanDetailModel loanDetail;

    private GroupRepaySchedule groupRepaySchedule;


    private class LoanAdapter extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse json) {
            try {
                if (json != null) {
                    if (!AppUtils.isValidResponse(json, getActivity(), LoanDetailFragment2.this)) {
                        return;
                    }
                    Gson gson = new GsonBuilder().create();

                    // Any exception in this block falls through to the v2 parse, not only a v1
                    // parse failure. A failure thrown partway through the population steps or the
                    // icon lookup leaves the effects of the steps that already ran, and the v2
                    // branch then runs them again.
                    try {
                        //loan v1
                        loanTermDetail = gson.fromJson(json.body, LoanTermDetailModel.class);
                        // Only status 16026 fills the screen. Any other status still reaches the
                        // borrower check below.
                        if (loanTermDetail.getStatusCode() == 16026) {
                            populateLoanTermFields();
                            updateReturnSharing();
                            loadServices();
                            buildOverviewList();
                            showOtpInputDialog();
                            // The repayment type is matched ignoring case. Any type not listed
                            // here leaves the icon unchanged.
                            if (loanTermDetail.getResult().getLoanTerm().getLoanRepaymentType().equalsIgnoreCase("Fixed Repayment")) {
                                ImageLoader.loadImage(getActivity(), R.drawable.loan_fixed_repayment, repaymentTypeIcon);
                            } else if (loanTermDetail.getResult().getLoanTerm().getLoanRepaymentType().equalsIgnoreCase("Interest Only")) {
                                ImageLoader.loadImage(getActivity(), R.drawable.loan_interest_only, repaymentTypeIcon);
                            } else if (loanTermDetail.getResult().getLoanTerm().getLoanRepaymentType().equalsIgnoreCase("Interest Upfront, Principal Last")) {
                                ImageLoader.loadImage(getActivity(), R.drawable.loan_interest_up_front, repaymentTypeIcon);
                            }
                        }
                    } catch (Exception e) {
                        // loan v2 model
                        loanTermDetailV2 = gson.fromJson(json.body, LoanTermDetailVersion2Model.class);

                        if (loanTermDetailV2.getStatusCode() == 16026) {
                            populateLoanTermFields();
                            updateReturnSharing();
                            loadServices();
                            buildOverviewList();
                            showOtpInputDialog();

                            if (loanTermDetailV2.getResult().getLoanTerm().getLoanRepaymentType().equalsIgnoreCase("Fixed Repayment")) {
                                ImageLoader.loadImage(getActivity(), R.drawable.loan_fixed_repayment, repaymentTypeIcon);
                            } else if (loanTermDetailV2.getResult().getLoanTerm().getLoanRepaymentType().equalsIgnoreCase("Interest Only")) {
                                ImageLoader.loadImage(getActivity(), R.drawable.loan_interest_only, repaymentTypeIcon);
                            } else if (loanTermDetailV2.getResult().getLoanTerm().getLoanRepaymentType().equalsIgnoreCase("Interest Upfront, Principal Last")) {
                                ImageLoader.loadImage(getActivity(), R.drawable.loan_interest_up_front, repaymentTypeIcon);
                            }
                        }
                    }

                    try {
                        // With more than one borrower, request 105 is chained and the loading view
                        // stays up. With one or no borrower, the content is shown here.
                        if (loanDetail.getResult().getLoanBorrower().size() > 1) {
                            multipleBorrowersLayout.setVisibility(View.VISIBLE);
                            borrowerListView.setVisibility(View.GONE);

                            sendRequest(105);
                        } else {
                            AppUtils.showContent(scrollView, loadingCompound);
                            multipleBorrowersLayout.setVisibility(View.GONE);
                            borrowerListView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // A null loanDetail, result or borrower list lands here and is shown as
                        // the single-borrower layout.
                        AppUtils.showContent(scrollView, loadingCompound);
                        multipleBorrowersLayout.setVisibility(View.GONE);
                        borrowerListView.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A null response offers a retry that resends request 101.
                    loadingCompound.hideLoading();
                    loadingCompound.showLoading();
                    loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            sendRequest(101);
                        }
                    });
                }
            } catch (Exception e) {
                loadingCompound.hideLoading();
                loadingCompound.showLoading();
                loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                    @Override
                    public void onStartLoading() {
                        sendRequest(101);
                    }
                });
                // An exception outside the inner catches shows the response message and the same
                // retry as for a null response.
                loadingCompound.showError("", AppUtils.getErrorMessage(getActivity(), json));
            }

        }
    }

    private class LoanAttributeCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse json) {
            // Loading is stopped first, so the early return for an invalid response still ends the
            // spinner.
            loadingCompound.hideLoading();
            try {
                if (json != null) {
                    if (!AppUtils.isValidResponse(json, getActivity(), LoanDetailFragment2.this)) {
                        return;
                    }
                    Gson gson = new GsonBuilder().create();
                    loanAttributeModel = gson.fromJson(json.body, LoanAttributeModel.class);
                    if (loanAttributeModel.getStatusCode() == 16238) {
                        if (loanAttributeModel.getResult() != null) {
                            initDropDowns();
                            if(loanAttributeModel.getResult().getLoanOrganizerDefaultFee()!= null) {
                                for (LoanOrganizerDefaultFee loanOrganizerDefaultFee : loanAttributeModel.getResult().getLoanOrganizerDefaultFee()) {
                                    // If several fees carry this code, the last one wins. A
                                    // non-numeric value throws from parseDouble and is caught
                                    // below, and minRaisedLimit keeps its earlier value.
                                    if (loanOrganizerDefaultFee.getAttributeValueLangMsgCode().equalsIgnoreCase("attribute_value_minimum_required_fundraise")) {
                                        minRaisedLimit = Double.parseDouble(loanOrganizerDefaultFee.getValue());
                                    }
                                }
                            }
                        }
                    }
                } else {
                    loadingCompound.showLoading();
                    loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            sendRequest(100);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Request 101 is sent after every outcome except the invalid-response return,
            // including the null and exception paths.
            sendRequest(101);
        }
    }

    private class DisbursementAdapter extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse json) {
            loadingCompound.hideLoading();
            String errorMessage = null;
            try {
                // The message is read before the null check so that the exception thrown for a
                // null response carries it, and the catch then shows it as a toast.
                errorMessage = AppUtils.getErrorMessage(getActivity(), json);
                if (json == null)
                    throw new Exception(errorMessage);
                if (!AppUtils.isValidResponse(json, getActivity(), LoanDetailFragment2.this)) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                LoanTermSaveModel loanTermSaveModel = gson.fromJson(json.body, LoanTermSaveModel.class);
                // Either 16028 or 16030 counts as success and closes the screen. Any other status
                // is turned into the toast in the catch.
                if (loanTermSaveModel.getStatusCode() == 16028 || loanTermSaveModel.getStatusCode() == 16030) {
                    AppHelper.showToast(getActivity(), String.valueOf(loanTermSaveModel.getMessage()));
                    getLoanActivity().onBackPressed();
                } else {
                    throw new Exception(errorMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showToast(getActivity(), errorMessage);
            }
        }
    }

    private class FeeAdapter extends AsyncRequestTask {
        /**
         * Defaults to true. When it is false, a successful schedule load does not call
         * showContent.
         */
        boolean autoScroll = true;

        public void setAutoScroll(boolean autoScroll) {
            this.autoScroll = autoScroll;
        }

        @Override
        protected void onRequestStart() {
            loadingCompound.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse json) {
            loadingCompound.hideLoading();
            String errorMessage = "";
            try {
                if (!AppUtils.isValidResponse(json, getActivity(), LoanDetailFragment2.this))
                    return;

                // The message is taken only after the validity check. An exception before this
                // line leaves it empty, so no retry is offered.
                errorMessage = AppUtils.getErrorMessage(getActivity(), json);
                Gson gson = new GsonBuilder().create();
                groupRepaySchedule = gson.fromJson(json.body, GroupRepaySchedule.class);
                if (groupRepaySchedule.getStatusCode() == 16163) {
                    // The check is on loanDetail, not on the schedule. A null loan result shows
                    // the empty text instead of the schedule.
                    if (loanDetail.getResult() != null) {
                        setupGroupSchedule();
                        if (autoScroll)
                            AppUtils.showContent(scrollView, loadingCompound);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        scheduleListView.setVisibility(View.GONE);
                    }
                } else throw new Exception(errorMessage);
            } catch (Exception e) {
                // Skip all UI work once the fragment has no activity.
                if (getActivity() == null) return;
                AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(e));
                if (loadingCompound != null) {

                    loadingCompound.hideLoading();
                    loadingCompound.showLoading();
                    loadingCompound.hideLoading();
                    loadingCompound.showLoading();
                    // Retry through request 103 is enabled only when a response message was
                    // obtained.
                    if (!AppUtils.isEmpty(errorMessage)) {
                        loadingCompound.setRetryEnabled(true);
                        loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                            @Override
                            public void onStartLoading() {
                                sendRequest(103);
                            }
                        });
                        loadingCompound.showError("", errorMessage);
                    }
                }
            }
        }
    }


}
