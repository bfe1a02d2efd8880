/*
 * Feeds a grid of transaction types. Each cell shows a name and an icon taken from a drawable
 * resource id, and cells are recycled through a view holder stored in the view's tag.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.NewTransaction;

import java.util.ArrayList;

public class NewTransactionAdapter extends BaseAdapter {

    private ArrayList<NewTransaction> items = new ArrayList<>();
    private Activity activity;

    public NewTransactionAdapter(Activity activity, ArrayList<NewTransaction> items){
        this.activity = activity;
        // Keeps the caller's list reference rather than a copy.
        this.items = items;
    }

    @Override
    public int getCount() {
        try {
            // A null list makes size() throw, and the catch reports zero cells.
            return this.items.size();
        } catch (Exception ex){
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so callers go by position.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public NewTransaction getItemAt(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewTransactionViewHolder viewHolder;

        NewTransaction item = getItemAt(position);

        if (convertView == null) {
            viewHolder = new NewTransactionViewHolder();

            LayoutInflater mInflate= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflate.inflate(R.layout.slide_cell_newtransactionadapter, parent, false);
            viewHolder.icon = convertView.findViewById(R.id.ivLogo);
            viewHolder.title = convertView.findViewById(R.id.tvTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NewTransactionViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(item.getName());
        // getImgResourceId must name an existing drawable; an unknown id makes getDrawable throw
        // Resources.NotFoundException.
        viewHolder.icon.setImageDrawable(activity.getResources().getDrawable(item.getImgResourceId()));
        return convertView;
    }

    public static class NewTransactionViewHolder {
        ImageView icon;
        TextView title;
    }

}
