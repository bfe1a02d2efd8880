/*
 * Feeds a sectioned header list in which each RemitLanding is one section: its header shows the
 * header text, and its rows show each Item's title and a count badge. Rows and headers are both
 * reused through holders kept in the view tag. Row taps go first through SectionAdapter's own
 * handling and then to the ViewEventListener with the section and row indexes.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.model.remittance.remitlanding.Item;
import com.obnomex.slide.agentapp.model.remittance.remitlanding.RemitLanding;

import java.util.ArrayList;

public class RemitLandingAdapter extends SectionAdapter {
    private Activity activity;
    /**
     * Held as passed; section and row indexes point straight into it and into each section's
     * items.
     */
    private ArrayList<RemitLanding> sections;
    private ViewEventListener listener;

    private class ItemViewHolder {
        private TextView titleView;
        private TextView badgeView;
    }

    private class SectionViewHolder {
        private TextView dateView;
    }

    @Override
    public Object getRowItem(int section, int item) {
        return getItem(section, item);
    }

    public RemitLandingAdapter(Activity activity, ArrayList<RemitLanding> sections, ViewEventListener listener) {
        this.activity = activity;
        this.sections = sections;
        this.listener = listener;
    }

    @Override
    public int numberOfSections() {
        return sections.size();
    }

    @Override
    public int numberOfRows(int section) {
        // A failing lookup, such as a null items list, is logged and counted as 0 rows, so that
        // section shows only its header.
        try {
            return sections.get(section).getItems().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        Item historyItem = getItem(section, row);
        ItemViewHolder holder;

        // A null convertView means no view can be reused: a new row is inflated and its holder
        // stored in the tag, while a reused row gets its holder back from there.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.slide_cell_textview_badge, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.badgeView = (TextView) convertView.findViewById(R.id.tvBadge);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.titleView.setText(historyItem.getTitle());

        // Counts above 0 show as text, so 7 shows "7"; 0 or less hides the badge. Hiding is needed
        // because a recycled row may still show an earlier badge.
        if (historyItem.getCount() > 0) {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setText(String.valueOf(historyItem.getCount()));
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public Item getItem(int section, int row) {
        // Casts the list element to Item; section or row indexes out of range throw from the list
        // get.
        return (Item) sections.get(section).getItems().get(row);
    }

    @Override
    public void onRowItemClick(AdapterView<?> adapterView, View view, int section, int row, long id) {
        // The superclass handling runs first, then the listener is told the section and row.
        super.onRowItemClick(adapterView, view, section, row, id);
        listener.onItemSelected(adapterView, view, section, row, id);
    }

    @Override
    public long getItemId(int section) {
        return super.getItemId(section);
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        RemitLanding sectionItem = getSection(section);
        SectionViewHolder holder;

        if (convertView == null) {
            holder = new SectionViewHolder();
            // Inflated by layout id, as the rows are, with the same tag-held holder pattern as the
            // rows.
            convertView = activity.getLayoutInflater().inflate(R.layout.section, null);
            holder.dateView = convertView.findViewById(R.id.tvHeaderDate);
            convertView.setTag(holder);
        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }

        holder.dateView.setText(sectionItem.getHeader());
        return convertView;
    }

    public RemitLanding getSection(int section) {
        return sections.get(section);
    }

    /**
     * Every section has a header, whatever the position.
     */
    @Override
    public boolean hasSectionHeaderView(int position) {
        return true;
    }
}
