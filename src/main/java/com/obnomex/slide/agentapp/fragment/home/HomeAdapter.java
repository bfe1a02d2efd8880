/*
 * Fills home-screen tiles from a list of Home objects, each tile with a title, an icon from a
 * drawable resource id and a numeric badge. Rows are recycled through a holder stored in the view
 * tag. An optional flag stretches newly inflated rows to the parent's width.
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
import com.obnomex.slide.agentapp.model.Home;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Home> homes = new ArrayList<Home>();
    /**
     * Read only when a row is first inflated, so set it before the grid lays out its rows;
     * recycled rows keep whatever width they were given.
     */
    private boolean matchParentWidth;

    public HomeAdapter(Activity activity, ArrayList<Home> homes) {
        this.activity = activity;
        this.homes = homes;
    }

    public void setMatchParentWidth(boolean matchParentWidth) {
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public int getCount() {
        try {
            // A null list makes size() throw, which is reported as 0 rows.
            return homes.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public Home getHomeAt(int i) {
        // No bounds check: an index outside the list throws.
        return homes.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getHomeAt(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        HomeViewHolder holder = null;
        Home object = getHomeAt(position);

        if (row == null) {
            holder = new HomeViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.slide_cell_homeadapter, parent, false);
            holder.logo = (ImageView) row.findViewById(R.id.ivLogo);
            holder.title = (TextView) row.findViewById(R.id.tvTitle);
            holder.badge = (TextView) row.findViewById(R.id.tvBadge);
            row.setTag(holder);
            if (matchParentWidth) {
                // Inflating with the parent but without attaching gives the row layout params from
                // that parent, which are widened here.
                ViewGroup.LayoutParams params = row.getLayoutParams();
                params.width = ViewGroup.LayoutParams.FILL_PARENT;
                row.setLayoutParams(params);
            }
        } else {
            holder = (HomeViewHolder) row.getTag();
        }

        holder.title.setText(object.getName());
        holder.logo.setImageDrawable(activity.getResources().getDrawable(object.getImgResourceId()));
        // The badge shows only for counts above zero, so 3 shows "3"; 0 or a negative count hides
        // it with GONE, which also frees its space.
        if (object.getBadge() > 0) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setText(String.valueOf(object.getBadge()));
        } else
            holder.badge.setVisibility(View.GONE);


        return row;
    }

    public static class HomeViewHolder {
        ImageView logo;
        TextView title;
        TextView badge;
    }
}
