/*
 * getView and getDropDownView share bind. bind reuses a recycled row when it is a TextView or
 * contains android:id/text1; otherwise it builds one through newRow. newRow inflates itemLayout
 * and falls back to a padded TextView with id text1, built in code, when the id is 0, is not a
 * layout, fails to inflate or has no text1.
 */
package com.welvevik.countryflagsdemo;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The rows of a country spinner: the flag (when the app has one) and the dialing code in the
 * closed spinner, the flag, name and dialing code in the open list. A layout resource given as
 * itemLayout is used for the rows when it holds a TextView with id android:id/text1.
 */
public class CountryAdapter extends ArrayAdapter<Country> {
    private final LayoutInflater inflater;
    private final int itemLayout;

    public CountryAdapter(Context context, int itemLayout) {
        // The resource is 0 because both view methods are overridden, so ArrayAdapter never
        // inflates its own row layout.
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
        this.itemLayout = itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, true);
    }

    private View bind(int position, View convertView, ViewGroup parent, boolean dropDown) {
        TextView row = null;
        if (convertView instanceof TextView) {
            row = (TextView) convertView;
        } else if (convertView != null) {
            row = convertView.findViewById(android.R.id.text1);
        }
        View view = convertView;
        if (row == null) {
            view = newRow(parent);
            // A row from newRow always has text1, either as the view itself or inside it.
            row = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.text1);
        }
        Country country = getItem(position);
        if (country != null && row != null) {
            row.setText(dropDown ? country.getName() + " (" + country.getDialCode() + ")" : country.getDialCode());
            // Resource 0 means no drawable, so a country without a flag shows none, and a recycled
            // row drops its old flag.
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(country.getFlagResId(), 0, 0, 0);
        }
        return view;
    }

    private View newRow(ViewGroup parent) {
        try {
            // getResourceTypeName throws for an unknown id; the catch turns that, and any
            // inflation failure, into the row built in code.
            if (itemLayout != 0 && getContext().getResources().getResourceTypeName(itemLayout).equals("layout")) {
                View v = inflater.inflate(itemLayout, parent, false);
                if (v instanceof TextView || v.findViewById(android.R.id.text1) != null) {
                    return v;
                }
            }
        } catch (Exception ignored) {
        }
        TextView tv = new TextView(getContext());
        // 8dp in pixels, used for the padding and for the gap between the flag and the text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getContext().getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setCompoundDrawablePadding(pad);
        tv.setId(android.R.id.text1);
        return tv;
    }
}
