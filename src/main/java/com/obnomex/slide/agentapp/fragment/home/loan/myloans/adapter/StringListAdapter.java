/*
 * Shows a list of strings as dropdown-style text rows, one cell_menudropdown view per item, and
 * reads the caller's list by reference.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {

    /**
     * The constructor always overwrites this empty list with its argument, which may be null;
     * getCount handles that case.
     */
    private List<String> items = new ArrayList<String>();
    private Activity activity;

    @Override
    public Object getItem(final int position) {
        return getItemText(position);
    }

    public StringListAdapter(Activity act, ArrayList<String> items) {
        activity = act;
        this.items = items;

    }

    @Override
    public int getCount() {
        // A null list makes size() throw. The exception goes to AppUtils.logException and the
        // count falls back to 0.
        try {
            return items.size();

        } catch (Exception e) {
            AppUtils.logException(activity, e);

        }

        return 0;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    public String getItemText(final int position) {
        // Throws if position is out of range or items is null; because getCount returns 0 for a
        // null list, the list view does not ask for rows then.
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        String text = getItemText(position);

        // convertView is not reused: each call inflates a fresh row, so the holder set as the tag
        // is never read back here.
        StringHolder holder = new StringHolder();

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertView = inflater.inflate(R.layout.cell_menudropdown,
                parent, false);

        holder.text = (TextView) convertView.findViewById(R.id.tv);
        convertView.setTag(holder);


        // An error while setting the text is logged through AppUtils.logException, and the row is
        // still returned.
        try {
            holder.text.setText(text);
        } catch (Exception e) {
            AppUtils.logException(activity, e);
        }

        return convertView;
    }

    public static class StringHolder {
        TextView text;
    }
}
