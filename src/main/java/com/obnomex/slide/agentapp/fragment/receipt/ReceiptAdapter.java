/*
 * Adapts a list of Transaction objects to a sectioned header list: each Transaction becomes one
 * section, its header shows the Transaction's name, and each of its TransactionItem entries
 * becomes a row with name and value. The adapter keeps the caller's list object, so changes made
 * to that list appear on the next redraw. Row and header views are recycled through a holder kept
 * in each view's tag, and row clicks are forwarded to the given ViewEventListener.
 */
package com.obnomex.slide.agentapp.fragment.receipt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.model.Transaction;
import com.obnomex.slide.agentapp.model.TransactionItem;

import java.util.ArrayList;

public class ReceiptAdapter extends SectionAdapter {

	/**
	 * The initializer is always replaced by the constructor's list; the adapter only reads it and
	 * never adds or removes entries.
	 */
	private ArrayList<Transaction> transactions = new ArrayList<Transaction>();
	private Activity activity;
	private ViewEventListener listener;

	
	public ReceiptAdapter(Activity activity, ArrayList<Transaction> transactions, ViewEventListener listener) {
		this.activity = activity;
		this.transactions = transactions;
		this.listener = listener;
	}

	@Override
	public int numberOfSections() {
		return transactions.size();
	}

	@Override
	public int numberOfRows(int groupPosition) {
		// A section whose item list is null, or an index out of range, shows as an empty section
		// because any exception here yields 0 rows.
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
	 * Every position reports id 0, so rows are identified by group and child position instead.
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

		ReceiptViewHolder viewHolder;
		TransactionItem listItem = getTransactionItem(groupPosition, childPosition);
		View v = convertView;

		// A new row view is inflated only when there is none to recycle; a recycled view must come
		// from this row layout, because its tag is cast to ReceiptViewHolder and its typeText and
		// valueText are written.
		if(v == null) {
			viewHolder = new ReceiptViewHolder();
			v = activity.getLayoutInflater().inflate(R.layout.slide_cell_transactionreceiptadapter_rowview, null);

			viewHolder.typeText = (TextView) v.findViewById(R.id.tvTypeTrnx);
			viewHolder.valueText = (TextView) v.findViewById(R.id.tvValue);

			v.setTag(viewHolder);
		} else {
			viewHolder = (ReceiptViewHolder) v.getTag();
		}
		
		viewHolder.typeText.setText(listItem.getName());
		viewHolder.valueText.setText(listItem.getValue());

		return v;
	}
	@Override 
	public View getSectionHeaderView(int groupPosition, View convertView, ViewGroup parent) {

		ReceiptViewHolder viewHolder;
		Transaction listHeader = getGroup(groupPosition);
		View v = convertView;

		if(v == null) {
			viewHolder = new ReceiptViewHolder();
			v = activity.getLayoutInflater().inflate(R.layout.slide_cell_transactionreceiptadapter_headerview, null);

			viewHolder.headerDateText = (TextView) v.findViewById(R.id.tvHeaderDate);

			v.setTag(viewHolder);
		} else {
			viewHolder = (ReceiptViewHolder) v.getTag();
		}
		
		viewHolder.headerDateText.setText(listHeader.getName());

		return v;
	}

	@Override
	public boolean hasSectionHeaderView(int arg0) {
		return true;
	}

	@Override
	public void onRowItemClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {
		// The base handling runs first, then the listener receives the same view, positions and
		// id.
		super.onRowItemClick(parent, view, groupPosition, childPosition, id);
		listener.onItemSelected(parent, view, groupPosition, childPosition, id);
	}

	/**
	 * One holder class serves both layouts: rows fill typeText and valueText, and headers fill
	 * only headerDateText.
	 */
	public static class ReceiptViewHolder {
		TextView headerDateText;
		TextView typeText;
		TextView valueText;
	}
}
