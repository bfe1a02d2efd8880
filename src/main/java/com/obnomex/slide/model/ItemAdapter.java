/*
 * ArrayAdapter that renders ListEntry items as a title with an optional subtitle, reusing rows
 * through a ViewHolder kept in each row's tag. setTextColor and setSpinnerLayout adjust rendering,
 * and a color of 0 leaves the layout's own color. Drop-down rows come from ArrayAdapter's default
 * rendering, which shows only the item's toString, with the title color applied.
 */
package com.obnomex.slide.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pasca.common.lib.R;

public class ItemAdapter<T extends ListEntry> extends ArrayAdapter<T> {


    /**
     * For both colors, 0 means keep the layout's color.
     */
    int textColor, extraTextColor;
    boolean spinnerLayout;

    public ItemAdapter(Context context, List<T> items) {
        // The layout and text id passed here are what ArrayAdapter's getDropDownView inflates and
        // fills with each item's toString.
        super(context, R.layout.cell_single, R.id.text1, items);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {




            ViewHolder holder;

            // A new row is inflated only when no recycled view is offered; the holder caches both
            // text views so later binds skip findViewById.
            if(convertView == null){
                holder = new ViewHolder();

                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // spinnerLayout is read only at inflation, so changing it after rows exist leaves
                // recycled rows in the old layout.
                if (spinnerLayout)
                    convertView = vi.inflate(R.layout.cell_single_spinner, null);
                else
                    convertView = vi.inflate(R.layout.cell_single, null);

                holder.titleView = (TextView) convertView.findViewById(R.id.text1);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.textViewCellExtra);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            ListEntry l = getItem(position);

            holder.titleView.setText(l.getTitle());

            // Visibility is set on both branches because a recycled row may still show the
            // previous item's subtitle.
            if (l.hasSubtitle()) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(l.getSubtitle());
            }else {
                holder.subtitleView.setVisibility(View.GONE);
            }

        // Colors are reapplied on every bind, but with 0 nothing is set, so a recycled row keeps
        // whatever color it already had.
        if (textColor!=0)
            holder.titleView.setTextColor(textColor);

        if (extraTextColor!=0)
            holder.subtitleView.setTextColor(extraTextColor);


        return convertView;

    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSpinnerLayout(boolean spinnerLayout) {
        this.spinnerLayout = spinnerLayout;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);
        TextView tv = (TextView) v.findViewById(R.id.text1);

        if (tv != null) {
            try {
                if (textColor != 0)
                    tv.setTextColor(textColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return v;
    }

    protected class ViewHolder {
        TextView titleView;
        TextView subtitleView;
    }
}
