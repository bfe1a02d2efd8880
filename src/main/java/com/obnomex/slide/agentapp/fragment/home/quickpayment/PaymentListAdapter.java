/*
 * Feeds a list view with quick-payment summary rows. Each PaymentList item's type picks one of six
 * row layouts: a section header, a detail line (one variant with a profile image), or a left/right
 * text pair for transaction and total-payable rows. getItemViewType passes the type to the list,
 * so recycled views are reused only for items of the same type. getView inflates a layout and
 * caches its child views in a ViewHolder tag the first time, then fills the holder from the item
 * on every call.
 */
package com.obnomex.slide.agentapp.fragment.home.quickpayment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.PaymentList;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader;

public class PaymentListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Replaced by the list given to the constructor; only the reference is stored, so later
     * changes the caller makes to that list show once the list view redraws.
     */
    private ArrayList<PaymentList> items = new ArrayList<PaymentList>();


    public PaymentListAdapter(Activity a, ArrayList<PaymentList> items) {
        this.activity = a;
        this.items = items;
    }


    @Override
    public int getCount() {
        // A null list gives zero rows, because the NullPointerException from size() is caught
        // here.
        try {
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Typed accessor shared by getItem, getItemViewType and getView; a position outside the list
     * throws from ArrayList.get.
     */
    public PaymentList getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /** One view type per item type (0 to 5), so a recycled row always has its item's layout. */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * Item types must stay within 0 to 5, the range getViewTypeCount declares; getView inflates a
     * layout only for those six types.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PaymentList item = getItemAt(position);
        ViewHolder holder = null;
        LayoutInflater inflater = null;
        // The layout is picked only when a new view is inflated; a recycled view (of the same type)
        // is filled below for its own item like a new one.
        if (convertView == null) {
            holder = new ViewHolder();
            // 0 section, 1 detail, 4 detail with profile image, 2 transaction, 3 transaction with arrow, 5 total payable
            if (item.getType() == 0) {
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_section,
                        parent, false);
                holder.sectionText = (TextView) convertView.findViewById(R.id.tvSection);
                convertView.setTag(holder);
            } else if (item.getType() == 1) {
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_detail,
                        parent, false);
                holder.detailText = (TextView) convertView.findViewById(R.id.tvRowDetail);
                convertView.setTag(holder);
            } else if (item.getType() == 4) {
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_detail_with_image_profile,
                        parent, false);
                holder.detailText = (TextView) convertView.findViewById(R.id.tvRowDetail);
                holder.profileImage = (ImageView) convertView.findViewById(R.id.ivProfile);
                convertView.setTag(holder);
            } else if (item.getType() == 2) {
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_transaction,
                        parent, false);
                holder.leftText = (TextView) convertView.findViewById(R.id.tvLeftSide);
                holder.rightText = (TextView) convertView.findViewById(R.id.tvRightSide);
                convertView.setTag(holder);
            } else if (item.getType() == 3) {
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_transaction_arrow,
                        parent, false);
                holder.leftText = (TextView) convertView.findViewById(R.id.tvLeftSide);
                holder.rightText = (TextView) convertView.findViewById(R.id.tvRightSide);
                convertView.setTag(holder);
            } else if (item.getType() == 5) {
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_transaction_totalpayable,
                        parent, false);
                holder.leftText = (TextView) convertView.findViewById(R.id.tvLeftSide);
                holder.rightText = (TextView) convertView.findViewById(R.id.tvRightSide);
                convertView.setTag(holder);
            }
        } else {
            // A recycled row keeps the holder tagged when it was inflated, which skips the
            // findViewById lookups; only the fields its own layout uses are set, and the rest stay
            // null.
            holder = (ViewHolder) convertView.getTag();
        }
        // Filling runs for new and recycled rows alike: type 0 sets the section text, 1 and 4 set
        // the detail text, and every other type (2, 3, 5) sets the left and right texts.
        if (item.getType() == 0) {
            holder.sectionText.setText(item.getSection());
        } else if (item.getType() == 1 || item.getType() == 4) {
            holder.detailText.setText(item.getDetail());
        } else {
            holder.leftText.setText(item.getDetailLeftSide());
            holder.rightText.setText(item.getDetailRightSide());
        }
        // Only type-4 rows have a profile image. The item's image URL is loaded into it with the
        // user placeholder drawable passed along. Any exception from the loader is swallowed, so
        // the row still shows its text.
        if (item.getType() == 4) {
            try {
                ImageLoader.loadImageTransformed(activity, item.getImgurl(), holder.profileImage, R.drawable.slide_icn_user_placeholder);
            } catch (Exception e) {
            }
        }
        return convertView;
    }


    /**
     * Holds one inflated row's child views and is stored as that row's tag. Which fields are set
     * depends on the layout; for example, sectionText is null in a transaction row.
     */
    public static class ViewHolder {
        TextView sectionText, detailText, leftText, rightText;
        ImageView profileImage;

    }
}
