/*
 * Builds one list row per loan borrower, showing the borrower's user name, avatar, a star rating
 * and an editable remarks field. Rating and remarks edits are written straight back into the
 * borrowers list. Each getView call inflates a fresh row and fills it from the borrower at that
 * position. It then attaches listeners that find the borrower again through the position stored in
 * the holder. The list passed to the constructor is kept by reference, so the caller reads the
 * edited ratings and remarks from that same list.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;

public class LoanBorrowerAdapter3 extends BaseAdapter{
    private Activity activity;
    /**
     * The empty list is replaced by the constructor argument.
     */
    private List<LoanBorrower> borrowers = new ArrayList<>();

    public LoanBorrowerAdapter3(Activity activity, ArrayList<LoanBorrower> borrowers){
        this.activity = activity;
        this.borrowers = borrowers;
    }

    @Override
    public Object getItem(int position) {
        return getBorrowerAt(position);
    }

    /**
     * A failed size read, for example when the constructor was given null, is logged and reported
     * as zero rows.
     */
    @Override
    public int getCount() {
        try{
            return borrowers.size();
        }
        catch (Exception ex){
            AppUtils.logException(activity, ex);
        }

        return 0;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, and getItem passes that
     * through.
     */
    public LoanBorrower getBorrowerAt(int position){
        return borrowers.get(position);
    }

    /**
     * convertView is never reused: a new row is inflated on every call, so listeners from an
     * earlier row never pile up on the same view.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        final LoanBorrower borrower = getBorrowerAt(position);

        final BorrowerViewHolder holder = new LoanBorrowerAdapter3.BorrowerViewHolder();

        // set custom layout to listViewItem
        LayoutInflater viewInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = viewInflater.inflate(R.layout.cell_item_grb_view, parent, false);


        holder.nameView = convertView.findViewById(R.id.tvName);
        holder.remarksEdit = convertView.findViewById(R.id.etMessage);
        holder.avatarView = convertView.findViewById(R.id.ivUser);
        holder.ratingBar =  convertView.findViewById(R.id.rbBorrower);
        // Both listeners look the borrower up again through this position on every callback.
        holder.position = position;
        convertView.setTag(holder);




        try {

            // A null anywhere along the borrower and user chain throws into the outer catch. That
            // catch logs it and skips the rating, remarks and avatar setup for this row.
            holder.nameView.setText(borrower.getBorrower().getUser().getName());

            holder.ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(int ratingCount) {
                    try{
                        // stored as a fraction of five stars
                        double rating = ratingCount / 5.0;
                        // For example, four stars are stored as 4 / 5.0 = 0.8.
                        borrowers.get(holder.position).setRating(rating);
                    }
                    catch (Exception ex){
                        AppUtils.logException(activity, ex);
                    }
                }
            });

            // The stored remarks are loaded before the watcher is attached, so loading them does
            // not write back into the list.
            holder.remarksEdit.setText(borrower.getRemarks());

            holder.remarksEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try{
                        borrowers.get(holder.position).setRemarks(String.valueOf(charSequence));
                    }
                    catch (Exception ex){
                        AppUtils.logException(activity, ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });



            try{
                // Reverses the stored fraction, so 0.8 shows 4 stars. If reading the rating
                // throws, the bar falls back to zero stars.
                holder.ratingBar.setStar(((float)borrower.getRating() * 5));
            }
            catch (Exception ex){
                holder.ratingBar.setStar((float)0.0);
            }



            // The avatar URL is read through a chain of nested objects. A null there is caught by
            // the outer handler after the name, rating and remarks are already set.
            ImageLoader.loadImage(activity, borrower.getBorrower().getProfileImageUrl().getUrl().getS(), holder.avatarView);


        } catch (Exception e) {
            AppUtils.logException(activity, e);
        }

        return convertView;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public static class BorrowerViewHolder{
        TextView nameView;
        ImageView avatarView;
        ClearableEditText remarksEdit;
        RatingBar ratingBar;
        int position;
    }
}
