/*
 * Shows a list of PaymentList entries as two-column label/value rows, colored by each entry's
 * type. The Activity and the list are set at construction. getView recycles rows through
 * PaymentHolder and restyles every row on each bind, since a recycled view still carries the width
 * and colors of the entry it last showed.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.PaymentList;

import java.util.ArrayList;
import java.util.List;

public class PaymentListAdapter extends BaseAdapter {

    /**
     * Public and static, so all instances share it and callers can change it; rows whose type
     * equals it are drawn in red.
     */
    public static int highlightType = 100;
    private Activity activity;
    private List<PaymentList> payments = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getPayment(position);
    }

    public PaymentListAdapter(Activity activity, ArrayList<PaymentList> list) {
        this.activity = activity;
        this.payments = list;
    }

    /**
     * A null list throws in size(); the count then falls back to 0.
     */
    @Override
    public int getCount() {
        try {
            return payments.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public PaymentList getPayment(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is read outside the try, so a position out of range throws from getView.
        PaymentList payment = getPayment(position);
        PaymentHolder holder;

        if (convertView == null) {
            holder = new PaymentHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.servicing_item_layout, parent, false);
            holder.leftSide = convertView.findViewById(R.id.tvLeftSide);
            holder.rightSide = convertView.findViewById(R.id.tvRightSide);
            // Captured before any color is applied, so it holds the layout's own label colors for
            // restoring later.
            holder.leftDefaultColors = holder.leftSide.getTextColors();
            holder.rightSide.setTextColor(activity.getResources().getColor(R.color.Gray));
            convertView.setTag(holder);
        } else
            holder = (PaymentHolder) convertView.getTag();


        try {
            holder.leftSide.setText(payment.getDetailLeftSide());
            // Labels that contain "date" in any case, such as "Due Date", get a 210dp column, and
            // all others get 150dp. A null label throws here and the rest of the binding is
            // skipped.
            if (payment.getDetailLeftSide().toLowerCase().contains("date")) {
                holder.leftSide.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dpToPx(210, activity.getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                holder.leftSide.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dpToPx(150, activity.getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            holder.rightSide.setText(payment.getDetailRightSide());

            // Type 0 is gray and highlightType is red. Any other type gets the colors of a newly
            // inflated row.
            if (payment.getType() == 0) {
                holder.leftSide.setTextColor(activity.getResources().getColor(R.color.Gray));
                holder.rightSide.setTextColor(activity.getResources().getColor(R.color.Gray));
            } else {
                if (payment.getType() == highlightType) {
                    holder.leftSide.setTextColor(activity.getResources().getColor(R.color.red));
                    holder.rightSide.setTextColor(activity.getResources().getColor(R.color.red));
                } else {
                    holder.leftSide.setTextColor(holder.leftDefaultColors);
                    holder.rightSide.setTextColor(activity.getResources().getColor(R.color.Gray));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Stored as the row's tag; leftDefaultColors keeps the row's original label colors next to its
     * views.
     */
    public static class PaymentHolder {
        TextView leftSide;
        TextView rightSide;
        ColorStateList leftDefaultColors;
    }
}
