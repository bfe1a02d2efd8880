package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.anthonyfdev.dropdownview.DropDownView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.adapter.LoanServiceAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanStatementAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanTermProjectAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.RepaymentScheduleAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.StringListAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.MyExpandableListView;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.ProjectDetails;
import com.obnomex.slide.agentapp.model.loan.group.detail.GroupLoanDetail;
import com.obnomex.slide.agentapp.model.loan.myloan.borrower_repay_schedule.GroupRepayScheduleBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.group_repay_schedule.GroupRepaySchedule;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.LoanTermDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.OverviewLoanStatement;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detailversion2.LoanTermDetailVersion2Model;

import java.util.ArrayList;
import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class LoanDetailFragment2 extends SuperRootFragment {

	private LoadingCompound loadingCompound;
	private ExpandedListView borrowerListView, borrowerListView2;
	private DropDownView borrowerDropDown;
	private MyExpandableListView scheduleListView;
	private TextView totalAmountText, selectedBorrowerText, emptyText;

	private GroupLoanDetail groupLoanDetail;
	private LoanDetailModel loanDetail;
	private LoanTermDetailModel loanTermDetail;
	private LoanTermDetailVersion2Model loanTermDetailV2;
	private Result countryCurrencyResult;

	private boolean borrowerFiltered;
	private String borrowerId;

	/**
	 * Handles the single-borrower schedule response. Any status code other than 16163 is treated
	 * as a failure, and rawError becomes the message shown.
	 */
	private class BorrowerFetcher extends AsyncRequestTask {

		@Override
		protected void onRequestStart() {
			loadingCompound.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse result) {
			// The loading state is hidden before parsing, so each failure path below sets its own
			// view state.
			loadingCompound.hideLoading();
			String rawError = "";
			try {
				// When checkResponse rejects the response, this returns without touching the
				// schedule views.
				if (!AppUtils.isValidResponse(result, getActivity(), LoanDetailFragment2.this)) {
					return;
				}
				rawError = AppUtils.getErrorMessage(getActivity(), result);
				Gson gson = new GsonBuilder().create();
				borrowerRepaySchedule = gson.fromJson(result.body, GroupRepayScheduleBorrower.class);
				if (borrowerRepaySchedule.getStatusCode() != 16163) {
					throw new Exception(rawError);
				}
				// Without a loan-detail result there is no borrower to match the schedule against,
				// so the total shows "-" and only the empty text is shown.
				if (loanDetail.getResult() != null) {
					setupBorrowerSchedule();
				} else {
					totalAmountText.setText("-");
					emptyText.setVisibility(View.VISIBLE);
					scheduleListView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// A detached fragment has no activity to show errors in, so the failure is
				// dropped.
				if (getActivity() == null) {
					return;
				}
				AppUtils.showError(getActivity(), AppUtils.getErrorMessage(e));
				if (loadingCompound != null) {
					loadingCompound.reset();
					loadingCompound.showLoading();
					loadingCompound.hideLoading();
					loadingCompound.showLoading();
					// Retry is offered only when there is a server message to show; otherwise the
					// view is left in its loading state.
					if (!AppUtils.isEmpty(rawError)) {
						loadingCompound.setRetryEnabled(true);
						loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
							@Override
							public void onStartLoading() {
								// Retry sends request 104 again, the same code used when a single
								// borrower is picked.
								sendRequest(104);
							}
						});
						loadingCompound.showError("", rawError);
					}
				}
			}
		}
	};

	/**
	 * Handles the group loan detail response, fills the borrower picker and then requests the
	 * group overview schedule. Any status code other than 16664 is treated as a failure.
	 */
	private class BorrowerAdapter extends AsyncRequestTask {

		@Override
		protected void onRequestStart() {
			loadingCompound.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse result) {
			String rawError = "";
			try {
				// The error message is read before the null check so that a null result still
				// throws with whatever message is available.
				rawError = AppUtils.getErrorMessage(getActivity(), result);
				if (result == null) {
					throw new Exception(rawError);
				}
				if (!AppUtils.isValidResponse(result, getActivity(), LoanDetailFragment2.this)) {
					return;
				}
				Gson gson = new GsonBuilder().create();
				groupLoanDetail = gson.fromJson(result.body, GroupLoanDetail.class);
				if (groupLoanDetail.getStatusCode() != 16664) {
					throw new Exception(rawError);
				}
				// first entry is the group overview, followed by one entry per borrower
				ArrayList<String> borrowers = new ArrayList<String>();
				borrowers.add(getString(R.string.group_overview));
				// Every borrower appends to the list, with full name tried first, then name, then
				// "-". The click handler below maps list positions back to this borrower list.
				for (com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower loan : groupLoanDetail.getResult().getLoanBorrowers()) {
					try {
						borrowers.add(loan.getBorrower().getUser().getFullName());
						if (loan.getBorrower().getUser().getFullName() == null) {
							throw new NullPointerException();
						}
						continue;
					} catch (Exception e) {
					}
					try {
						borrowers.add(loan.getBorrower().getUser().getName());
						if (loan.getBorrower().getUser().getName() == null) {
							throw new NullPointerException();
						}
						continue;
					} catch (Exception e) {
					}
					borrowers.add("-");
				}
				final StringListAdapter stringAdapter = new StringListAdapter(getActivity(), borrowers);
				borrowerListView2.setAdapter(stringAdapter);
				borrowerListView2
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								try {
									borrowerDropDown.b();
									selectedBorrowerText.setText(stringAdapter.getItemText(position));
									// Each new selection clears the filter flag.
									borrowerFiltered = false;
									// Position 0 is the overview entry and clears borrowerId. Any
									// other position maps to getLoanBorrowers() at position - 1,
									// so row 3 is borrower index 2.
									if (position == 0) {
										borrowerId = null;
										sendRequest(103);
									} else {
										borrowerId = groupLoanDetail.getResult().getLoanBorrowers().get(position - 1).getId();
										sendRequest(104);
									}
								} catch (Exception e) {
									AppUtils.logException(getActivity(), e);
								}
							}
						});
				selectedBorrowerText.setText(getString(R.string.group_overview));
				// The overview schedule is requested as soon as the picker is ready, matching the
				// label set just above.
				sendRequest(103);
			} catch (Exception e) {
				if (getActivity() == null) {
					return;
				}
				AppUtils.showError(getActivity(), AppUtils.getErrorMessage(e));
				if (loadingCompound != null) {
					loadingCompound.reset();
					loadingCompound.showLoading();
					loadingCompound.hideLoading();
					loadingCompound.showLoading();
					if (!AppUtils.isEmpty(rawError)) {
						loadingCompound.setRetryEnabled(true);
						loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
							@Override
							public void onStartLoading() {
								// Retry here uses request 105, unlike the schedule retry.
								sendRequest(105);
							}
						});
						loadingCompound.showError("", rawError);
					}
				}
			}
		}
	}

	/**
	 * Fills borrowerListView from the term detail. loanTermDetail takes precedence over
	 * loanTermDetailV2; if neither is set, nothing changes. Any exception is only logged, so the
	 * list keeps its previous adapter.
	 */
	private void buildOverviewList() {
		try {
			if (loanTermDetail != null) {
				ArrayList<ProjectDetails> objProjectDetails = new ArrayList<>();
				// When there are no overview statements, no adapter is set and the list keeps what
				// it showed before.
				if (loanTermDetail.getResult().getOverviewLoanStatement() != null) {
					for (int i = 0; i < loanTermDetail.getResult().getOverviewLoanStatement().size(); i++) {
						// Statements without items are left out of the list entirely.
						if (loanTermDetail.getResult().getOverviewLoanStatement().get(i).getLoanStatementItems() != null) {
							OverviewLoanStatement objOverviewLoanStatement = loanTermDetail.getResult().getOverviewLoanStatement().get(i);
							ProjectDetails objProjectDetail = new ProjectDetails();
							// The date cell has two lines: day and month after conversion to
							// AppConfig.timeZone, then the year read from the due date as
							// received. For example, "2021-03-05 10:00:00" gives "05 Mar" on the
							// first line and "2021" on the second, when the conversion keeps the
							// same day.
							objProjectDetail.setDate(AppHelper.reformatDateTime(AppUtils.convertTimeZone(objOverviewLoanStatement.getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM") + "\n" + AppHelper.reformatDateTime(objOverviewLoanStatement.getDueDate(), "yyyy-MM-dd HH:mm:ss", "yyyy"));
							objProjectDetail.setAmount(String.valueOf(objOverviewLoanStatement.getTotalAmount()));
							objProjectDetail.setThisCountryCurrency(countryCurrencyResult);
							// Item types are matched case-insensitively. Unmatched types leave the
							// texts untouched, and an item whose type is null throws and is
							// skipped.
							for (int j = 0; j < objOverviewLoanStatement.getLoanStatementItems().size(); j++) {
								try {
									if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("principal")) {
										try {
											// If the amount cannot be formatted, the description
											// is shown followed by the literal text "null".
											objProjectDetail.setTextPrincipal(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount().floatValue()));
										} catch (Exception w) {
											objProjectDetail.setTextPrincipal(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									} else if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("service_fee")) {
										try {
											objProjectDetail.setTextAdministration(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount().floatValue()));
										} catch (Exception w) {
											objProjectDetail.setTextAdministration(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									} else if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("interest")) {
										try {
											objProjectDetail.setTextInterest(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount().floatValue()));
										} catch (Exception w) {
											objProjectDetail.setTextInterest(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									} else if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("arrear")){
										try {
											objProjectDetail.setTextSecured(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount().floatValue()));
										} catch (Exception w) {
											objProjectDetail.setTextSecured(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									}
									// The row type is set only after an item is handled without
									// error. A statement whose items all fail keeps the default
									// type.
									objProjectDetail.setType(2006);
								} catch (Exception f) {
								}
							}
							objProjectDetails.add(objProjectDetail);
						}
					}
					LoanTermProjectAdapter listAdapter = new LoanTermProjectAdapter(getActivity(), objProjectDetails);
					borrowerListView.setAdapter(listAdapter);
				}
			} else if (loanTermDetailV2 != null) {
				// This branch mirrors the one above for the version 2 model. The only difference
				// is that amounts go to formatCurrency directly instead of through floatValue().
				ArrayList<ProjectDetails> objProjectDetails = new ArrayList<>();
				if (loanTermDetailV2.getResult().getOverviewLoanStatement() != null) {
					for (int i = 0; i < loanTermDetailV2.getResult().getOverviewLoanStatement().size(); i++) {
						if (loanTermDetailV2.getResult().getOverviewLoanStatement().get(i).getLoanStatementItems() != null) {
							com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detailversion2.OverviewLoanStatement objOverviewLoanStatement = loanTermDetailV2.getResult().getOverviewLoanStatement().get(i);
							ProjectDetails objProjectDetail = new ProjectDetails();
							objProjectDetail.setDate(AppHelper.reformatDateTime(AppUtils.convertTimeZone(objOverviewLoanStatement.getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM") + "\n" + AppHelper.reformatDateTime(objOverviewLoanStatement.getDueDate(), "yyyy-MM-dd HH:mm:ss", "yyyy"));
							objProjectDetail.setAmount(String.valueOf(objOverviewLoanStatement.getTotalAmount()));
							objProjectDetail.setThisCountryCurrency(countryCurrencyResult);
							for (int j = 0; j < objOverviewLoanStatement.getLoanStatementItems().size(); j++) {
								try {
									if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("principal")) {
										try {
											objProjectDetail.setTextPrincipal(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount()));
										} catch (Exception w) {
											objProjectDetail.setTextPrincipal(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									} else if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("service_fee")) {
										try {
											objProjectDetail.setTextAdministration(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount()));
										} catch (Exception w) {
											objProjectDetail.setTextAdministration(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									} else if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("interest")) {
										try {
											objProjectDetail.setTextInterest(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount()));
										} catch (Exception w) {
											objProjectDetail.setTextInterest(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									} else if (objOverviewLoanStatement.getLoanStatementItems().get(j).getStatementItemType().equalsIgnoreCase("arrear")){
										try {
											objProjectDetail.setTextSecured(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + AppUtils.formatCurrency(countryCurrencyResult, objOverviewLoanStatement.getLoanStatementItems().get(j).getAmount()));
										} catch (Exception w) {
											objProjectDetail.setTextSecured(objOverviewLoanStatement.getLoanStatementItems().get(j).getDescription() + " " + "null");
										}
									}
									objProjectDetail.setType(2006);
								} catch (Exception f) {
								}
							}
							objProjectDetails.add(objProjectDetail);
						}
					}
					LoanTermProjectAdapter listAdapter = new LoanTermProjectAdapter(getActivity(), objProjectDetails);
					borrowerListView.setAdapter(listAdapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private RepaymentScheduleAdapter groupScheduleAdapter;
	private LoanStatementAdapter borrowerScheduleAdapter;
	private LoanServiceAdapter scheduleAdapter;
	private GroupRepaySchedule groupRepaySchedule;
	private GroupRepayScheduleBorrower borrowerRepaySchedule;

	/**
	 * Shows the group repayment schedule in the expandable list. Any failure while building it
	 * hides the list and shows the empty text instead.
	 */
	private void setupGroupSchedule() {
		try {
			groupScheduleAdapter = new RepaymentScheduleAdapter(getActivity(), groupRepaySchedule.getResult().getStatements(),
					String.valueOf(groupRepaySchedule.getResult().getLoan().getRepaymentAmount()));

			groupScheduleAdapter.setCountryCurrency(countryCurrencyResult);
			groupScheduleAdapter.setExpandable(true);
			scheduleListView.setAdapter(groupScheduleAdapter);
			// Expanding or collapsing a group flips that item's chosen flag and swaps its arrow
			// icon between the up and down drawables.
			scheduleListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					loadingCompound.showLoading();
					groupScheduleAdapter.getItems().get(groupPosition).setChoose(true);
					groupScheduleAdapter.getItems().get(groupPosition).setImgArrow(R.drawable.icn_dropdown_up_arrow_blue);
					scheduleAdapter.notifyDataSetChanged();
					loadingCompound.hideLoading();
				}
			});
			scheduleListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					loadingCompound.showLoading();
					groupScheduleAdapter.getItems().get(groupPosition).setChoose(false);
					groupScheduleAdapter.getItems().get(groupPosition).setImgArrow(R.drawable.icn_dropdown_arrow_blue);
					scheduleAdapter.notifyDataSetChanged();
					loadingCompound.hideLoading();
				}
			});
		} catch (Exception e) {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
			scheduleListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the selected borrower's schedule. borrowerId must be non-null here; it is set only
	 * when a row other than the overview row is picked.
	 */
	private void setupBorrowerSchedule() {
		try {
			// statements that come after the current one are flagged as past current
			boolean b = false;
			// The statement marked current keeps false; only those after it get true. For example,
			// isCurrent flags "0","1","0","0" give false, false, true, true. With no current
			// statement, all stay false. A null isCurrent throws and ends in the empty view.
			for (int i = 0; i < borrowerRepaySchedule.getResult().getLoanStatements().size(); i++) {
				if (b) {
					borrowerRepaySchedule.getResult().getLoanStatements().get(i).setWayPastCurrent(true);
				} else {
					borrowerRepaySchedule.getResult().getLoanStatements().get(i).setWayPastCurrent(false);
				}
				if (borrowerRepaySchedule.getResult().getLoanStatements().get(i).getIsCurrent().equalsIgnoreCase("1")) {
					b = true;
				}
			}

			// The adapter is replaced only when a loan-detail borrower id matches borrowerId,
			// ignoring case. The paid total shown comes from that matching borrower.
			for (LoanBorrower loanBorrower : loanDetail.getResult().getLoanBorrower()) {
				if (borrowerId.equalsIgnoreCase(loanBorrower.getId())) {
					borrowerScheduleAdapter = new LoanStatementAdapter(getActivity(), borrowerRepaySchedule.getResult().getLoanStatements(),
							String.valueOf(loanBorrower.getTotalPaid()));
					borrowerScheduleAdapter.setExpandable(true);
					borrowerScheduleAdapter.setCountryCurrency(countryCurrencyResult);
					scheduleListView.setAdapter(borrowerScheduleAdapter);
					break;
				}
			}

			// These listeners act on whichever borrowerScheduleAdapter is set when a group is
			// toggled.
			scheduleListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					loadingCompound.showLoading();
					borrowerScheduleAdapter.getItems().get(groupPosition).setChoose(true);
					borrowerScheduleAdapter.getItems().get(groupPosition).setImgArrow(R.drawable.icn_dropdown_up_arrow_blue);
					scheduleAdapter.notifyDataSetChanged();
					loadingCompound.hideLoading();
				}
			});
			scheduleListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
					loadingCompound.showLoading();
					borrowerScheduleAdapter.getItems().get(groupPosition).setChoose(false);
					borrowerScheduleAdapter.getItems().get(groupPosition).setImgArrow(R.drawable.icn_dropdown_arrow_blue);
					scheduleAdapter.notifyDataSetChanged();
					loadingCompound.hideLoading();
				}
			});
		} catch (Exception e) {
			emptyText.setVisibility(View.VISIBLE);
			scheduleListView.setVisibility(View.GONE);
		}
	}
}
