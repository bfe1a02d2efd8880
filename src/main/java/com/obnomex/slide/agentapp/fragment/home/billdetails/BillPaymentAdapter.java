/*
 * Feeds a ListView with one row per BillPayment, showing its name and a logo loaded from its image
 * URL. Rows are inflated once and then reused: getView keeps the two child views in a
 * BillPaymentViewHolder stored as the row's tag, so a recycled row skips the findViewById lookups.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.BillPayment;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader;

public class BillPaymentAdapter extends BaseAdapter {


    private ArrayList<BillPayment> items = new ArrayList<>();
    /**
     * Used both to get the LayoutInflater service and as the context for image loading.
     */
    private Activity context;

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller makes to it show
     * after notifyDataSetChanged.
     */
    public BillPaymentAdapter(Activity context, ArrayList<BillPayment> items) {
        this.context=context;
        this.items=items;
    }

    @Override
    public int getCount() {
        // If the list given to the constructor was null, size() throws and the count falls back to
        // 0, so the list shows no rows.
        try {
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public BillPayment getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillPayment item = getItemAt(position);
        BillPaymentViewHolder holder = null;
        if (convertView == null) {
            holder = new BillPaymentViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.slide_cell_paybilladapter, parent, false);
            holder.logoView = (ImageView) convertView.findViewById(R.id.ivLogo);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (BillPaymentViewHolder) convertView.getTag();
        }
        holder.titleView.setText(item.getName());
        // A failed image load is ignored, so the row still shows its title.
        try {

            ImageLoader.loadImage(context, item.getImageurl(), holder.logoView);
        } catch (Exception e) {

        }

        return convertView;
    }

    public static class BillPaymentViewHolder {
        ImageView logoView;

        TextView titleView;
    }


}
