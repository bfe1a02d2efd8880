/*
 * Shows one toggle button per reason item and keeps each item's selected flag in step with taps. A
 * tap flips the flag on the item in the list passed to the constructor and calls
 * notifyDataSetChanged, so getView runs again and restyles every button from its flag. The adapter
 * holds that same list object rather than a copy, so the caller reads the selections from its own
 * reference or from getItems.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.RateBorrowerDialog;

import java.util.ArrayList;

public class ReasonAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The constructor replaces this empty list with the caller's list, so both sides share one
     * list.
     */
    private ArrayList<RateBorrowerDialog.ReasonItem> items = new ArrayList<>();

    @Override
    public Object getItem(int i) {
        // Delegates to getItemAt, so an index out of range throws from ArrayList.get.
        return getItemAt(i);
    }

    public ReasonAdapter(Activity activity, ArrayList<RateBorrowerDialog.ReasonItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list makes size() throw; catching that reports zero rows instead of crashing the
        // list.
        try {
            return this.items.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    public ArrayList<RateBorrowerDialog.ReasonItem> getItems() {
        return this.items;
    }

    public RateBorrowerDialog.ReasonItem getItemAt(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReasonHolder holder;

        RateBorrowerDialog.ReasonItem item = getItemAt(position);

        // A row is inflated only when there is no recycled view; the holder stored in the view's
        // tag lets recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ReasonHolder();

            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.reason_rate_layout, parent, false);
            holder.button = (Button) convertView.findViewById(R.id.btnReason);

            convertView.setTag(holder);
        } else {
            holder = (ReasonHolder) convertView.getTag();
        }

        // A recycled row must carry its current position for the click handler
        holder.button.setTag(String.valueOf(position));

        // The handler reads the row index back from the button's tag, flips that item's flag, then
        // notifyDataSetChanged rebinds the rows so the new style appears.
        try {
            holder.button.setText(item.getKey());
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int i = Integer.parseInt(view.getTag().toString());
                        if (items.get(i).isSelected()) {
                            items.get(i).setSelected(false);
                        } else {
                            items.get(i).setSelected(true);
                        }
                        notifyDataSetChanged();
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {

        }

        // The style is set on every bind because a recycled button still carries the background
        // and colour of the row it showed before.
        if (item.isSelected()) {
            holder.button.setBackgroundResource(R.drawable.round_button_outline_on);
            holder.button.setTextColor(ContextCompat.getColor(activity, R.color.slide_primary_color));
        } else {
            holder.button.setBackgroundResource(R.drawable.round_button_outline_off);
            holder.button.setTextColor(ContextCompat.getColor(activity, R.color.gray_transparent));
        }

        return convertView;
    }

    /**
     * Caches the row's button so it is looked up once per inflated view.
     */
    public static class ReasonHolder {
        Button button;
    }
}
