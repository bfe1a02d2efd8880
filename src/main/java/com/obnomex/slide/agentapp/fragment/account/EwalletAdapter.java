/*
 * Draws each wallet row from a MyProfileItem: the formatted balance, an icon, a bank or wallet
 * label and a top-up area. work_bni and work_bank rows replace the balance text with a status
 * string and hide the top-up area. Select mode hides that area on every row and colours the
 * default wallet's title pink and the others grey. The list is the caller's own ArrayList, so the
 * caller edits it and calls notifyDataSetChanged to redraw.
 */
package com.obnomex.slide.agentapp.fragment.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.FontLoader;
import com.obnomex.slide.agentapp.model.MyProfileItem;

import java.util.ArrayList;

public class EwalletAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list object, not a copy, so rows change
     * whenever the caller edits that list.
     */
    private ArrayList<MyProfileItem> items = new ArrayList<>();

    @Override
    public Object getItem(int i) {
        return this.getProfileItem(i);
    }

    private Activity activity;

    public EwalletAdapter(Activity ce, ArrayList<MyProfileItem> items){
        this.activity = ce;
        this.items = items;
    }

    /**
     * Read by the fragment's click handler to choose between setting the default wallet and
     * opening the wallet.
     */
    private boolean selectMode;

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of throwing.
        try {
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers identify rows by position and by the MyProfileItem
        // id.
        return 0;
    }

    public MyProfileItem getProfileItem(int i){
        return items.get(i);
    }

    /**
     * One view type per row, so three wallets give 3. An empty list gives 1, because a list view
     * needs at least one type.
     */
    @Override
    public int getViewTypeCount() {
        if (getCount() != 0)
            return getCount();
        else
            return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;

        MyProfileItem report = getProfileItem(position);

        // Inflates the layout and caches its child views only for a new row. A recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
            vi = inflater.inflate(R.layout.slide_cell_balance_with_topup, parent, false);

            holder.titleView = (TextView) vi.findViewById(R.id.tvLeftSide);
            holder.iconView = (ImageView) vi.findViewById(R.id.tvimg);
            holder.topUpLayout = (LinearLayout) vi.findViewById(R.id.llTopUp);
            holder.bankNameView = (TextView) vi.findViewById(R.id.tvBankName);
            vi.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {


            FontLoader applyRoboto = new FontLoader(activity);
            applyRoboto.applyDefaultFont(holder.titleView);

            holder.iconView.setImageResource(report.getImgResourceId());
            // For work_bni and work_bank rows the balance text set here is overwritten below with
            // a status string.
            holder.titleView.setText(report.getProfile());

            if(report.getEwalletType().equalsIgnoreCase("work_bni")) {
                holder.bankNameView.setText(activity.getString(R.string.bni_ewallet));
                if(report.isActivated()) {
                    holder.titleView.setText(activity.getResources().getString(R.string.view_balance));
                }else{
                    holder.titleView.setText(activity.getResources().getString(R.string.link_bank_account));
                }
            }else if(report.getEwalletType().equalsIgnoreCase("work_bank")){
                holder.bankNameView.setText(activity.getString(R.string.danamon_bank_account));
                if(report.isActivated()) {
                    holder.titleView.setText(activity.getResources().getString(R.string.view_balance));
                }else{
                    holder.titleView.setText(activity.getResources().getString(R.string.inactive));
                }
            }else{
                holder.bankNameView.setText(activity.getString(R.string.agrion_ewallet));
            }


            // In select mode the title colour marks the default wallet. Outside it every title is
            // pink.
            if(selectMode){
                holder.topUpLayout.setVisibility(View.GONE);
                if(report.isDefault()){
                    holder.titleView.setTextColor(activity.getResources().getColor(R.color.pink));
                }else{
                    holder.titleView.setTextColor(activity.getResources().getColor(R.color.slide_grey_color));
                }
            }else{
                if(report.getEwalletType().equalsIgnoreCase("work_bni")){
                    holder.topUpLayout.setVisibility(View.GONE);
                }else if(report.getEwalletType().equalsIgnoreCase("work_bank")) {
                    holder.topUpLayout.setVisibility(View.GONE);
                }else{
                    holder.topUpLayout.setVisibility(View.VISIBLE);
                }
                holder.titleView.setTextColor(activity.getResources().getColor(R.color.pink));
            }



        } catch (Exception e) {
            return vi;
        }

        return vi;

    }


    /**
     * Cached child views of one row, stored as that row's tag.
     */
    public class ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public LinearLayout topUpLayout;
        public TextView bankNameView;

    }
}
