/*
 * Adapts a list of QuickBills to list rows, showing each bill's date, transaction id, reference
 * number and amount as strings that are already formatted. Rows are inflated once and reused
 * through a view holder kept in the row's tag.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.QuickBills;

import java.util.ArrayList;

public class QuickBillAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Replaced by the constructor's list, which is kept by reference, so this adapter reads
     * whatever the caller later puts in that list.
     */
    private ArrayList<QuickBills> quickBills = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getBill(position);
    }

    public QuickBillAdapter(Activity activity, ArrayList<QuickBills> bills) {
        this.activity = activity;
        this.quickBills = bills;
    }

    @Override
    public int getCount() {
        // A null list makes size() throw; the exception is caught, so the count is 0 instead of a
        // crash.
        try {
            return quickBills.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public QuickBills getBill(int position) {
        return quickBills.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        QuickBillViewHolder viewHolder = null;
        QuickBills bills = getBill(i);
        // A null view means there is no recycled row: inflate one and cache its TextViews in a
        // holder on its tag; otherwise reuse the holder. All four texts are set on both paths, so
        // a reused row never shows an earlier bill.
        if (view == null) {
            viewHolder = new QuickBillViewHolder();

            LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.slide_cell_quickbilladapter, viewGroup, false);

            viewHolder.dateView = (TextView) view.findViewById(R.id.tvDate);
            viewHolder.transactionIdView = (TextView) view.findViewById(R.id.tvTransxID);
            viewHolder.refNoView = (TextView) view.findViewById(R.id.tvRefNo);
            viewHolder.amountView = (TextView) view.findViewById(R.id.tvAmount);

            view.setTag(viewHolder);
        } else {
            viewHolder = (QuickBillViewHolder) view.getTag();
        }
        viewHolder.dateView.setText(bills.getDate());
        viewHolder.transactionIdView.setText(bills.getTranxid());
        viewHolder.refNoView.setText(bills.getRefno());
        viewHolder.amountView.setText(bills.getAmount());
        return view;
    }

    public static class QuickBillViewHolder {
        TextView dateView;
        TextView transactionIdView;
        TextView refNoView;
        TextView amountView;
    }
}
