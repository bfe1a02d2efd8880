/*
 * Shows transaction history as sections, one per Transaction: each row gives an item's type,
 * description, transaction id, amount and commission, and each header gives the section name with
 * two totals. The constructor reads the logged-in agent's country from the session, and a header
 * sums only the items whose currency country matches it. Most binding runs inside try blocks that
 * swallow exceptions, so bad data leaves a view partly filled instead of crashing the list.
 * Binding the last row of the last section calls the listener's onAction.
 */
package com.obnomex.slide.agentapp.fragment.receipt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.Transaction;
import com.obnomex.slide.agentapp.model.TransactionItem;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;

import java.util.ArrayList;

public class TransactionAdapter extends SectionAdapter {

	private ArrayList<Transaction> transactions = new ArrayList<Transaction>();
	private Activity activity;
	private ViewEventListener listener;
	/**
	 * Compared case-insensitively with each item's currency country code when a header total is
	 * built.
	 */
	private String countryCode;

	
	public TransactionAdapter(Activity activity, ArrayList<Transaction> transactions, ViewEventListener listener) {
		this.activity = activity;
		this.transactions = transactions;
		this.listener = listener;
		
		AgentLogin agentLogin = SessionManager.getInstance(activity).getAgentLogin();
		
		// If any link in the login chain is missing, the exception is swallowed and countryCode
		// stays null. The header total loop then adds no items, and the header texts are still set.
		try {
			countryCode = agentLogin.getResult().getUser().getHostAddress().getCountry().toString();
		} catch (Exception e) { }
	}

	@Override
	public int numberOfSections() {
		return transactions.size();
	}

	@Override
	public int numberOfRows(int groupPosition) {
		// A null item list or an out-of-range group gives an empty section instead of an
		// exception.
		try {
			return transactions.get(groupPosition).getItem().size();
		} catch (Exception e) {
			return 0;
		}
	}

	public TransactionItem getTransactionItem(int groupPosition, int childPosition) {
		return transactions.get(groupPosition).getItem().get(childPosition);
	}

	public Transaction getGroup(int groupPosition) {
		return transactions.get(groupPosition);
	}

	/**
	 * Every position reports id 0; rows are identified by group and child position.
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override 
	public Object getRowItem(int groupPosition, int childPosition) {
		return getTransactionItem(groupPosition, childPosition);
	}
	
	@Override public View getRowView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {

		TransactionViewHolder viewHolder;
		TransactionItem listItem = getTransactionItem(groupPosition, childPosition);
		View v = convertView;

		if(v == null) {
			viewHolder = new TransactionViewHolder();
			v = activity.getLayoutInflater().inflate(R.layout.slide_cell_transactionadapter_rowview, null);

			viewHolder.typeText = (TextView) v.findViewById(R.id.tvTypeTrnx);
			viewHolder.custIdText = (TextView) v.findViewById(R.id.TvCustID);
			viewHolder.valueText = (TextView) v.findViewById(R.id.tvValue);
			viewHolder.amountText = (TextView) v.findViewById(R.id.TvAmount);
			viewHolder.trxIdText = (TextView) v.findViewById(R.id.TvTrxID);

			v.setTag(viewHolder);
		} else {
			viewHolder = (TransactionViewHolder) v.getTag();
		}

		// An exception in any setter, for example a null currency while building the commission
		// line, skips the remaining setters, so a recycled view can keep texts from the row it
		// showed before.
		try {
			viewHolder.typeText.setText(listItem.getName());
			viewHolder.custIdText.setText(listItem.getDesc());
			viewHolder.trxIdText.setText(activity.getString(R.string.transaction_id) + " : " + listItem.getId());
			viewHolder.valueText.setText(listItem.getAmount());
			// With no commission, the line shows the item currency's code followed by 0.00, so a
			// code X gives "X0.00"; with no currency at all it is just "0.00".
			viewHolder.amountText.setText(
			        activity.getString(R.string.commision) + " : " +
                            ((listItem.getCommision() == null) ? ((listItem.getThisCountryCurrency() == null ? "" : listItem.getThisCountryCurrency().getCode()) + "0.00") : listItem.getCommision()));
			viewHolder.amountText.setTextColor(listItem.getColor());

		} catch (Exception e) { }

		// Fires each time the final row of the final section is bound, which can happen again when
		// the list scrolls back to the end; with two sections of 3 and 4 items, that row is group
		// 1, child 3.
		if (isLastGroup(groupPosition) && isLastChild(groupPosition, childPosition))
			listener.onAction();
		return v;
	}
	@Override 
	public View getSectionHeaderView(int groupPosition, View convertView, ViewGroup parent) {

		TransactionViewHolder viewHolder;
		Transaction listHeader = getGroup(groupPosition);
		View v = convertView;

		if(v == null) {
			viewHolder = new TransactionViewHolder();
			v = activity.getLayoutInflater().inflate(R.layout.slide_cell_transactionadapter_headerview, null);

			viewHolder.headerDateText = (TextView) v.findViewById(R.id.tvHeaderDate);
			viewHolder.totalText      = (TextView) v.findViewById(R.id.tvHeaderTotal);
			viewHolder.labelText      = (TextView) v.findViewById(R.id.tvLable);

			v.setTag(viewHolder);
		} else {
			viewHolder = (TransactionViewHolder) v.getTag();
		}

		// Sum of getOrgAmount over the items in the agent's country, displayed through Math.abs,
		// so a net of -150.0 is shown as 150.0 formatted in the first item's currency.
		double totalAmount = 0;

		try {
			for(TransactionItem s : listHeader.getItem()) {

				// the amount of these payments is read but not added to the total
				if(!TextUtils.isEmpty(s.getConfirm_payment_code()) && (s.getConfirm_payment_code().equalsIgnoreCase("CA1") || s.getConfirm_payment_code().contains("CA2")))
					s.getOrgAmount();

				// An item with a null currency throws here, which ends the loop and skips every
				// header text below, so a recycled header keeps its old values.
				if(countryCode != null && countryCode.equalsIgnoreCase(s.getThisCountryCurrency().getCountryCode())) {
					totalAmount += s.getOrgAmount();
				}


			}

			// The label and the total each hold two lines: total amount above total commission,
			// and listHeader.getTotal() supplies the second value.
			viewHolder.labelText.setText(activity.getString(R.string.total_amount) + "\n" + activity.getString(R.string.total_commision));
			viewHolder.headerDateText.setText(listHeader.getName());
			// The first item's currency formats the total for the whole section; an empty item
			// list throws here and no total is written.
			Result result = listHeader.getItem().get(0).getThisCountryCurrency();

			if(result==null) {
				viewHolder.totalText.setText(AppUtils.formatCurrency(result.getLanguageCode(), result.getCountryCode(), result.getCurrencyCode(), Math.abs(totalAmount)) + "\n" + listHeader.getTotal());
			} else {
				viewHolder.totalText.setText(AppUtils.formatCurrency(result.getLanguageCode(), result.getCountryCode(), result.getCurrencyCode(), Math.abs(totalAmount)) + "\n" + listHeader.getTotal());
			}
		} catch (Exception e) { }

		return v;
	}

	@Override
	public boolean hasSectionHeaderView(int arg0) {
		return true;
	}

	@Override
	public void onRowItemClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {
		super.onRowItemClick(parent, view, groupPosition, childPosition, id);
		listener.onItemSelected(parent, view, groupPosition, childPosition, id);
	}

	private boolean isLastGroup(int groupPosition) {
		// For an empty transaction list, size - 1 is -1, which matches no position.
		return groupPosition == transactions.size() - 1 ? true : false;
	}

	private boolean isLastChild(int groupPosition, int childPosition) {
		// Throws when the group's item list is null; getRowView calls this outside its try block.
		return childPosition == transactions.get(groupPosition).getItem().size() - 1 ? true : false;
	}

	/**
	 * Shared by rows and headers: rows fill the five item fields, and headers fill headerDateText,
	 * totalText and labelText.
	 */
	public static class TransactionViewHolder {
		TextView headerDateText;
		TextView typeText;
		TextView custIdText;
		TextView amountText;
		TextView valueText;
		TextView trxIdText;
		TextView totalText;
		TextView labelText;
	}
}
