/*
 * Shows one borrower of a loan: a header with group alias, name, rating, loan, repayment,
 * projected revenue and profit, plus four business-plan section rows that open editor screens. The
 * caller sets loanDetail, navigator, userLogin, mode and the flags before the view is created.
 * onViewCreated reads the country currency list off the UI thread and then picks the first
 * request. In edit mode it saves the borrower, with loanOnly it reloads loan detail, and otherwise
 * it goes straight to the business plan listing. Every successful path ends in BusinessPlanTask,
 * which fills the screen. The tasks pass state to each other through the fields loanId,
 * countryCurrencyCode, borrowerId, loanDetail, businessPlanListing and currencyList.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanProjectAdapter;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.MyLoanPersonalInfoViewPagerFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.ProjectDetails;
import com.obnomex.slide.agentapp.model.loan.myloan.ResponseStatusAndMessageModel;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.saveborrower.SaveBorrowerModel;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class BorrowerDetailsFragment extends SuperRootFragment {
	/**
	 * MODE_VIEW is 1, and MODE_EDIT is never assigned, so it holds the int default 0; a new
	 * instance starts in view mode.
	 */
	public static int MODE_VIEW = 1;
	public static int MODE_EDIT;

	private LoadingCompound loadingCompound;
	private AppUtils.BackgroundTask backgroundTask;
	/**
	 * Read by initViews for the toolbar listener and by onViewCreated for the first request;
	 * section taps set it back to view mode.
	 */
	private int mode = MODE_VIEW;

	private TextView tvRepaymentAmount, tvProjRevenueAmount, tvProjRevenueAmountName, tvProfitAmount,
			tvGroupName, tvName, tvLoanAmountCurrency, tvLoanAmount, tvRightTitle;
	private CountryCurrency currencyList;
	private ExpandedListView lv;
	private ImageView ivProfile;
	private RatingBar rbStars;
	private AppCompatButton btnDelete;
	private MyLoansTabFragment navigator;
	private UserLogin userLogin;
	private BlurDialogFragment confirmDialog;
	private static final int layoutId = R.layout.fragment_borrower_details;
	private BusinessPlanTask businessPlanTask;
	private SaveBorrowerTask saveBorrowerTask;
	private DeleteBorrowerTask deleteBorrowerTask;
	private LoanDetailTask loanDetailTask;
	private BusinessPlanListingModel businessPlanListing;
	private LoanDetailModel loanDetail;
	private MyLoanPersonalInfoViewPagerFragment personalInfoFragment;
	private View rootView;
	private Result currency;

	/**
	 * Codes that requestData dispatches on; any other value sends nothing.
	 */
	private int REQUEST_SAVE_BORROWER = 100;
	private int REQUEST_DELETE_BORROWER = 101;
	private int REQUEST_BUSINESS_PLAN = 102;
	private int REQUEST_LOAN_DETAIL = 103;
	/**
	 * Copied from loanDetail in onPostExecute; the save and loan-detail requests depend on that
	 * having run first.
	 */
	private String loanId, countryCurrencyCode;
	/**
	 * A null value means the first borrower of the loan is used; in edit mode it is taken from the
	 * save response.
	 */
	private String borrowerId;
	/**
	 * Hides the delete and add controls and is passed on to every section row and child fragment.
	 */
	private boolean readOnly = false;
	/**
	 * Makes the fragment fetch fresh loan detail before the business plan listing.
	 */
	private boolean loanOnly = false;
	private ScrollView sv;

	/**
	 * These setters only store values; they must run before the view is created, because initViews
	 * and onViewCreated read them once there.
	 */
	public void setBorrowerId(String borrowerId) {
		this.borrowerId = borrowerId;
	}

	/**
	 * Needed in every mode: loanId and currency code are read from it, and a null value ends in
	 * the error path of onPostExecute.
	 */
	public void setLoanDetail(LoanDetailModel loanDetail) {
		this.loanDetail = loanDetail;
	}

	public void setMode(int mode) {
		this.mode = mode;

	}

	public void setNavigator(MyLoansTabFragment navigator) {
		this.navigator = navigator;

	}

	public void setUserLogin(UserLogin userLogin) {
		this.userLogin = userLogin;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setLoanOnly(boolean loanOnly) {
		this.loanOnly = loanOnly;
	}

	/**
	 * Binds all views from rootView and decides whether the Add title is shown; onCreateView must
	 * have set rootView first.
	 */
	private void initViews() {
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		// Edit mode gets doubleBackListener as the toolbar back handler; every other mode gets
		// loanBackListener.
		if (mode == MODE_EDIT)
			AppUtils.setupToolbar(getActivity(), toolbar, doubleBackListener, this, false);
		else
			AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);

		tvGroupName = (TextView) rootView.findViewById(R.id.tvGroupName);
		tvName = (TextView) rootView.findViewById(R.id.tvName);
		tvLoanAmountCurrency = (TextView) rootView.findViewById(R.id.tvLoanAmountCurrency);
		tvLoanAmount = (TextView) rootView.findViewById(R.id.tvLoanAmount);
		tvRepaymentAmount = (TextView) rootView.findViewById(R.id.tvRepaymentAmount);
		tvProjRevenueAmount = (TextView) rootView.findViewById(R.id.tvProjRevenueAmount);
		tvProjRevenueAmountName = (TextView) rootView.findViewById(R.id.tvProjRevenueAmountName);
		tvProjRevenueAmountName.setText(R.string.projected_borrower_revenue);
		tvRightTitle = (TextView) rootView.findViewById(R.id.tvRightTitle);
		tvRightTitle.setText(getString(R.string.add));
		tvProfitAmount = (TextView) rootView.findViewById(R.id.tvProfitAmount);
		lv = (ExpandedListView) rootView.findViewById(R.id.lv);
		ivProfile = (ImageView) rootView.findViewById(R.id.ivProfile);
		rbStars = (RatingBar) rootView.findViewById(R.id.rbStars);
		loadingCompound = (LoadingCompound) rootView.findViewById(R.id.ld);
		btnDelete = (AppCompatButton) rootView.findViewById(R.id.btnDelete);
		sv = (ScrollView) rootView.findViewById(R.id.sv);

		// Delete becomes INVISIBLE and keeps its layout space, while the Add title is GONE and
		// collapses.
		if (readOnly) {
			btnDelete.setVisibility(View.INVISIBLE);
			tvRightTitle.setVisibility(View.GONE);
		}

		// Add is shown only for a loan with at most one borrower and not read-only; for example,
		// two borrowers hide it. If loanDetail or its list is missing, an error is shown and the
		// earlier visibility stays.
		try {
			if (loanDetail.getResult().getLoanBorrower().size() > 1) {
				tvRightTitle.setVisibility(View.GONE);
			} else if (!readOnly) {
				tvRightTitle.setVisibility(View.VISIBLE);

			}
		} catch (Exception e) {
			AppUtils.showError(getActivity(), e);
		}

		// Add opens GroupRulesFragment on the same loan detail, with the navigator as its
		// callback.
		tvRightTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupRulesFragment frag = new GroupRulesFragment();
				frag.setLoanDetail(loanDetail);
				frag.setLoanCallback(navigator);
				navigator.addFragment(frag);
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; the reference is kept for initViews.
		rootView = inflater.inflate(layoutId, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before the background task, because onPreExecute uses loadingCompound.
		initViews();

		backgroundTask = new AppUtils.BackgroundTask(getActivity());
		backgroundTask.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {

			@Override
			public void doInBackground() {
				// Stored for the currency lookup in BusinessPlanTask and for the business plan
				// child screen.
				currencyList = SessionManager.getInstance(getActivity()).getCountryCurrency();

			}

			@Override
			public void onPostExecute() {
				try {

					loanId = loanDetail.getResult().getLoan().getId();
					countryCurrencyCode = loanDetail.getResult().getLoan().getCountryCurrencyCode();

					// Picks the first request. Edit saves the borrower and chains to the business
					// plan on success; loanOnly fetches loan detail, which chains the same way;
					// otherwise the business plan is requested at once.
					if (mode == MODE_EDIT) {
						requestData(REQUEST_SAVE_BORROWER);
					} else {
						if (loanOnly) {
							requestData(REQUEST_LOAN_DETAIL);
						} else {
							// An empty borrower list makes get(0) throw, which lands in the catch
							// below.
							if (borrowerId == null) {
								borrowerId = ((LoanBorrower) loanDetail.getResult().getLoanBorrower().get(0)).getId();
							}
							requestData(REQUEST_BUSINESS_PLAN);
						}

					}
				} catch (Exception e) {
					// Any failure here, such as a null loanDetail, clears the loading overlay and
					// shows the error without sending a request.
					loadingCompound.hideLoading();
					AppUtils.showError(getActivity(), e);
				}

			}

			@Override
			public void onPreExecute() {
				loadingCompound.showLoading();

			}
		});
		AppUtils.executeTask(backgroundTask);

		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Read-only screens also ignore taps, though the button is already hidden.
				if (readOnly) {
					return;
				}

				// A new dialog is built on each tap, so it always shows the latest listing.
				confirmDialog = BlurDialogFragment.newInstance(4, 5.0f, true, false);
				confirmDialog.setHint1(getString(R.string.confirm_remove_borrower));
				confirmDialog.setRatingEnabled(true);
				try {
					// Label fallbacks: name, then full name, then name again, then "-". A null at
					// any step throws on toString and moves to the next.
					try {
						confirmDialog.setIconLabel(businessPlanListing.getResult().getBorrower().getUser().getName().toString());
					} catch (Exception e) {

						try {
							confirmDialog.setIconLabel(businessPlanListing.getResult().getBorrower().getUser().getFullName().toString());
						} catch (Exception e1) {
							try {
								confirmDialog.setIconLabel(businessPlanListing.getResult().getBorrower().getUser().getName().toString());
							} catch (Exception e2) {
								confirmDialog.setIconLabel("-");
							}
						}
					}
					// The dialog icon uses the getO URL, while the header image uses getS.
					if (businessPlanListing.getResult().getBorrower().getUser().getProfileImageUrl() != null)
						confirmDialog.setIconUrl(
								businessPlanListing.getResult().getBorrower().getUser().getProfileImageUrl().getUrl().getO());
					// The rating is parsed through its string form. A failure anywhere in this
					// block is only printed, and the dialog still opens with whatever was set.
					if (businessPlanListing.getResult().getBorrower().getRating() != null)
						confirmDialog.setRating(
								Float.parseFloat(String.valueOf(businessPlanListing.getResult().getBorrower().getRating())));

				} catch (Exception e) {
					e.printStackTrace();
				}

				confirmDialog.setPrimaryClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog stays open here; DeleteBorrowerTask dismisses it only on
						// success.
						requestData(REQUEST_DELETE_BORROWER);

					}
				});

				confirmDialog.setSecondaryClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();

					}
				});
				confirmDialog.show(getFragmentManager(), "blur_sample");

			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each task field is null until its request has run, hence the separate checks.
		if (backgroundTask != null) {
			backgroundTask.cancel(true);
		}
		if (saveBorrowerTask != null) {

			saveBorrowerTask.cancelRequest();
		}
		if (businessPlanTask != null) {

			businessPlanTask.cancelRequest();
		}
		if (deleteBorrowerTask != null) {

			deleteBorrowerTask.cancelRequest();
		}
		if (loanDetailTask != null) {

			loanDetailTask.cancelRequest();
		}
	}

	/**
	 * Each branch builds a new task, replaces the field so onDestroy cancels only the latest one,
	 * and sends the session access token in the headers.
	 */
	private void requestData(int action) {
		if (action == REQUEST_SAVE_BORROWER) {
			saveBorrowerTask = new SaveBorrowerTask();
			saveBorrowerTask.setContext(getActivity());
			saveBorrowerTask.setUrl(getApiManager().getSaveBorrowerUrl(), getLoanActivity());
			saveBorrowerTask.setMethod("post");
			saveBorrowerTask.setHeaders(AppUtils.getHeaders(getActivity(),
					SessionManager.getInstance(getActivity()).getAccessToken()));

			// Edit mode needs userLogin, because its result id is posted as the profile id.
			saveBorrowerTask.addPostParam("loan_id", loanId);
			saveBorrowerTask.addPostParam("user_profile_id", userLogin.getResult().getId());
			saveBorrowerTask.addPostParam("country_currency_code", countryCurrencyCode);

			saveBorrowerTask.execute();
		} else if (action == REQUEST_BUSINESS_PLAN) {
			businessPlanTask = new BusinessPlanTask();
			businessPlanTask.setContext(getActivity());
			businessPlanTask.setUrl(getApiManager().getBusinessPlanListingUrl(), getLoanActivity());
			businessPlanTask.setMethod("get");
			businessPlanTask.setHeaders(AppUtils.getHeaders(getActivity(),
					SessionManager.getInstance(getActivity()).getAccessToken()));

			// The listing is looked up by borrower id, so borrowerId must be set before this call.
			businessPlanTask.addQueryParam("loan_borrower_id", borrowerId);

			businessPlanTask.execute();
		} else if (action == REQUEST_DELETE_BORROWER) {
			deleteBorrowerTask = new DeleteBorrowerTask();
			deleteBorrowerTask.setContext(getActivity());
			deleteBorrowerTask.setUrl(getApiManager().getRemoveBorrowerUrl(), getLoanActivity());
			deleteBorrowerTask.setMethod("post");
			deleteBorrowerTask.setHeaders(AppUtils.getHeaders(getActivity(),
					SessionManager.getInstance(getActivity()).getAccessToken()));

			deleteBorrowerTask.addPostParam("loan_borrower_id", borrowerId);

			deleteBorrowerTask.execute();
		} else if (action == REQUEST_LOAN_DETAIL) {
			loanDetailTask = new LoanDetailTask();
			loanDetailTask.setContext(getActivity());
			loanDetailTask.setUrl(getApiManager().getLoanDetailUrl(), getLoanActivity());
			loanDetailTask.setMethod("get");
			loanDetailTask.setHeaders(AppUtils.getHeaders(getActivity(),
					SessionManager.getInstance(getActivity()).getAccessToken()));

			// loanId comes from the loan detail passed in, read in onPostExecute.
			loanDetailTask.addQueryParam("loan_id", loanId);

			loanDetailTask.execute();
		}

	}

	/**
	 * Builds the four section rows of the business plan and routes taps on them.
	 * businessPlanListing and each of its four sections must be non-null here.
	 */
	public void populateSections() {

		// Insertion order gives the row order: personal information, household finance, business
		// profile, business plan.
		final ArrayList<ProjectDetails> projectList = new ArrayList<>();
		ProjectDetails pd = new ProjectDetails();
		pd.setType(2002);
		pd.setStatus("personal_information");
		pd.setReadOnly(readOnly);
		pd.setTitle(getString(R.string.personal_information));
		if (businessPlanListing.getResult().getBorrowerPersonalInformation().getFullyFilled()) {
			pd.setCompleted(true);
		} else {
			pd.setCompleted(false);
		}
		projectList.add(pd);

		ProjectDetails pd1 = new ProjectDetails();
		pd1.setType(2002);
		pd1.setStatus("household_finance");
		pd1.setTitle(getString(R.string.household_finance));
		pd1.setReadOnly(readOnly);
		if (businessPlanListing.getResult().getBorrowerHouseholdFinance().getFullyFilled()) {
			pd1.setCompleted(true);
		} else {
			pd1.setCompleted(false);
		}
		projectList.add(pd1);

		ProjectDetails pd2 = new ProjectDetails();
		pd2.setType(2002);
		pd2.setStatus("business_profile");
		pd2.setReadOnly(readOnly);
		pd2.setTitle(getString(R.string.business_profile));
		if (businessPlanListing.getResult().getBorrowerBusinessProfile().getFullyFilled()) {
			pd2.setCompleted(true);
		} else {
			pd2.setCompleted(false);
		}
		projectList.add(pd2);

		ProjectDetails pd3 = new ProjectDetails();
		pd3.setType(2002);
		pd3.setStatus("business_plan");
		pd3.setReadOnly(readOnly);
		pd3.setTitle(getString(R.string.business_plan));
		pd3.setCompleted(businessPlanListing.getResult().getLoanBorrowerBusinessPlan().isFullyFilled());
		projectList.add(pd3);

		LoanProjectAdapter adapter = new LoanProjectAdapter(getActivity(), projectList);
		lv.setAdapter(adapter);

		// Taps are routed by each row's status string, not by position, so changing the row order
		// leaves routing intact.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (projectList.get(position).getStatus().equalsIgnoreCase("personal_information")) {

					personalInfoFragment = new MyLoanPersonalInfoViewPagerFragment();
					personalInfoFragment.setParentCallback(navigator);
					personalInfoFragment.setBusinessPlan(businessPlanListing);

					// Caching runs off the UI thread and its failures are ignored; the fragment is
					// pushed without waiting for it.
					AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							try {
								SessionManager.getInstance(getActivity()).cacheLoanContext(personalInfoFragment, businessPlanListing);
							} catch (Exception e) {

							}
							return null;
						}
					});

					personalInfoFragment.setReadOnly(readOnly);
					navigator.addFragment(personalInfoFragment);
					// Back in view mode, so if onViewCreated runs again it reloads the listing
					// instead of saving again.
					mode = MODE_VIEW;
				} else if (projectList.get(position).getStatus().equalsIgnoreCase("business_profile")) {

					// Only the personal information path keeps a reference to its child fragment.
					personalInfoFragment = null;
					BusinessProfileFragment pf = new BusinessProfileFragment();
					pf.setListingModel(businessPlanListing);
					pf.setCallback(navigator);
					pf.setReadOnly(readOnly);
					pf.setListingModel(businessPlanListing);
					navigator.addFragment(pf);
					mode = MODE_VIEW;

				} else if (projectList.get(position).getStatus().equalsIgnoreCase("business_plan")) {

					personalInfoFragment = null;
					BorrowerBusinessPlanFragment pf = new BorrowerBusinessPlanFragment();
					// Passes the currency list read in onViewCreated and the current loanDetail,
					// which LoanDetailTask may have refreshed.
					pf.setCountryCurrency(currencyList);
					pf.setBusinessPlanListing(businessPlanListing);
					pf.setLoanDetail(loanDetail);
					pf.setNavigator(navigator);
					pf.setReadOnly(readOnly);
					navigator.addFragment(pf);
					mode = MODE_VIEW;
				} else if (projectList.get(position).getStatus().equalsIgnoreCase("household_finance")) {
					personalInfoFragment = null;
					HouseholdFinanceFragment pf = new HouseholdFinanceFragment();
					pf.setBusinessPlanModel(businessPlanListing);
					pf.setListener(navigator);
					pf.setReadOnly(readOnly);
					navigator.addFragment(pf);
					mode = MODE_VIEW;
				}
			}
		});
	}

	private class DeleteBorrowerTask extends AsyncRequestTask {

		@Override
		protected void onRequestStart() {
			loadingCompound.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse jsonResponse) {
			loadingCompound.hideLoading();
			// Starts as empty rather than null, so the catch's toast always gets a string.
			String message = "";
			try {
				// Read before the null check, so a failed request still yields the error text for
				// the toast.
				message = AppUtils.getErrorMessage(getActivity(), jsonResponse);

				if (jsonResponse == null) {
					throw new Exception(message);
				}

				AppUtils.logDebug(getActivity(), jsonResponse.body);

				Gson gson = new GsonBuilder().create();
				ResponseStatusAndMessageModel apiResponse = gson.fromJson(jsonResponse.body,
						ResponseStatusAndMessageModel.class);
				// Only status 16022 counts as success; any other status throws, the server message
				// is toasted and the dialog stays open.
				switch (apiResponse.getStatusCode()) {
				case 16022:
					break;

				default:
					throw new Exception(message);
				}

				// On success the message is toasted, the dialog closes, and a back press leaves
				// this screen.
				AppUtils.showToast(getActivity(), message);
				confirmDialog.dismiss();

				getLoanActivity().onBackPressed();

			} catch (Exception e) {
				AppUtils.showToast(getActivity(), message);
			}
		}
	}

	private class LoanDetailTask extends AsyncRequestTask {

		@Override
		protected void onRequestStart() {
			loadingCompound.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse jsonResponse) {
			// Stays null if the body fails to parse, so no retry is offered for that failure.
			String message = null;
			try {
				// A null response throws with the network error as its message, so the catch
				// enables retry.
				if (jsonResponse == null) {
					message = AppUtils.getErrorMessage(getActivity(), jsonResponse);
					throw new Exception(message);
				}

				// This fragment is passed to isValidResponse; when it rejects the response, this
				// method does nothing more.
				if (!AppUtils.isValidResponse(jsonResponse, getActivity(), BorrowerDetailsFragment.this)) {
					return;
				}
				message = AppUtils.getErrorMessage(getActivity(), jsonResponse);

				Gson gson = new GsonBuilder().create();
				// Replaces the loanDetail given by the caller, so later child screens receive the
				// fresh copy.
				loanDetail = gson.fromJson(jsonResponse.body, LoanDetailModel.class);
				// Only status 16002 counts as success.
				if (loanDetail.getStatusCode() != 16002) {
					throw new Exception(message);
				}
				try {
					// Add visibility is recomputed from the fresh borrower count, using the same
					// rule as initViews.
					if (loanDetail.getResult().getLoanBorrower().size() > 1) {
						tvRightTitle.setVisibility(View.GONE);
					} else if (!readOnly) {
						tvRightTitle.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					AppUtils.showError(getActivity(), e);
				}

				if (borrowerId == null) {
					borrowerId = ((LoanBorrower) loanDetail.getResult().getLoanBorrower().get(0)).getId();
				}
				requestData(REQUEST_BUSINESS_PLAN);

			} catch (Exception e) {
				// A detached fragment gets no retry UI.
				if (getActivity() == null)
					return;

				if (loadingCompound != null) {
					// Hiding and then showing resets the overlay before retry is switched on.
					loadingCompound.hideLoading();

					loadingCompound.showLoading();
					// Retry is offered only when there is a message, the server's or the network
					// error. A retry re-sends the loan detail request.
					if (!AppUtils.isEmpty(message)) {

						loadingCompound.setRetryEnabled(true);
						loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {

							@Override
							public void onStartLoading() {
								requestData(REQUEST_LOAN_DETAIL);

							}
						});
					}
				}

			}
		}
	}

	private class BusinessPlanTask extends AsyncRequestTask {

		@Override
		protected void onRequestStart() {
			loadingCompound.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse jsonResponse) {
			String message = null;
			try {
				// The message is read before the null check, because getErrorMessage is given
				// the possibly null response.
				message = AppUtils.getErrorMessage(getActivity(), jsonResponse);

				// With no response, the overlay's retry re-sends the same request.
				if (jsonResponse == null) {
					loadingCompound.hideLoading();
					loadingCompound.showLoading();
					loadingCompound.setRetryEnabled(true);
					loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {

						@Override
						public void onStartLoading() {
							requestData(REQUEST_BUSINESS_PLAN);

						}
					});
					return;
				}

				AppUtils.logDebug(getActivity(), jsonResponse.body);

				Gson gson = new GsonBuilder().create();
				// Stored for the delete dialog and the section child screens.
				businessPlanListing = gson.fromJson(jsonResponse.body, BusinessPlanListingModel.class);
				// Only status 16016 counts as success.
				if (businessPlanListing.getStatusCode() != 16016) {
					throw new Exception(message);
				}

				// The rows are built before the header, so they stay visible even if a later step
				// throws into the catch.
				populateSections();

				// codes containing "-" are matched as full country-currency codes, others as currency codes
				for (Result result : currencyList.getResult()) {
					// The first match wins. With no match, currency keeps its earlier value (null
					// on the first load), and formatting a non-null amount then throws into the
					// catch, which resets the header.
					if (businessPlanListing.getResult().getCountryCurrencyCode().contains("-")) {
						if (result.getCode().equalsIgnoreCase(businessPlanListing.getResult().getCountryCurrencyCode())) {
							currency = result;
							break;
						}
					} else {
						if (result.getCurrencyCode()
								.equalsIgnoreCase(businessPlanListing.getResult().getCountryCurrencyCode())) {
							currency = result;
							break;
						}
					}
				}

				if (businessPlanListing.getResult().getLoanAlias() != null) {
					tvGroupName.setText(String.valueOf(businessPlanListing.getResult().getLoanAlias()));
				} else {
					tvGroupName.setText("-");
				}

				// The name falls back from full name to name to "-", using exceptions from null
				// values.
				if (businessPlanListing.getResult().getBorrower() != null) {
					try {
						tvName.setText(businessPlanListing.getResult().getBorrower().getUser().getFullName().toString());
						if (businessPlanListing.getResult().getBorrower().getUser().getFullName().toString() == null) {
							throw new Exception("");
						}
					} catch (Exception e) {
						try {
							tvName.setText(businessPlanListing.getResult().getBorrower().getUser().getName().toString());
							if (businessPlanListing.getResult().getBorrower().getUser().getName().toString() == null) {
								throw new Exception("");
							}
						} catch (Exception e1) {
							tvName.setText("-");
						}
					}
					if (businessPlanListing.getResult().getBorrower().getUser().getProfileImageUrl() != null) {
						ImageLoader.loadImage(getActivity(),
								businessPlanListing.getResult().getBorrower().getUser().getProfileImageUrl().getUrl().getS(),
								ivProfile);
					}
					if (businessPlanListing.getResult().getBorrower().getRating() != null) {
						// The rating is parsed through its string form; a null rating shows zero
						// stars.
						rbStars.setStar(Float.parseFloat(String.valueOf(businessPlanListing.getResult().getBorrower().getRating())));
					} else {
						rbStars.setStar(0.0f);
					}
				} else {
					tvName.setText("-");
					rbStars.setStar(0.0f);
				}

				if (businessPlanListing.getResult().getCountryCurrencyCode() != null) {
					try {
						// For example, "AB-CDE" splits to give "CDE". A code without "-" gives a
						// single element, so index 1 throws and the whole code is shown instead.
						tvLoanAmountCurrency.setText(getString(R.string.loan_amount) + " ("
								+ businessPlanListing.getResult().getCountryCurrencyCode().split("-")[1] + ")");
					} catch (Exception e) {
						tvLoanAmountCurrency.setText(getString(R.string.loan_amount) + " ("
								+ businessPlanListing.getResult().getCountryCurrencyCode() + ")");
					}
				} else {
					tvLoanAmountCurrency.setText(getString(R.string.loan_amount) + " (-)");
				}

				// Amounts are parsed through their string form and formatted with the matched
				// currency's language, country and currency codes; a null amount shows "0.00".
				if (businessPlanListing.getResult().getLoanAmount() != null) {
					tvLoanAmount.setText(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
							currency.getCurrencyCode(),
							Double.parseDouble(String.valueOf(businessPlanListing.getResult().getLoanAmount()))));
				} else {
					tvLoanAmount.setText("0.00");
				}

				if (businessPlanListing.getResult().getTotalRepaymentAmount() != null) {
					tvRepaymentAmount.setText(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
							currency.getCurrencyCode(),
							Double.parseDouble(String.valueOf(businessPlanListing.getResult().getTotalRepaymentAmount()))));
				} else {
					tvRepaymentAmount.setText("0.00");
				}

				if (businessPlanListing.getResult().getBorrowerRevenue() != null) {
					tvProjRevenueAmount.setText(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
							currency.getCurrencyCode(),
							Double.parseDouble(String.valueOf(businessPlanListing.getResult().getBorrowerRevenue()))));
				} else {
					tvProjRevenueAmount.setText("0.00");
				}

				// Profit is revenue minus repayment. For example, 1200 − 1500 gives −300, whose
				// string "-300.0" contains "-", so it is shown in red; zero or more is green.
				if (businessPlanListing.getResult().getBorrowerRevenue() != null
						&& businessPlanListing.getResult().getTotalRepaymentAmount() != null) {
					double profit = Double.parseDouble(String.valueOf(businessPlanListing.getResult().getBorrowerRevenue()))
							- Double.parseDouble(String.valueOf(businessPlanListing.getResult().getTotalRepaymentAmount()));
					tvProfitAmount.setText(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
							currency.getCurrencyCode(), profit));
					if (String.valueOf(profit).contains("-")) {
						tvProfitAmount.setTextColor(getResources().getColor(R.color.red));
					} else {
						tvProfitAmount.setTextColor(getResources().getColor(R.color.darker_green));
					}
				} else {
					tvProfitAmount.setText("0.00");
				}

				// The content replaces the overlay only when every step above succeeded.
				AppUtils.showContent(sv, loadingCompound);

			} catch (Exception e) {
				// On failure the message is toasted and the header is reset to placeholders; rows
				// already built stay.
				try {
					AppUtils.showToast(getActivity(), message);
					loadingCompound.hideLoading();
					tvName.setText("-");
					tvGroupName.setText("-");
					tvLoanAmountCurrency.setText(getString(R.string.loan_amount) + " (-)");
					tvLoanAmount.setText("0.00");
					tvRepaymentAmount.setText("0.00");
					tvProjRevenueAmount.setText("0.00");
					tvProfitAmount.setText("0.00");
					rbStars.setStar(0.0f);
				} catch (Exception e1) {
					AppUtils.showError(getActivity(), e1);
				}
			}
		}
	}

	private class SaveBorrowerTask extends AsyncRequestTask {

		@Override
		protected void onRequestStart() {
			loadingCompound.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse jsonResponse) {
			// Loading is hidden first; a null response shows it again with retry enabled.
			loadingCompound.hideLoading();
			String message = null;
			try {
				message = AppUtils.getErrorMessage(getActivity(), jsonResponse);

				if (jsonResponse == null) {

					loadingCompound.showLoading();
					loadingCompound.setRetryEnabled(true);
					loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {

						@Override
						public void onStartLoading() {
							requestData(REQUEST_SAVE_BORROWER);

						}
					});
					return;
				}

				AppUtils.logDebug(getActivity(), jsonResponse.body);

				Gson gson = new GsonBuilder().create();
				SaveBorrowerModel apiResponse = gson.fromJson(jsonResponse.body, SaveBorrowerModel.class);
				// Status 16018 stores the new borrower id and chains to the business plan listing.
				switch (apiResponse.getStatusCode()) {
				case 16018:
					borrowerId = apiResponse.getResult().getId();
					requestData(REQUEST_BUSINESS_PLAN);
					break;

				// Status 16601 leaves this screen, toasts the message and pushes UserLoginFragment
				// with action 109 and the loan detail.
				case 16601:

					getLoanActivity().onBackPressed();
					AppUtils.showToast(getActivity(), message);

					UserLoginFragment frag = new UserLoginFragment();
					frag.setLoanCallback(navigator);
					frag.setCurrentAction(109);
					frag.setLoanDetail(loanDetail);
					navigator.addFragment(frag);

					break;

				default:
					// Any other status throws, and only the server message is toasted.
					throw new Exception(message);
				}

			} catch (Exception e) {
				AppUtils.showToast(getActivity(), message);
			}
		}
	}
}
