/*
 * Shows a list of strings in rows from one cell layout, reusing each row's view holder. It
 * provides a Filter to meet Filterable, but that filter returns empty results and only refreshes
 * the list, so the rows shown never change with the constraint.
 */
package com.obnomex.slide.agentapp.fragment;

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

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter implements Filterable {
    private Activity activity;

    private ArrayList<String> items = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Keeps the given list reference, so later changes to that list show up after
     * notifyDataSetChanged.
     */
    public StringListAdapter(Activity activity, ArrayList<String> items){
        this.activity = activity;
        this.items = items;
    }


    @Override
    public int getCount() {
        // A null list is reported as zero rows instead of throwing.
        try {
            return items.size();
        } catch (Exception e){
            return 0;
        }

    }

    public String getItemAt(int position){
        return items.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String stringItem = getItemAt(position);

        StringListAdapterViewHolder viewHolder;

        View view = convertView;

        // Only newly inflated rows look up the text view; recycled rows read the holder from their
        // tag.
        if(view == null){
            viewHolder = new StringListAdapterViewHolder();
            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.slide_cell_genericddadapter, parent, false);

            viewHolder.textView = (TextView) view.findViewById(R.id.tvLeftSide);

            view.setTag(viewHolder);

        } else {
            viewHolder = (StringListAdapterViewHolder) view.getTag();
        }

        viewHolder.textView.setText(stringItem);

        return view;
    }
    public static class StringListAdapterViewHolder{
        TextView textView;
    }

    /**
     * performFiltering leaves values null and count 0, and publishResults ignores both and just
     * refreshes.
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();

            return filterResults;
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return asString(resultValue);
        }

        public String asString(Object resultValue) {
            return (String) resultValue;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }
}
