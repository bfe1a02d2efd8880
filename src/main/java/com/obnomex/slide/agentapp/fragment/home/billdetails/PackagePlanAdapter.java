/*
 * Feeds a ListView with one two-column row per PackagePlan, taking the left and right text from
 * the plan's two column fields. Rows reuse their views through a PackagePlanViewHolder kept as the
 * row tag. It also hands out a Filter whose string form of a result is the left column, while
 * filtering returns empty results and only triggers a redraw of the unchanged list.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.PackagePlan;

import java.util.ArrayList;

public class PackagePlanAdapter extends BaseAdapter implements Filterable {


    private ArrayList<PackagePlan> items = new ArrayList<>();
    private Activity context;

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public PackagePlanAdapter(Activity context, ArrayList<PackagePlan> items) {
        this.context=context;
        this.items=items;

    }

    @Override
    public int getCount() {
        try {
            // A null list makes size() throw, which is caught and read as zero rows.
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public PackagePlan getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PackagePlan item = getItemAt(position);
        PackagePlanViewHolder holder = null;
        // A new row is inflated only when ListView has no view to recycle; otherwise the holder
        // stored with setTag gives back the same two TextViews.
        if (convertView == null) {
            holder = new PackagePlanViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.slide_cell_packageplanadapter, parent, false);
            holder.leftText = (TextView) convertView.findViewById(R.id.tvLeftSide);
            holder.rightText = (TextView) convertView.findViewById(R.id.tvRightSide);
            convertView.setTag(holder);
        } else {
            holder = (PackagePlanViewHolder) convertView.getTag();
        }
        holder.leftText.setText(item.getColumnFieldLeft());
        holder.rightText.setText(item.getColumnFieldRight());


        return convertView;
    }

    public static class PackagePlanViewHolder {
        TextView leftText;

        TextView rightText;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * One Filter is created with the adapter and the same instance is returned on each getFilter
     * call.
     */
    private Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return toDisplayString(resultValue);
        }

        public String toDisplayString(Object resultValue) {
            PackagePlan item = (PackagePlan) resultValue;
            return item.getColumnFieldLeft();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Returns a fresh FilterResults with no values and a count of 0 whatever the
            // constraint; items is not changed here.
            FilterResults results = new FilterResults();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            notifyDataSetChanged();

        }
    };


}
