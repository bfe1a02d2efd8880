/*
 * Loads one transaction's detail from the server and shows it as a receipt: the top text views get
 * the transaction kind, id and creation time, and a header list gets two sections, Recipients and
 * Payments. onViewCreated looks up the views and then calls loadDetail, which sends a GET request
 * carrying transactionId, so setTransactionId must be called before the view is created.
 * DetailRequest shows the loading view while the request runs and parses the reply with Gson into
 * TransactionHistoryDetail. On any failure it puts the loading view into its error state, and that
 * view's start-loading callback sends the same request again.
 */
package com.obnomex.slide.agentapp.fragment.receipt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.applidium.headerlistview.HeaderListView;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.Transaction;
import com.obnomex.slide.agentapp.model.TransactionItem;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.transactionhistorydetail.TransactionHistoryDetail;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class TransactionDetailFragment extends SuperRootFragment {
	private View rootView;
	private HeaderListView listView;
	private LoadingCompound loadingView;
	private LinearLayout rootLayout;
	private Toolbar toolbar;


	private ReceiptAdapter adapter;
	private TextView statusText, trxNameText, trxCodeText, dateText;


	final Calendar calendar = Calendar.getInstance();
	private String transactionId;
	
	/**
	 * actionLoadDetail (3) is the only action code loadDetail acts on; any other value does
	 * nothing.
	 */
	private int stateIdle = 0, stateLoading = 1, stateDone = 2, actionLoadDetail = 3, currentAction = stateIdle;
	
	private class DetailRequest extends AsyncRequestTask {
		
		@Override protected void onRequestStart() {
			// Registered at each request start, so a later start-loading event from the loading
			// view calls loadDetail again with the same transactionId.
			loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
				@Override
				public void onStartLoading() {
					loadDetail(actionLoadDetail);
				}
			});
			loadingView.showLoading();
		}

		@Override protected void onResponse(JsonResponse response) {
			loadingView.hideLoading(true);

			// When the response is not valid this returns right after the loading view was hidden,
			// and no error state is set here.
			if (!AppUtils.isValidResponse(response, getActivity(), TransactionDetailFragment.this))
				return;

			// Read before parsing so the catch block has a message even when parsing fails; for a
			// non-success status it is replaced by the server's message if that message is not
			// empty.
			String message = AppUtils.getErrorMessage(getActivity(), response);
			TransactionHistoryDetail result = null;

			try {
				result = new GsonBuilder().create().fromJson(response.body,
						TransactionHistoryDetail.class);

				if (result.getStatusCode() == 9092) { // success

					// Case-sensitive keyword checks run in this order and the first match wins, so
					// a description containing both "Prepaid" and "cash" reads as bill pay; a
					// description matching none leaves trxNameText as it was.
					if(result.getResult().getTransaction().getDescription().contains("Postpaid") || result.getResult().getTransaction().getDescription().contains("Prepaid")){
						trxNameText.setText(getString(R.string.billpay));
					} else if (result.getResult().getTransaction().getDescription().contains("remit")) {
						trxNameText.setText(getString(R.string.slide_remit));
					} else if (result.getResult().getTransaction().getDescription().contains("top")) {
						trxNameText.setText(getString(R.string.topup));
					} else if (result.getResult().getTransaction().getDescription().contains("cash")) {
						trxNameText.setText(getString(R.string.Cash_out));
					}


					trxCodeText.setText(result.getResult().getTransaction().getTransactionID().toString());
					dateText.setText(result.getResult().getTransaction().getCreatedAt().toString());
					// The first transaction item's description must be a JSON array of objects
					// with "title" and "value" strings, which become the Recipients rows; a
					// missing key makes getString throw, and the whole detail falls through to the
					// error view.
					JSONArray jsonArray = new JSONArray(result.getResult().getTransactionItems().get(0).getDescription());
					ArrayList<Transaction> listTrans = new ArrayList<Transaction>();

	  				ArrayList<TransactionItem> items = new ArrayList<TransactionItem>();
					Transaction doHeader = new Transaction();

					for (int i = 0; i < jsonArray.length(); i++) {
	 					TransactionItem item = new TransactionItem();
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						item.setName(jsonObject.getString("title").toString());
						item.setValue(jsonObject.getString("value").toString());

						items.add(item);
					}

					doHeader.setName(getString(R.string.Recipients));
					doHeader.setItem(items);

					listTrans.add(doHeader);

					Result objResult = null;
					// Finds the session's country-currency entry whose code equals the first
					// payment's currency code, ignoring case; with no match, objResult stays null,
					// the first currency formatting throws, and the error view is shown instead of
					// the list.
					for(Result s : SessionManager.getInstance(getActivity()).getCountryCurrency().getResult()) {
						if(s.getCode().compareToIgnoreCase(result.getResult().getPayment().get(0).getCountryCurrencyCode()) == 0) {
							objResult = s;
							break;
						}
					}


					ArrayList<TransactionItem> itemss = new ArrayList<TransactionItem>();
					Transaction doHeaderRec = new Transaction();
					for (int i = 0; i < result.getResult().getTransactionItems().size(); i++) {
						TransactionItem item = new TransactionItem();

						// Items whose description contains "[" are skipped, which excludes the
						// recipient JSON parsed above; a null description turns into the text
						// "null" here, so that item is kept.
						if(!String.valueOf(result.getResult().getTransactionItems().get(i).getDescription()).contains("[")) {
							item.setName(result.getResult().getTransactionItems().get(i).getName().toString());
							// The net amount goes through its string form into a double, so
							// "1500.5" becomes 1500.5 before it is formatted with the matched
							// currency's language and country.
							item.setValue(AppUtils.formatCurrency(objResult.getLanguageCode(), objResult.getCountryCode(), objResult.getCurrencyCode(), Double.valueOf(result.getResult().getTransactionItems().get(i).getNetAmount().toString())));

							itemss.add(item);
						}
					}



					// Each payment adds an amount row after the item rows, all in the same
					// Payments section and all formatted with the currency matched from the first
					// payment.
					for (int i = 0; i < result.getResult().getPayment().size(); i++) {
						TransactionItem item = new TransactionItem();
						item.setName(getString(R.string.amount));
						item.setValue(AppUtils.formatCurrency(objResult.getLanguageCode(), objResult.getCountryCode(), objResult.getCurrencyCode(), Double.valueOf(result.getResult().getPayment().get(i).getAmount().toString())));

						itemss.add(item);
					}

					doHeaderRec.setItem(itemss);
					doHeaderRec.setName(getString(R.string.Payments));
					listTrans.add(doHeaderRec);


					// The receipt list only displays data: this listener ignores actions, row
					// selections and checkbox changes.
					adapter = new ReceiptAdapter(getActivity(), listTrans, new ViewEventListener() {
						@Override
						public void onAction() {				
						}
						
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {		
						}

						@Override
						public void onCheckedChanged(CompoundButton checkbox, int groupPosition, int childPosition, boolean isChecked) {	
						}
					});
					listView.setAdapter(adapter);

				} else {
					if(!AppHelper.isEmpty(result.getMessage().toString()))
						message = result.getMessage().toString();

					// The throw only moves control to the catch block, which displays message and
					// not the exception's text.
					throw new Exception(getResources().getString(R.string.show_error));
				}
			} catch (Exception e) { 
				if(!AppHelper.isEmpty(message))
					loadingView.showError("", message);
				else
					loadingView.showError("", "");
				
			} 
		}
	}
	
	
	
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void initViews() {
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getBaseActivity().onBackPressed();
			}
		});


		rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);

		listView = (HeaderListView) rootView.findViewWithTag("hlv");
		loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

		statusText = (TextView) rootView.findViewById(R.id.tvStatus);
		trxNameText = (TextView) rootView.findViewById(R.id.tvTrxName);
		trxCodeText = (TextView) rootView.findViewById(R.id.tvTrxCode);
		dateText = (TextView) rootView.findViewById(R.id.tvDate);
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.transactionsreceiptfragment_layout, container, false);
		return rootView;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		loadDetail(actionLoadDetail);
	}

	public void loadDetail(int action) {
		if(action == actionLoadDetail) {
			DetailRequest request = new DetailRequest();

			// A GET with the agent headers and transactionID as its only parameter; execute hands
			// the reply to DetailRequest's callbacks.
			request.setUrl(getApiManager().getTransactionDetailUrl(), getBaseActivity());
			request.setMethod("get");
			request.setHeaders(AppUtils.getHeaders(getActivity()));
			request.addParam("transactionID", transactionId);
			request.execute();
		}
	}
}
