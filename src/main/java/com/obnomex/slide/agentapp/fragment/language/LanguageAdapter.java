/*
 * Binds Setting objects to list rows using one of two layouts. One is a plain row with an arrow;
 * the other is a row with a switch that reads and writes SessionStore's fingerprint-enabled flag.
 * Child views are cached in a ViewHolder kept in each row's tag. getView inflates a fresh row
 * whenever the recycled one has the other layout.
 */
package com.obnomex.slide.agentapp.fragment.language;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.model.Setting;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {
    private Activity activity;

    /**
     * The constructor replaces this with the caller's list and uses it directly, so later changes
     * to that list appear the next time rows bind.
     */
    private ArrayList<Setting> settings = new ArrayList<>();

    public LanguageAdapter(Activity activity, ArrayList<Setting> settings) {
        this.activity = activity;
        this.settings = settings;
    }

    /**
     * A null list throws inside the try, so the count falls back to 0 and no rows are shown.
     */
    public int getCount() {
        try {
            return settings.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public Setting getSetting(int position) {
        return settings.get(position);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public Object getItem(final int position) {
        return getSetting(position);
    }

    public View getView(int position, View view,ViewGroup parent) {
        final ViewHolder viewHolder;
        View convertView = view;
        final Setting setting = getSetting(position);

        // A recycled view is reused only when its layout matches the row (toggleSwitch is set only
        // for the switch layout); otherwise the row's layout is inflated anew.
        if (convertView == null || (((ViewHolder) convertView.getTag()).toggleSwitch == null) == setting.isHaveSwitch()) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (!setting.isHaveSwitch()) {
                convertView = inflater.inflate(R.layout.slide_cell_settingadapter, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.slide_cell_setting_switch_layout, parent, false);
                viewHolder.toggleSwitch = (Switch) convertView.findViewById(R.id.mSwitch);
            }

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.ivArrow);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(setting.getName());

        if (setting.isHaveSwitch()) {
            viewHolder.arrowView.setVisibility(View.GONE);
            // The switch state is read from SessionStore on every bind, so a recycled row shows
            // the stored flag. The switch is set before the new listener is attached, so a
            // listener left from the old row may fire, but it saves the value just read.
            if (SessionStore.getInstance(this.activity).isFingerprintEnabled()) {
                viewHolder.toggleSwitch.setChecked(true);
            } else {
                viewHolder.toggleSwitch.setChecked(false);
            }
            // Both branches save the new checked value, so every toggle writes straight to
            // SessionStore.
            viewHolder.toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SessionStore.getInstance(activity).saveFingerprintEnabled(isChecked);
                    } else {
                        SessionStore.getInstance(activity).saveFingerprintEnabled(isChecked);
                    }
                }
            });
        } else {
            viewHolder.arrowView.setVisibility(View.VISIBLE);
        }

        viewHolder.iconView.setVisibility(View.GONE);

        // getImgRes must return a valid drawable id, because Resources.getDrawable throws for an
        // unknown id.
        viewHolder.iconView.setImageDrawable(activity.getResources().getDrawable(setting.getImgRes()));

        return convertView;
    }

    /**
     * Holds the child views of one row. toggleSwitch stays null for the plain layout, and getView
     * uses that to tell the two layouts apart.
     */
    public static class ViewHolder {
        ImageView arrowView;
        ImageView iconView;
        TextView titleView;
        Switch toggleSwitch;
    }
}
