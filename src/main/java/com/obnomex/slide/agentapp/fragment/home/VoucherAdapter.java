/*
 * List adapter that turns Voucher items into rows showing a background image, a title and a
 * description. getView inflates the row layout once per recycled view and caches its three widgets
 * in a VoucherViewHolder stored as the view's tag, so reused rows only have their content
 * replaced.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.Voucher;

import java.util.ArrayList;

public class VoucherAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The initial empty list is overwritten by the constructor's argument, which is kept by
     * reference rather than copied.
     */
    private ArrayList<Voucher> vouchers = new ArrayList<Voucher>();

    public VoucherAdapter(Activity activity, ArrayList<Voucher> vouchers) {
        super();
        this.activity = activity;
        this.vouchers = vouchers;
    }

    @Override
    public int getCount() {
        // A null list makes size() throw; the catch reports zero rows instead.
        try {
            return vouchers.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return getVoucher(i);
    }

    public Voucher getVoucher(int position) {
        return vouchers.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    public static class VoucherViewHolder {
        ImageView background;
        TextView titleView;
        TextView descView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Voucher currVoucher = getVoucher(position);
        final VoucherViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new VoucherViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.slide_cell_voucheradapter, parent, false);

            viewHolder.background = (ImageView) convertView.findViewById(R.id.ivBG);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.tvDesc);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view already carries its holder as the tag set in the branch above.
            viewHolder = (VoucherViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(currVoucher.getName());
        viewHolder.descView.setText(currVoucher.getDesc());

        // getImgres must return a drawable resource id; Resources.getDrawable throws for an id it
        // cannot find.
        viewHolder.background.setImageDrawable(activity.getResources().getDrawable(currVoucher.getImgres()));

        return convertView;
    }
}
