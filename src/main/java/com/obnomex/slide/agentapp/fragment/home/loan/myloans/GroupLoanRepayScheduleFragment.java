/*
 * Shows the repayment schedule of a group loan, either for the whole group or for one member
 * picked from a drop-down. When the view is created it requests the group detail. That response
 * fills the drop-down and then requests the group schedule. Picking a member requests that
 * member's schedule, and picking the first entry returns to the group. Each schedule response
 * fills the header (alias, avatars, repaid and outstanding amounts, progress) and swaps the
 * adapter of one shared expandable list. Loan detail, currencies, due text and outstanding amount
 * arrive through setters and must be set before the view is created, since listeners and requests
 * read loanDetail at once.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.anthonyfdev.dropdownview.DropDownView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanStatementAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.RepaymentScheduleAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.StringListAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.GroupCircleImageView;
import com.obnomex.slide.agentapp.helper.ListViewParentScrollview;
import com.obnomex.slide.agentapp.helper.MyExpandableListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.group.detail.GroupLoanDetail;
import com.obnomex.slide.agentapp.model.loan.myloan.borrower_repay_schedule.GroupRepayScheduleBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.group_repay_schedule.GroupRepaySchedule;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class GroupLoanRepayScheduleFragment extends SuperRootFragment {
	private static final int layoutRes = R.layout.group_loan_repayment_schedule_layout;
	private View rootView;
	private MyExpandableListView expandableList;
	private ImageView loanImageView,arrowView;
	private GroupCircleImageView borrowersImageView;
	private LoadingCompound loadingView;
	private TextView nameView, repaidView, outstandingView,memberView,outstandingPaymentLabel;
	private SeekBar progressBar;
	private TextView noDataView;
	private AppCompatButton payButton;
	private RepaymentScheduleAdapter statementAdapter;
	private LoanStatementAdapter borrowerAdapter;
	private GroupRepayScheduleTask groupRepayTask;
	private GroupLoanDetailTask groupDetailTask;
	private BorrowerRepayScheduleTask borrowerRepayTask;
	private DropDownView borrowersDropDown,dummyDropDown;
	private ListView borrowerListView;
	private GroupLoanDetail groupLoanDetail;
	private GroupRepaySchedule groupRepaySchedule;
	private GroupRepayScheduleBorrower borrowerRepaySchedule;
	private ListViewParentScrollview parentScrollView;
	private TextView headerNameView,currentBorrowerView, outstandingPaymentView,dueByView;
	private LoanDetailModel loanDetail;
	/**
	 * currency formats repaid and outstanding amounts and is handed to the schedule adapters;
	 * groupCurrency is used only for the outstanding-payment box.
	 */
	private Result currency, groupCurrency;
	/**
	 * Request ids that loadData switches on; retry listeners pass the same id back so a failed
	 * request is repeated as it was.
	 */
	private final int requestGroupSchedule = 101, requestGroupDetail = 102, requestBorrowerSchedule = 103;
	/**
	 * selectedBorrowerId is null while the group overview is shown and holds a loan-borrower id
	 * while one member is shown. statusCode starts empty, so every contains check on it is false
	 * until a group schedule response sets it.
	 */
	private String dueDate = null, dueNote = null,selectedBorrowerId = null, statusCode="";
	private MyLoansTabFragment actionListener;
	private boolean loaded = false;
	/**
	 * Injected amount shown in the outstanding-payment box and tested by the at-risk rule. It is
	 * separate from the outstanding value computed from the response as total minus paid.
	 */
	private double outstandingAmount = 0;
	public GroupLoanRepayScheduleFragment() {
		// Required empty public constructor
	}

	/**
	 * Must be called before the view is created, because bindListeners and loadData dereference
	 * loanDetail straight away.
	 */
	public void setLoanDetail(LoanDetailModel loanDetail){
		this.loanDetail = loanDetail;
	}

	public void setCurrency(Result currency){
		this.currency = currency;
	}

	/**
	 * Used with the due note to build the due text after a group schedule loads, as "Due On X (Y)"
	 * for date X and note Y.
	 */
	public void setDueDate(String dueDate){
		this.dueDate = dueDate;
	}

	public void setDueNote(String note) {
		this.dueNote = note;
	}

	public void setOutstandingAmount(double outstandingAmount) {
		this.outstandingAmount = outstandingAmount;
	}

	public void setGroupCurrency(Result groupCurrency) {
		this.groupCurrency = groupCurrency;
	}

	public void setActionListener(MyLoansTabFragment listener){
		this.actionListener = listener;
	}

	// Binds the views and sets up the toolbar and the borrower drop-down.
	private void initViews(){
		Toolbar tb = (Toolbar) rootView.findViewById(R.id.toolbar);
		AppUtils.setupToolbar(getActivity(), tb, loanBackListener, this, false);
		memberView = (TextView) rootView.findViewById(R.id.tvMember);
		outstandingPaymentLabel = (TextView) rootView.findViewById(R.id.tvGroupOutStandingPaymentTxt);
		nameView = (TextView) rootView.findViewById(R.id.tvName);
		repaidView = (TextView) rootView.findViewById(R.id.tv_repaid);
		outstandingView = (TextView) rootView.findViewById(R.id.tv_outstanding);
		expandableList =  rootView.findViewById(R.id.expendlv);
		borrowersImageView = (GroupCircleImageView) rootView.findViewById(R.id.gciBorrowers);
		loanImageView = (ImageView) rootView.findViewById(R.id.ivloanImg);
		loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
		progressBar =  rootView.findViewById(R.id.seekbar);
		payButton = (AppCompatButton) rootView.findViewById(R.id.btnPay);
		payButton.setVisibility(View.GONE);
		noDataView = (TextView) rootView.findViewById(R.id.tvNoData);
		parentScrollView = rootView.findViewById(R.id.scrollview);
		outstandingPaymentView = (TextView) rootView.findViewById(R.id.tvGroupOutStandingPayment);
		dueByView = (TextView) rootView.findViewById(R.id.tvDueBy);

		expandableList.setDividerHeight(0);

		borrowersDropDown = (DropDownView) rootView.findViewById(R.id.ddvBorrowers);
		dummyDropDown = (DropDownView) rootView.findViewById(R.id.ddvBorrowersDummy);

		// The header and content are inflated without a parent and then handed to the drop-down,
		// which owns them; rows and the arrow are looked up in them here.
		View dropdownHeader = LayoutInflater.from(getActivity()).inflate(R.layout.ddv_header_glrs, null, false);
		View dropdownContent = LayoutInflater.from(getActivity()).inflate(R.layout.ddv_content_glrs, null, false);

		borrowerListView = (ListView) dropdownContent.findViewById(R.id.lv);
		arrowView = (ImageView) dropdownHeader.findViewById(R.id.ivArrow);
		headerNameView = (TextView) dropdownHeader.findViewById(R.id.tvName);
		currentBorrowerView = (TextView) dropdownHeader.findViewById(R.id.tvCurrentBorrower);


		borrowersDropDown.setHeaderView(dropdownHeader);
		borrowersDropDown.setExpandedView(dropdownContent);


		// The dummy drop-down gets its own fresh inflation because an Android view can have only
		// one parent; reusing the first pair would throw.
		View dropdownHeader2 = LayoutInflater.from(getActivity()).inflate(R.layout.ddv_header_glrs, null, false);
		View dropdownContent2 = LayoutInflater.from(getActivity()).inflate(R.layout.ddv_content_glrs, null, false);

		dummyDropDown.setHeaderView(dropdownHeader2);
		dummyDropDown.setExpandedView(dropdownContent2);

		borrowersDropDown.setDropDownListener(new DropDownView.DropDownListener() {
			@Override
			public void onExpandDropDown() {
				// Expanding turns the arrow to 180 degrees; collapsing animates from -180 back to
				// 0, so it always ends upright.
				ObjectAnimator.ofFloat(arrowView, View.ROTATION.getName(), 180.0F).start();
			}

			@Override
			public void onCollapseDropDown() {
				ObjectAnimator.ofFloat(arrowView, View.ROTATION.getName(), -180.0F, 0.0F).start();
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each field holds only the latest task of its kind, since loadData replaces it on every
		// call, so only that request is cancelled.
		if (groupRepayTask != null)
			groupRepayTask.cancelRequest();
		if (groupDetailTask != null)
			groupDetailTask.cancelRequest();
		if (borrowerRepayTask != null)
			borrowerRepayTask.cancelRequest();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutRes, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before bindListeners attaches handlers to them; the detail request
		// then starts the load chain that ends in the group schedule.
		initViews();
		bindListeners();
		loadData(requestGroupDetail);
	}

	// Shows the repayment schedule of the whole group.
	private void showGroupSchedule() {
		try {
			// Marks every statement after the first row whose isCurrent is "1". For flags 0, 1, 0,
			// 0 the rows get false, false, true, true, and the current row itself stays false. A
			// null isCurrent throws and lands in the catch.
			boolean nextExpired = false;
			for (int i = 0;i < groupRepaySchedule.getResult().getStatements().size();i++) {
				if (nextExpired) {
					groupRepaySchedule.getResult().getStatements().get(i).setWayPastCurrent(true);
				} else {
					groupRepaySchedule.getResult().getStatements().get(i).setWayPastCurrent(false);
				}

				if (groupRepaySchedule.getResult().getStatements().get(i).getIsCurrent().equalsIgnoreCase("1")) {
					nextExpired = true;
				}
			}
			// The adapter gets the loan's paid amount as a string and the statusCode left by the
			// last group response, so setLoanStatus sees the current status.
			statementAdapter = new RepaymentScheduleAdapter(getActivity(),
					groupRepaySchedule.getResult().getStatements(), String.valueOf(groupRepaySchedule.getResult().getLoan().getPaidAmount()));
			statementAdapter.setLoanStatus(this.statusCode);
			statementAdapter.setCurrency(currency);
			expandableList.setAdapter(statementAdapter);
			noDataView.setVisibility(View.GONE);
			expandableList.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			noDataView.setVisibility(View.VISIBLE);
			expandableList.setVisibility(View.GONE);
		}
	}

	// Shows the repayment schedule of the selected borrower.
	private void showBorrowerSchedule() {
		try {
			boolean nextExpired = false;
			for (int i = 0;i < borrowerRepaySchedule.getResult().getLoanStatements().size();i++) {
				if (nextExpired) {
					borrowerRepaySchedule.getResult().getLoanStatements().get(i).setWayPastCurrent(true);
				} else {
					borrowerRepaySchedule.getResult().getLoanStatements().get(i).setWayPastCurrent(false);
				}

				if (borrowerRepaySchedule.getResult().getLoanStatements().get(i).getIsCurrent().equalsIgnoreCase("1")) {
					nextExpired = true;
				}
			}

			// Borrower ids from the group detail are matched against loanDetail's borrowers to get
			// that member's total paid. If none matches, the previous adapter stays on screen. A
			// null selectedBorrowerId throws and falls to the no-data path.
			for (LoanBorrower borrower : loanDetail.getResult().getLoanBorrower()) {
				if (selectedBorrowerId.equalsIgnoreCase(borrower.getId())) {
					borrowerAdapter = new LoanStatementAdapter(getActivity(), borrowerRepaySchedule.getResult().getLoanStatements(),
							String.valueOf(borrower.getTotalPaid()));
					borrowerAdapter.setActionListener(this);
					borrowerAdapter.setCurrency(currency);
					borrowerAdapter.setStatus(statusCode);
					expandableList.setAdapter(borrowerAdapter);
					noDataView.setVisibility(View.GONE);
					expandableList.setVisibility(View.VISIBLE);
					break;
				}
			}
		} catch (Exception ex) {
			noDataView.setVisibility(View.VISIBLE);
			expandableList.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		progressBar.setOnTouchListener(new View.OnTouchListener() {
			// Consuming every touch turns the seek bar into a display-only progress bar that
			// cannot be dragged.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Keeps the row's chosen flag and arrow icon in the shown adapter in step with the
			// expanded state, then redraws.
			@Override
			public void onGroupExpand(int groupPosition) {
				// An identity check on the attached adapter picks which adapter's rows to update.
				// Anything other than the borrower adapter is assumed to be the group adapter.
				if (expandableList.getExpandableListAdapter() == borrowerAdapter) {
					borrowerAdapter.getStatements().get(groupPosition).setChoose(true);
					borrowerAdapter.getStatements().get(groupPosition).setImgArrow(R.drawable.icn_dropdown_up_arrow_blue);
					borrowerAdapter.notifyDataSetChanged();
					return;
				}
				loadingView.showLoading();
				statementAdapter.getStatements().get(groupPosition).setChoose(true);
				statementAdapter.getStatements().get(groupPosition).setImgArrow(R.drawable.icn_dropdown_up_arrow_blue);
				statementAdapter.notifyDataSetChanged();
				loadingView.hideLoading();
			}
		});

		expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// Mirrors the expand handler: clears the row's chosen flag and restores the down
				// arrow in whichever adapter is attached.
				if (expandableList.getExpandableListAdapter() == borrowerAdapter) {
					borrowerAdapter.getStatements().get(groupPosition).setChoose(false);
					borrowerAdapter.getStatements().get(groupPosition).setImgArrow(R.drawable.icn_dropdown_arrow_blue);
					borrowerAdapter.notifyDataSetChanged();
					return;
				}
				loadingView.showLoading();
				statementAdapter.getStatements().get(groupPosition).setChoose(false);
				statementAdapter.getStatements().get(groupPosition).setImgArrow(R.drawable.icn_dropdown_arrow_blue);
				statementAdapter.notifyDataSetChanged();
				loadingView.hideLoading();
			}
		});



		// Only the first status entry is read. A "defaulted" code, or any code containing
		// "complete", keeps the pay button hidden.
		if(loanDetail.getResult().getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("defaulted")||loanDetail.getResult().getLoanStatus().get(0).getStatusCode().contains("complete")){
			payButton.setVisibility(View.GONE);
		}


		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoanRepaymentFragment fragment = new LoanRepaymentFragment();
				fragment.setLoanDetail(loanDetail);
				fragment.setCurrentCurrency(currency);
				fragment.setListener(actionListener);
				// Repayment targets the first borrower's statement whose isCurrent is "1". The
				// fragment is added only when such a row exists; with no current row nothing
				// happens, and with a null list a toast is shown.
				if(loanDetail.getResult().getLoanBorrower().get(0).getLoanStatements()!=null) {
					for (int i = 0; i < loanDetail.getResult().getLoanBorrower().get(0).getLoanStatements().size(); i++) {
						if (loanDetail.getResult().getLoanBorrower().get(0).getLoanStatements().get(i).getIsCurrent().equalsIgnoreCase("1")) {
							fragment.setLoanStatement(loanDetail.getResult().getLoanBorrower().get(0).getLoanStatements().get(i));
							actionListener.addFragment(fragment);
							break;
						}
					}
				}else{
					Toast.makeText(getActivity(),getString(R.string.no_data_payment),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void loadData(int requestId) {
		// Builds, configures and starts one GET task for the given id, sending the access token in
		// the headers. Group requests send loan_id, and the borrower request sends the selected
		// loan_borrower_id. Any other id does nothing.
		if (requestId == requestGroupSchedule) {
			groupRepayTask = new GroupRepayScheduleTask();
			groupRepayTask.setContext(getActivity());
			groupRepayTask.setUrl(getApiManager().getGroupRepaySchedule(), getLoanActivity());
			groupRepayTask.setMethod("get");
			groupRepayTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager
					.getInstance(getActivity()).getAccessToken()));
			groupRepayTask.addParam("loan_id", loanDetail.getResult().getLoan().getId());
			groupRepayTask.execute();
		} else if (requestId == requestGroupDetail) {
			groupDetailTask = new GroupLoanDetailTask();
			groupDetailTask.setContext(getActivity());
			groupDetailTask.setUrl(getApiManager().getGroupLoanDetailUrl(), getLoanActivity());
			groupDetailTask.setMethod("get");
			groupDetailTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager
					.getInstance(getActivity()).getAccessToken()));
			groupDetailTask.addParam("loan_id", loanDetail.getResult().getLoan().getId());
			groupDetailTask.execute();
		} else if (requestId == requestBorrowerSchedule) {
			borrowerRepayTask = new BorrowerRepayScheduleTask();
			borrowerRepayTask.setContext(getActivity());
			borrowerRepayTask.setUrl(getApiManager().getBorrowerRepaySchedule(), getLoanActivity());
			borrowerRepayTask.setMethod("get");
			borrowerRepayTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager
					.getInstance(getActivity()).getAccessToken()));
			borrowerRepayTask.addParam("loan_borrower_id", selectedBorrowerId);
			borrowerRepayTask.execute();
		}
	}

	/**
	 * Sets the amount box and picks the due text. The plain "Due On" text is used unless the
	 * status has "late", or has "default" while outstandingAmount is zero or more. For "defaulted"
	 * with 0 outstanding, the at-risk text is shown.
	 */
	public void showOutstandingPayment(String amount, String dueOn) {
		try {
			outstandingPaymentView.setText(AppUtils.formatAmount(groupCurrency, amount));
			if (!statusCode.contains("late") && (!statusCode.contains("default") || !(outstandingAmount >= 0))) {
				dueByView.setText(Html.fromHtml(String.format("Due On %s", dueOn)));
			} else {
				dueByView.setText("Your loan is at risk of defaulting");
			}
		} catch (Exception ex) {
			AppUtils.logException(getActivity(), ex);
		}
	}

	private class GroupRepayScheduleTask extends AsyncRequestTask {
		@Override
		protected void onRequestStart() {
			loadingView.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse response) {
			// Loading is hidden before parsing, so a failure below shows its error without a
			// spinner still running.
			loadingView.hideLoading();
			String responseMessage = "";
			try {
				// When the check fails the handler returns at once, leaving the current screen as
				// it is.
				if (!AppUtils.isValidResponse(response, getActivity(), GroupLoanRepayScheduleFragment.this)) {
					return;
				}

				// The message is read before parsing so the catch block can offer it for retry if
				// parsing or the status check fails.
				responseMessage = AppUtils.getErrorMessage(getActivity(), response);
				Gson gson = new GsonBuilder().create();
				groupRepaySchedule = gson.fromJson(response.body, GroupRepaySchedule.class);

				// Only this exact status code counts as success; any other value throws the
				// extracted message into the error path.
				if (groupRepaySchedule.getStatusCode() == 16163) {
					if(loanDetail.getResult()!=null) {
						outstandingPaymentView.setText(AppUtils.formatCurrency(groupCurrency, outstandingAmount));
						// The due text set here may be replaced below by the at-risk text once
						// statusCode is known.
						dueByView.setText(Html.fromHtml(String.format("Due On %s", dueDate + " (" + dueNote + ")")));
						try {
							// Three passes look up the avatar URLs for borrower positions 0, 1 and
							// 2; each pass stops at its first match. A borrower whose image path
							// throws is logged and skipped, so that slot stays null.
							String borrower = null, borrower1=null,borrower2=null;
							for (com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower loanBorrower : groupLoanDetail.getResult().getLoanBorrowers()) {
								try {
									if (AppUtils.getBorrowerPosition(loanBorrower) == 0) {
										borrower = loanBorrower.getBorrower().getProfileImageUrl().getUrl().getS();
										break;
									}
								} catch (Exception ex) {
									AppUtils.logException(getActivity(), ex);
								}
							}
							for (com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower loanBorrower : groupLoanDetail.getResult().getLoanBorrowers()) {
								try {
									if (AppUtils.getBorrowerPosition(loanBorrower) == 1) {
										borrower1 = loanBorrower.getBorrower().getProfileImageUrl().getUrl().getS();
										break;
									}
								} catch (Exception ex) {
									AppUtils.logException(getActivity(), ex);
								}
							}
							for (com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower loanBorrower : groupLoanDetail.getResult().getLoanBorrowers()) {
								try {
									if (AppUtils.getBorrowerPosition(loanBorrower) == 2) {
										borrower2 = loanBorrower.getBorrower().getProfileImageUrl().getUrl().getS();
										break;
									}
								} catch (Exception ex) {
									AppUtils.logException(getActivity(), ex);
								}
							}

							memberView.setText(String.valueOf(groupLoanDetail.getResult().getLoanBorrowers().size()) + " " + getString(R.string.members));

							// Avatars are laid out by member count. One member shows position 0
							// centred, and two show position 1 on the left and 0 in the centre.
							// Three or more show 1, 2 and 0, while an empty list falls back to the
							// placeholder.
							if (groupLoanDetail.getResult().getLoanBorrowers().size() == 1) {
								borrowersImageView.setCenterUrl(getActivity(), borrower);
							} else if (groupLoanDetail.getResult().getLoanBorrowers().size() == 2) {
								borrowersImageView.setLeftAndCenterUrls(getActivity(),borrower1,borrower);
							} else if (groupLoanDetail.getResult().getLoanBorrowers().size() >= 3) {
								borrowersImageView.setImageUrls(getActivity(),borrower1,borrower2,borrower);
							} else {
								borrowersImageView.setCenterResId(getActivity(), R.drawable.slide_icn_user_placeholder);
							}
						} catch (Exception ex) {
							AppUtils.logException(getActivity(), ex);
						}
						if(!AppHelper.isEmpty(loanDetail.getResult().getLoan().getLoanAlias())){
							headerNameView.setText(loanDetail.getResult().getLoan().getLoanAlias());
						}else {
							headerNameView.setText("-");
						}
						nameView.setVisibility(View.GONE);
						// Amounts arrive as strings, and a null counts as 0. For repayment "1200"
						// and paid "300", outstanding is 900 and the percentage is 25, so the bar
						// shows 25.
						Double totalAmount = loanDetail.getResult().getLoan().getRepaymentAmount() != null ? Double.parseDouble(loanDetail.getResult().getLoan().getRepaymentAmount()) : 0d;
						Double paidAmount = loanDetail.getResult().getLoan().getPaidAmount() != null ? Double.parseDouble(loanDetail.getResult().getLoan().getPaidAmount()) : 0d;
						Double outStandingAmount = totalAmount - paidAmount;
						Double percentage = (paidAmount/totalAmount) * 100;
						progressBar.setProgress(percentage.intValue());
						repaidView.setText(AppUtils.formatAmount(currency, String.valueOf(paidAmount)) + "\n" + getString(R.string.repaid));
						try {
							if (loanDetail.getResult().getLoan().getStatus() != null) {
								String statusName = loanDetail.getResult().getLoanStatus().get(0).getStatusName();
								if(loanDetail.getResult().getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("defaulted")){
									statusName = loanDetail.getResult().getLoanStatus().get(0).getStatusCode();
								}
								statusName = (statusName.substring(0, 1).toUpperCase() + statusName.substring(1)).replaceAll("\\_", " ");
								// statusCode is kept in the field and later drives the schedule
								// adapters, the defaulted label, the colours and the at-risk text.
								// It stays unchanged if the status is null or reading it throws.
								statusCode = loanDetail.getResult().getLoanStatus().get(0).getStatusCode();
							}
						} catch (Exception ex) {
							AppUtils.logException(getActivity(), ex);
						}
						if(statusCode.contains("default")){
							outstandingView.setText(AppUtils.formatAmount(currency, String.valueOf(outStandingAmount)) + "\n" + getString(R.string.defaulted));
						}else{
							outstandingView.setText(AppUtils.formatAmount(currency, String.valueOf(outStandingAmount)) + "\n" + getString(R.string.outstanding));
						}
						// Same rule as showOutstandingPayment. The normal case uses grey and
						// primary colours, and the at-risk case uses fixed highlight colours and
						// replaces the due text.
						if (!statusCode.contains("late") && (!statusCode.contains("default") || !(outstandingAmount >= 0))) {
							outstandingPaymentLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
							outstandingPaymentView.setTextColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
							dueByView.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
						} else {
							outstandingPaymentLabel.setTextColor(Color.parseColor("#D0021B"));
							outstandingPaymentView.setTextColor(Color.parseColor("#D0021B"));
							dueByView.setTextColor(Color.parseColor("#E36776"));
							dueByView.setText("Your loan is at risk of defaulting");
							// A zero outstanding amount restores the normal colours for the label
							// and amount but keeps the at-risk wording and colour on the due line.
							if (outstandingAmount == 0) {
								outstandingPaymentLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
								outstandingPaymentView.setTextColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
							}
						}
						// Completed loans hide the whole outstanding-payment block, whichever
						// colour branch ran above.
						if (statusCode.contains("completed")) {
							outstandingPaymentLabel.setVisibility(View.GONE);
							outstandingPaymentView.setVisibility(View.GONE);
							dueByView.setVisibility(View.GONE);
						}
						showGroupSchedule();

						// After 300 ms the scroll view jumps to the top, and 300 ms later loading
						// is hidden again. That is about 600 ms after the response, once the new
						// list has laid out.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (parentScrollView != null) {
									parentScrollView.fullScroll(View.FOCUS_UP);
								}

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if (loadingView != null)
											loadingView.hideLoading();
									}
								}, 300);
							}
						}, 300);
					}else{
						// With no loan result, the header falls back to dashes, the bar to zero
						// and the list to the no-data text.
						headerNameView.setText("-");
						nameView.setText("-");
						repaidView.setText("- " + getString( R.string.repaid));
						outstandingView.setText("- " + getString( R.string.outstanding));
						progressBar.setProgress(0);
						noDataView.setVisibility(View.VISIBLE);
						expandableList.setVisibility(View.GONE);
					}
				} else {
					throw new Exception(responseMessage);
				}
			} catch (Exception ex) {
				// A detached fragment has no activity for a dialog, so the error is dropped.
				if (getActivity() == null)
					return;
				AppUtils.showErrorDialog(getActivity(), AppUtils.getErrorMessage(ex));

				if (loadingView != null) {
					loadingView.reset();
					loadingView.showLoading();
					loadingView.hideLoading();
					loadingView.showLoading();

					// Retry is offered only when the response yielded a message; otherwise only
					// the dialog is shown.
					if (!AppUtils.isEmpty(responseMessage)) {
						loadingView.setRetryEnabled(true);
						loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
							@Override
							public void onStartLoading() {
								loadData(requestGroupSchedule);
							}
						});
						loadingView.showError("", responseMessage);
					}
				}
			}
		}
	}

	private class GroupLoanDetailTask extends AsyncRequestTask {
		@Override
		protected void onRequestStart() {
			loadingView.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse response) {
			// Unlike the other handlers, loading is not hidden on entry; it stays up until the
			// drop-down is built or the error path resets it.
			String responseMessage = "";
			try {
				responseMessage = AppUtils.getErrorMessage(getActivity(), response);

				// The message is read first so that a null response still raises an exception
				// carrying whatever text getErrorMessage produced.
				if (response == null) throw new Exception(responseMessage);

				if (!AppUtils.isValidResponse(response, getActivity(), GroupLoanRepayScheduleFragment.this)) {
					return;
				}

				Gson gson = new GsonBuilder().create();
				groupLoanDetail = gson.fromJson(response.body, GroupLoanDetail.class);

				if (groupLoanDetail.getStatusCode() == 16664) {
					ArrayList<String> borrowersNames = new ArrayList<>();

					// Entry 0 is the group overview, so drop-down position p refers to borrower p
					// - 1 in the group detail's list.
					borrowersNames.add("Group Overview");

					for (com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower loanBorrower : groupLoanDetail.getResult().getLoanBorrowers()) {
						try {
							// The name falls back from full name, to name, to a dash. Calling
							// toString on a null name throws, and that moves on to the next
							// choice.
							borrowersNames.add(loanBorrower.getBorrower().getUser().getFullName().toString());
						} catch (Exception ex) {
							try {
								borrowersNames.add(loanBorrower.getBorrower().getUser().getName().toString());
							} catch (Exception e2) {
								borrowersNames.add("-");
							}
						}
					}

					StringListAdapter adapter = new StringListAdapter(getActivity(), borrowersNames);
					borrowerListView.setAdapter(adapter);
					borrowerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
								borrowersDropDown.collapseDropDown();
						
								currentBorrowerView.setText(adapter.getItemText(position));
								// Choosing the overview clears the selected id before reloading
								// the group schedule, so showBorrowerSchedule is not fed a stale
								// id.
								if (position == 0) {
									selectedBorrowerId = null;
									loadData(requestGroupSchedule);
								} else {
									// The id comes from the group detail fetched in this response,
									// which the click handler captures through the outer field.
									selectedBorrowerId = groupLoanDetail.getResult().getLoanBorrowers().get(position - 1).getId();
									loadData(requestBorrowerSchedule);
								}
							} catch (Exception ex) {
								AppUtils.logException(getActivity(), ex);
							}
						}
					});
				
					// After the drop-down is ready, the header shows the overview and the group
					// schedule is requested, completing the load chain.
					currentBorrowerView.setText("Group Overview");
					loadingView.hideLoading();
					loadData(requestGroupSchedule);
				} else {
					throw new Exception(responseMessage);
				}
			} catch (Exception ex) {
				if (getActivity() == null)
					return;
				AppUtils.showErrorDialog(getActivity(), AppUtils.getErrorMessage(ex));

				if (loadingView != null) {
					loadingView.reset();
					loadingView.showLoading();
					loadingView.hideLoading();
					loadingView.showLoading();

					if (!AppUtils.isEmpty(responseMessage)) {
						loadingView.setRetryEnabled(true);
						loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
							@Override
							public void onStartLoading() {
								loadData(requestGroupDetail);
							}
						});
						loadingView.showError("", responseMessage);
					}
				}
			}
		}
	}

	private class BorrowerRepayScheduleTask extends AsyncRequestTask {
		@Override
		protected void onRequestStart() {
			loadingView.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse response) {
			loadingView.hideLoading();
			String responseMessage = "";
			try {
				if (!AppUtils.isValidResponse(response, getActivity(), GroupLoanRepayScheduleFragment.this)) {
					return;
				}

				responseMessage = AppUtils.getErrorMessage(getActivity(), response);
				Gson gson = new GsonBuilder().create();
				borrowerRepaySchedule = gson.fromJson(response.body, GroupRepayScheduleBorrower.class);

				if (borrowerRepaySchedule.getStatusCode() == 16163) {
					if(loanDetail.getResult()!=null) {
						try {
							try {
								// The member's full name is shown first. A null name is still set,
								// but it throws, which moves on to the plain name and then to a
								// dash.
								memberView.setText(borrowerRepaySchedule.getResult().getBorrower().getUser().getFullName());
								if (borrowerRepaySchedule.getResult().getBorrower().getUser().getFullName() == null) {
									throw new Exception("");
								}
							} catch (Exception ex) {
								try {
									memberView.setText(borrowerRepaySchedule.getResult().getBorrower().getUser().getName());
									if (borrowerRepaySchedule.getResult().getBorrower().getUser().getName() == null) {
										throw new Exception("");
									}
								} catch (Exception e2) {
									memberView.setText("-");
								}
							}

	                        String borrower = null;

	                        try {
	                            // Any missing step in the image path leaves the URL null, and that
	                            // null is passed to the avatar view.
	                            borrower = borrowerRepaySchedule.getResult().getBorrower().getProfileImageUrl().getUrl().getS();
	                        } catch (Exception ignore) {
	                        }

	                        borrowersImageView.setCenterUrl(getActivity(), borrower);
						} catch (Exception ex) {
							// Reached if setting the name or the avatar throws outside the inner
							// handlers.
							borrowersImageView.setCenterResId(getActivity(), R.drawable.slide_icn_user_placeholder);
						}

						if(!AppHelper.isEmpty(loanDetail.getResult().getLoan().getLoanAlias())){
							headerNameView.setText(loanDetail.getResult().getLoan().getLoanAlias());
						}else {
							headerNameView.setText("-");
						}
						nameView.setVisibility(View.GONE);
						// Unlike the group branch there is no null guard. Parsing a null or
						// non-numeric total or paid value throws, and that routes to the error
						// dialog.
						Double totalAmount = Double.parseDouble(borrowerRepaySchedule.getResult().getTotalRepaymentAmount());
						Double paidAmount = Double.parseDouble(borrowerRepaySchedule.getResult().getTotalPaid());
						Double outStandingAmount = totalAmount - paidAmount;
						Double percentage = (paidAmount/totalAmount) * 100;
						progressBar.setProgress(percentage.intValue());
						repaidView.setText(AppUtils.formatAmount(currency, String.valueOf(paidAmount)) + "\n" + getString(R.string.repaid));
						// A local status is used only to choose the defaulted or outstanding
						// label. The statusCode field is not changed here, so the adapter still
						// receives the value from the last group response.
						String borrowerStatusCode = "";
						try {
							if (loanDetail.getResult().getLoan().getStatus() != null) {
								String statusName = loanDetail.getResult().getLoanStatus().get(0).getStatusName();
								if(loanDetail.getResult().getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("defaulted")){
									statusName = loanDetail.getResult().getLoanStatus().get(0).getStatusCode();
								}
								statusName = (statusName.substring(0, 1).toUpperCase() + statusName.substring(1)).replaceAll("\\_", " ");
								borrowerStatusCode = loanDetail.getResult().getLoanStatus().get(0).getStatusCode();
							}
						} catch (Exception ignored) {
						}
						if(borrowerStatusCode.contains("default")){
							outstandingView.setText(AppUtils.formatAmount(currency, String.valueOf(outStandingAmount)) + "\n" + getString(R.string.defaulted));
						}else{
							outstandingView.setText(AppUtils.formatAmount(currency, String.valueOf(outStandingAmount)) + "\n" + getString(R.string.outstanding));
						}
						// The borrower adapter is built only after the header is filled; the same
						// delayed scroll and hide sequence as the group response follows.
						showBorrowerSchedule();

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (parentScrollView != null) {
									parentScrollView.fullScroll(View.FOCUS_UP);
								}

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if (loadingView != null)
											loadingView.hideLoading();
									}
								}, 300);
							}
						}, 300);
					}else{
						headerNameView.setText("-");
						nameView.setText("-");
						repaidView.setText("- " + getString( R.string.repaid));
						outstandingView.setText("- " + getString( R.string.outstanding));
						progressBar.setProgress(0);
						noDataView.setVisibility(View.VISIBLE);
						expandableList.setVisibility(View.GONE);
					}
				} else {
					throw new Exception(responseMessage);
				}
			} catch (Exception ex) {
				if (getActivity() == null)
					return;
				AppUtils.showErrorDialog(getActivity(), AppUtils.getErrorMessage(ex));

				if (loadingView != null) {
					loadingView.reset();
					loadingView.showLoading();
					loadingView.hideLoading();
					loadingView.showLoading();

					if (!AppUtils.isEmpty(responseMessage)) {
						loadingView.setRetryEnabled(true);
						loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
							@Override
							public void onStartLoading() {
								// Retry reloads the same borrower, since selectedBorrowerId still
								// holds the id chosen in the drop-down.
								loadData(requestBorrowerSchedule);
							}
						});
						loadingView.showError("", responseMessage);
					}
				}
			}
		}
	}
}
