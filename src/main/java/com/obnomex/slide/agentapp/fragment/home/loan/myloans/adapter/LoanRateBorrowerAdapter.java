/*
 * Binds a list of LoanService entries to rows of the loan_rate_borrower_item layout, each showing
 * an avatar, name, date, description and star rating. getCount, getService and getView all read
 * the same list passed to the constructor. getView inflates a row only when no recycled view is
 * offered and caches its child views in a ViewHolder stored as the view tag. Each field is filled
 * in its own try block, so one failing getter or setter leaves the other fields filled.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.loan.LoanService;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.ImageLoader;

public class LoanRateBorrowerAdapter extends BaseAdapter {

    private List<LoanService> services = new ArrayList<LoanService>();
    private Activity activity;
    private View.OnClickListener clickListener;

    public Object getItem(int position) {
        return getService(position);
    }

    public LoanRateBorrowerAdapter(List<LoanService> services, Activity activity, View.OnClickListener clickListener) {
        this.services = services;
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list makes size() throw; the catch reports zero rows, so the list shows empty
        // instead of crashing.
        try {
            return services.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public LoanService getService(int position) {
        return services.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int arg0, View view, ViewGroup arg2) {

        // This local hides the list field. If getService throws for a bad position it stays null,
        // every setter below then throws and is caught, and a recycled row keeps its previous
        // text.
        LoanService services = null;
        try {
            services = getService(arg0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewHolder holder = null;
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // without adding the row to it.
        if (view == null) {
            holder = new ViewHolder();

            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.loan_rate_borrower_item, arg2, false);

            holder.avatar = (ImageView) view.findViewById(R.id.imgAvatar);
            holder.name = (TextView) view.findViewById(R.id.tvName);
            holder.date = (TextView) view.findViewById(R.id.tvDate);
            holder.desc = (TextView) view.findViewById(R.id.tvDesc);
            holder.rating = (RatingBar) view.findViewById(R.id.ratebar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        try {
            holder.name.setText(services.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.date.setText(services.getDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            holder.desc.setText(services.getDesc1());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            holder.rating.setStar(services.getRate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // slide_image_avatar is passed as the drawable to use alongside the URL.
            ImageLoader.loadImage(activity, services.getImgUrl(), holder.avatar, R.drawable.slide_image_avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView date;
        TextView desc;
        RatingBar rating;
    }
}
