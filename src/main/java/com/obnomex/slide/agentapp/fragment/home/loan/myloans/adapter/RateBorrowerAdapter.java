/*
 * Lists ratings given to borrowers: each row shows the borrower's full name, remarks, a
 * reformatted creation date, a star rating and a photo. getView inflates a fresh row, fits the
 * rating bar with golden star drawables and fills the fields from the Result_ at that position,
 * logging any failure.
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

import androidx.core.content.ContextCompat;

import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate.Result_;
import pasca.common.lib.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RateBorrowerAdapter extends BaseAdapter {

    private Activity activity;
    private List<Result_> borrowers = new ArrayList<>();

    public RateBorrowerAdapter(Activity activity, ArrayList<Result_> borrowers){
        this.activity = activity;
        // Keeps the caller's list itself, not a copy.
        this.borrowers = borrowers;
    }

    @Override
    public int getCount() {
        try {
            // A null list throws here and is reported as zero rows after logging.
            return borrowers.size();
        } catch (Exception e){
            AppUtils.logException(activity, e);
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return getBorrower(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public Result_ getBorrower(int position){
        return borrowers.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This local holds one Result_ and hides the list field of the same name for the rest of
        // the method.
        final Result_ borrowers = getBorrower(position);
        final ViewHolder holder = new ViewHolder();
        LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.cell_item_glrb_view, parent, false);
        holder.nameText = v.findViewById(R.id.tvName);
        holder.remarksText = v.findViewById(R.id.tvRemarks);
        holder.dateText = v.findViewById(R.id.tvDate);
        holder.imageView = v.findViewById(R.id.ivUser);
        holder.ratingBar = v.findViewById(R.id.rbBorrower);
        holder.ratingBar.setStarEmptyDrawable(ContextCompat.getDrawable(activity, R.drawable.slide_golden_star_empty));
        holder.ratingBar.setStarFillDrawable(ContextCompat.getDrawable(activity, R.drawable.slide_golden_star_full));
        holder.ratingBar.setStarHalfDrawable(ContextCompat.getDrawable(activity, R.drawable.slide_golden_star_half));
        holder.ratingBar.refreshStars();
        holder.position = position;
        // The holder is stored as the tag, but each call still inflates a new row and does not
        // read the tag back.
        v.setTag(holder);
        try {
            holder.nameText.setText(borrowers.getBorrower().getFullName());

            holder.remarksText.setText(borrowers.getRemarks());
            // Expects the creation time in the first pattern and rewrites it with the weekday,
            // day, month, year and a 12-hour time.
            holder.dateText.setText(AppUtils.reformatDate(borrowers.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "EEE, dd MMM yyyy '@' hh:mm aa"));
            try{
                // A null or unparsable rating shows zero stars rather than leaving the bar unset;
                // a rating of "3.5" becomes 3.5f.
                if(borrowers.getRating() != null)
                    holder.ratingBar.setStar(Float.parseFloat(borrowers.getRating()));
                else
                    holder.ratingBar.setStar(0f);
            } catch (Exception e){
                holder.ratingBar.setStar(0f);
            }

            // Runs last, so a failure in any field above skips the photo, and the row is still
            // returned.
            ImageLoader.loadImage(activity, borrowers.getBorrower().getProfileImageUrl().getUrl().getS(), holder.imageView);
        } catch (Exception e){
            AppUtils.logException(activity, e);
        }
        return v;
    }

    public static class ViewHolder {
        TextView nameText, remarksText, dateText;
        ImageView imageView;
        RatingBar ratingBar;
        int position;
    }
}
