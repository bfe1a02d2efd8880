/*
 * Supplies grid tiles for cash-out choices. Each tile shows a title, an icon from a drawable
 * resource id, and a grey background when its Collection is marked selected or a transparent one
 * otherwise. Rows are recycled through a holder kept in the view tag, and the adapter reads the
 * caller's list reference rather than its own copy.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.Collection;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Collection> collections = new ArrayList<Collection>();

    public CollectionAdapter(Activity activity, ArrayList<Collection> collections) {
        this.activity = activity;
        this.collections = collections;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        try {
            return collections.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public Collection getCollectionAt(int i) {
        // No bounds check: an index outside the list throws.
        return collections.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getCollectionAt(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CollectionViewHolder holder = null;
        Collection object = getCollectionAt(position);

        if (row == null) {
            holder = new CollectionViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.slide_cell_collectionadapter, parent, false);
            holder.logo = (ImageView) row.findViewById(R.id.ivLogo);
            holder.title = (TextView) row.findViewById(R.id.tvTitle);
            holder.root = (LinearLayout) row.findViewById(R.id.LLRoot);
            // The holder stores the three views so recycled rows only need their contents rebound
            // below.
            row.setTag(holder);
        } else {
            holder = (CollectionViewHolder) row.getTag();
        }

        holder.title.setText(object.getName());
        holder.logo.setImageDrawable(activity.getResources().getDrawable(object.getImgResourceId()));
        // The background is set on every bind so a recycled row never keeps an old highlight; if
        // the selection check or colour lookup throws, the tile falls back to transparent.
        try {
            if (object.isSelected())
                holder.root.setBackgroundColor(activity.getResources().getColor(R.color.soft_transparent_grey));
            else
                holder.root.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            holder.root.setBackgroundColor(Color.TRANSPARENT);
        }

        return row;
    }

    public static class CollectionViewHolder {
        ImageView logo;
        TextView title;
        LinearLayout root;
    }
}
