/*
 * Shows a loan's borrowers in a RateBorrowerAdapter, taking the list from the host when one was
 * set and otherwise fetching it from the server. The host must set the loan detail model, whose
 * alias titles the screen, and, when no list is given, the loan reference whose id the request
 * sends. LoadRateBorrowersTask accepts the reply in either of two shapes, checks its status code
 * and binds the adapter; on failure it leaves a retry that calls loadData again.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.RateBorrowerAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate.ListRateBorrowerModel;
import com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate.ListRateBorrowerModel2;

import java.util.ArrayList;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class RateBorrowerFragment2 extends SuperRootFragment {
	/**
	 * This is the only request code that loadData acts on.
	 */
	private final int loadRequestCode = 102;
	private View rootView;
	private LinearLayout dummyFocusLayout;
	private LoadingCompound loadingView;
	private LoadRateBorrowersTask loadTask;

	private RateBorrowerAdapter rateBorrowerAdapter;

	/**
	 * When set before the view is created, this list is shown without any request.
	 */
	private ListRateBorrowerModel rateBorrowerModel;
	/**
	 * Only its loan id is read, and only when the list has to be fetched.
	 */
	private LoanDetailFragment.LoanDataHolder loanReference;
	private LoanDetailModel loanDetailModel;
	private com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult;
	private MyLoansTabFragment parentFragment;

	private RelativeLayout rootLayout;
	private ListView listView;
	private TextView loanNameView;




	public void setRateBorrowerModel(ListRateBorrowerModel rateBorrowerModel){
		this.rateBorrowerModel = rateBorrowerModel;
	}

	public void setLoanReference(LoanDetailFragment.LoanDataHolder loanReference){
		this.loanReference = loanReference;
	}

	public void setLoanDetailModel(LoanDetailModel loanDetailModel){
		this.loanDetailModel = loanDetailModel;
	}

	public void setCurrencyResult(com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult){
		this.currencyResult = currencyResult;
	}

	public void setParentFragment(MyLoansTabFragment parentFragment){
		this.parentFragment = parentFragment;
	}

	public void initViews() {

		Toolbar mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		AppUtils.setupToolbar(getActivity(),
				mToolbar,
				loanBackListener,
				this, false);

		dummyFocusLayout = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.llRoot);
		listView = (ListView) rootView.findViewById(R.id.lv);

		loanNameView = (TextView) rootView.findViewById(R.id.tvLoanName);

		AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusLayout);
		loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.groupratelistingborrowerfragment_layout, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();

		// Without a preset list, the borrowers are fetched. Otherwise the inner result list is
		// cast to a raw ArrayList and bound at once.
		if(rateBorrowerModel == null){
			loadData(loadRequestCode);
		}
		else{
			rateBorrowerAdapter = new RateBorrowerAdapter(getActivity(),(ArrayList) rateBorrowerModel.getResult().getResult());
			listView.setAdapter(rateBorrowerAdapter);
		}

		// The alias is set on both paths, so loanDetailModel must be set even when a list was
		// given.
		loanNameView.setText(loanDetailModel.getResult().getLoan().getLoanAlias());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a fetch that is still running when the fragment goes away.
		if (loadTask != null) {
			loadTask.cancelRequest();
		}
	}

	/**
	 * Any code other than loadRequestCode does nothing.
	 */
	public void loadData(final int requestCode) {
		if (requestCode == loadRequestCode) {
			loadTask = new LoadRateBorrowersTask();
			loadTask.setContext(getActivity());
			loadTask.setUrl(getApiManager().getListRateBorrowerUrl(),
					getLoanActivity());
			loadTask.setMethod("get");
			loadTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
			loadTask.addParam("loan_id", loanReference.getLoanId());
			loadTask.execute();

		}

	}

	private class LoadRateBorrowersTask extends AsyncRequestTask {

		@Override
		protected void onRequestStart() {
			loadingView.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse result) {
			String errorMessage = "";
			try {
				// The message is read before the null check, so a null result still throws with
				// whatever message was derived.
				errorMessage = AppUtils.getErrorMessage(getActivity(),
						result);

				if (result == null) {
					throw new Exception(errorMessage);
				}

				if (!AppUtils.isValidResponse(result, getActivity(), RateBorrowerFragment2.this)) {
					return;
				}

				Gson gson = new GsonBuilder().create();
				ListRateBorrowerModel model = null;

				// The nested shape is tried first. The fallback shape is parsed only if that
				// throws, and a failure of the fallback as well goes to the outer catch.
				try {
					model = gson.fromJson(result.body, ListRateBorrowerModel.class);
				} catch (Exception e){
					// The response may carry the list directly instead of a nested result object
					ListRateBorrowerModel2 model2 = gson.fromJson(result.body, ListRateBorrowerModel2.class);

					// Wraps the flat list in a Result, so the code below reads
					// model.getResult().getResult() the same way for both shapes.
					model = new ListRateBorrowerModel();
					model.setStatusCode(model2.getStatusCode());
					model.setMessage(model2.getMessage());
					com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate.Result result1 = new com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate.Result();
					result1.setResult(model2.getResult());

					model.setResult(result1);
				}

				// Only this one status code counts as success; any other is thrown with the
				// derived message.
				if (model.getStatusCode() != 16327) {
					throw new Exception(errorMessage);
				}

				rateBorrowerAdapter = new RateBorrowerAdapter(getActivity(),(ArrayList) model.getResult().getResult());
				listView.setAdapter(rateBorrowerAdapter);

				// The loader is hidden only after the adapter is bound.
				loadingView.hideLoading();
			} catch (final Exception e) {
				// Once the fragment has lost its activity, the error is dropped without logging or
				// changing the UI.
				if (getActivity() == null) {
					return;
				}

				AppUtils.logError(getActivity(),
						AppUtils.getErrorMessage(e));

				if (loadingView == null) {
					return;
				}

				loadingView.reset();
				loadingView.showLoading();
				loadingView.hideLoading();
				loadingView.showLoading();
				// Retry and the error text appear only when an error message exists, and retry
				// repeats the same fetch; with an empty message the loader is left loading.
				if (!AppUtils.isEmpty(errorMessage)) {
					loadingView.setRetryEnabled(true);

					loadingView
							.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
								@Override
								public void onStartLoading() {
									loadData(loadRequestCode);
								}
							});

					loadingView.showError("",
							errorMessage);
				}
			}
		}
	}
}
