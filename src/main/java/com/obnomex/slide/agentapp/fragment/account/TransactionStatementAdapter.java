/*
 * Feeds a sectioned list in which each Transaction is a section whose header shows its name and
 * whose item list supplies TransactionItem rows. Each row shows a description, a value tinted with
 * the item's colour, and a localized transaction-id label followed by the id. Rows and headers
 * reuse recycled views through a ViewHolder kept in the view tag. The callback receives row clicks
 * and an onAction signal when the final row of the final section is bound. The list reference
 * given to the constructor is stored directly, so later counts and lookups read it as it stands.
 */
package com.obnomex.slide.agentapp.fragment.account;

import android.app.Activity;
import android.view.LayoutInflater;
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

public class TransactionStatementAdapter extends SectionAdapter {

    /**
     * The empty initial list is replaced by the constructor argument. Passing null would make
     * numberOfSections throw.
     */
    private ArrayList<Transaction> transactions = new ArrayList<>();
    private Activity activity;
    private ViewEventListener callback;

    @Override
    public Object getRowItem(int i, int i1) {
        return getTransactionItem(i, i1);
    }

    /**
     * One holder type serves both cells: rows fill desc, value and trxId, while headers fill only
     * headerDate.
     */
    public static class ViewHolder {
        TextView desc;
        TextView value;
        TextView trxId;
        TextView headerDate;
    }

    public TransactionStatementAdapter(Activity activity, ArrayList<Transaction> transactions, ViewEventListener callback) {
        super();

        this.activity = activity;
        this.transactions = transactions;
        this.callback = callback;
    }

    @Override
    public int numberOfSections() {
        return transactions.size();
    }

    @Override
    public int numberOfRows(int section) {
        // Any exception, such as a section whose getItem() returns null, yields zero rows instead
        // of crashing the list.
        try {
            return transactions.get(section).getItem().size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean hasSectionHeaderView(int i) {
        return true;
    }

    /**
     * This casts the raw item to TransactionItem and throws if either index is out of range.
     */
    public TransactionItem getTransactionItem(int section, int position) {
        return (TransactionItem) transactions.get(section).getItem().get(position);
    }

    public Transaction getTransaction(int section) {
        return transactions.get(section);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so the id passed to onRowItemClick carries no row identity.
        return 0;
    }

    @Override
    public View getRowView(int section, int position, View convertView, ViewGroup parent) {
        TransactionItem item = getTransactionItem(section, position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.slide_cell_accountstatementadapter_rowview, null);

            viewHolder.desc = (TextView) convertView.findViewById(R.id.TvDesc);
            viewHolder.value = (TextView) convertView.findViewById(R.id.tvValue);
            viewHolder.trxId = (TextView) convertView.findViewById(R.id.TvTrxId);

            // Storing the holder in the tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.desc.setText(item.getDesc());
        viewHolder.value.setText(item.getValue());
        viewHolder.value.setTextColor(item.getColor());
        // The text is the localized label, a space, then the id, for example the label followed by
        // " 42" for id 42.
        viewHolder.trxId.setText(activity.getString(R.string.transaction_id) + " " + item.getId());

        // Notify the callback once the very last row of the last section is shown
        if (isLastSection(section) && isLastItem(section, position)) {
            // This fires on every bind of that row, so scrolling it off screen and back calls
            // onAction again.
            callback.onAction();
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        Transaction header = getTransaction(section);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.slide_cell_accountstatementadapter_headerview, null);

            viewHolder.headerDate = (TextView) convertView.findViewById(R.id.tvHeaderDate);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.headerDate.setText(header.getName());

        return convertView;
    }

    @Override
    public void onRowItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
        super.onRowItemClick(adapterView, view, section, position, id);
        // The base handling runs first, then the same section, position and id are forwarded to
        // the callback.
        callback.onItemSelected(adapterView, view, section, position, id);
    }

    private boolean isLastSection(int section) {
        // With 3 transactions, only section 2 counts as last.
        return section == transactions.size() - 1;
    }

    private boolean isLastItem(int section, int position) {
        // With 4 items, only position 3 matches. An empty item list gives -1, which no position
        // equals.
        return position == transactions.get(section).getItem().size() - 1;
    }

}
