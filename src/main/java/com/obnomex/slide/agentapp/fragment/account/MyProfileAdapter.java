/*
 * Adapter that renders a list of MyProfileItem rows in a ListView, choosing a layout and the
 * fields to fill from each item's type. getItemViewType and getViewTypeCount give the ListView its
 * view types, so a recycled row handed back to getView already has the right layout. getView
 * inflates a row only when no recycled view is given, keeps that row's child views in a ViewHolder
 * stored as its tag, and fills the fields again on every call. Type 2 rows also get an Integer tag
 * on their icon and a click listener shared by all rows.
 */
package com.obnomex.slide.agentapp.fragment.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.MyProfileItem;

import java.util.ArrayList;

public class MyProfileAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The empty list set here is replaced by whatever the constructor receives.
     */
    private ArrayList<MyProfileItem> items = new ArrayList<MyProfileItem>();


    @Override
    public Object getItem(int position) {
        return getProfileItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    public MyProfileAdapter(Activity a, ArrayList<MyProfileItem> items)
    {
        this.activity = a;
        // Keeps the caller's list itself rather than a copy, so later changes to that list are
        // what getCount and getView read.
        this.items = items;
    }

    @Override
    public int getCount()
    {
        // A null list makes size() throw, and the catch reports zero rows instead.
        try {
            return items.size();
        } catch( Exception e ) {
            return 0;
        }

    }

    public MyProfileItem getProfileItem(int position)
    {
        // Throws IndexOutOfBoundsException for a position outside the list; getItem and getView
        // rely on the ListView passing only valid positions.
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {

        // ListView requires values below getViewTypeCount(), which is at least the row count and
        // at least 4 here: a position always is, and so are types 0 to 3. Other types fall back
        // to the position.
        if (getProfileItem(position).getType() == 0) {
            return 0;
        } else if (getProfileItem(position).getType() == 1) {
            return 1;
        } else if (getProfileItem(position).getType() == 2)
        {
            return 2;
        } else if (getProfileItem(position).getType() == 3)
        {
            return 3;
        }

        return position;
    }

    @Override
    public int getViewTypeCount() {

        // one view type per row, and never fewer than the four row types 0 to 3, so a short or
        // empty list still covers every type getItemViewType returns.
        if (this.getCount() > 4)
            return this.getCount();
        else
            return 4;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MyProfileItem rowItem = getProfileItem(position);

        // ListView hands back only views of the same view type, so a recycled view's holder
        // already has the fields this row's type needs.
        if(convertView == null)
        {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            try {

            // Types 0 and 1 share the slide_cell_me layout, and type 1 also binds tvRightSide2 as
            // extraText. Type 2 uses the card layout with text and icon only. Type 3 uses the info
            // layout with two texts and no icon.
            if(getItemViewType(position) == 0) {
                convertView = mInflater.inflate(R.layout.slide_cell_me,
                        parent, false);

                holder.leftText = (TextView) convertView.findViewById(R.id.tvLeftSide);
                holder.rightText = (TextView) convertView.findViewById(R.id.tvRightSide);
                holder.icon = ((ImageView) convertView.findViewById(R.id.tvimg));
            }else if(getItemViewType(position) == 1) {
                convertView = mInflater.inflate(R.layout.slide_cell_me,
                        parent, false);

                holder.leftText = (TextView) convertView.findViewById(R.id.tvLeftSide);
                holder.rightText = (TextView) convertView.findViewById(R.id.tvRightSide);
                holder.extraText = (TextView) convertView.findViewById(R.id.tvRightSide2);
                    holder.icon = ((ImageView) convertView.findViewById(R.id.tvimg));
                }else if (getItemViewType(position) == 2) {
                convertView = mInflater.inflate(R.layout.slide_cell_card,
                        parent, false);

                    holder.leftText = (TextView) convertView.findViewById(R.id.tvLeftSide);
                    holder.icon = ((ImageView) convertView.findViewById(R.id.tvimg));

                }else if (getItemViewType(position) == 3) {
                convertView = mInflater.inflate(R.layout.slide_cell_info,
                        parent, false);

                    holder.leftText = (TextView) convertView.findViewById(R.id.tvLeftSide);
                    holder.rightText = (TextView) convertView.findViewById(R.id.tvRightSide);

                }

                // Storing the holder on the view lets a recycled row skip the findViewById
                // lookups.
                convertView.setTag(holder);

            } catch( Exception e)
            {
                // Inflation or lookup errors are printed and otherwise ignored.
                e.printStackTrace();
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Filling runs for new and recycled rows alike, so each row shows its current item's
        // values.
        try {

            if(getItemViewType(position) == 0) {
                holder.leftText.setText(rowItem.getProfile());
                holder.rightText.setText(rowItem.getDetailprofile());
                holder.icon.setImageResource(rowItem.getImgResourceId());
            } else  if(getItemViewType(position) == 1) {
                holder.leftText.setText(rowItem.getProfile());
                holder.rightText.setText(rowItem.getDetailprofile());
                holder.extraText.setText(rowItem.getDetail());
                holder.extraText.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(rowItem.getImgResourceId());
            } else  if(getItemViewType(position) == 2) {
                holder.leftText.setText(rowItem.getProfile());
                holder.icon.setImageResource(rowItem.getImgResourceId());
                // The icon carries an Integer tag, which the shared click listener reads back.
                holder.icon.setTag(7991);
                holder.icon.setOnClickListener(clickListener);
            } else  if(getItemViewType(position) == 3) {
                holder.leftText.setText(rowItem.getProfile());
                holder.rightText.setText(rowItem.getDetailprofile());
            }
        } catch( Exception e)
        {
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * A single listener instance is attached to the icon of every type 2 row.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Unboxes the Integer tag that getView puts on type 2 icons.
            int command = (int) v.getTag();
        }
    };



    /**
     * Which fields are set depends on the row type: extraText only for type 1, and icon for every
     * type except 3.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView leftText;
        public TextView rightText;
        public TextView extraText;
    }


}
