/*
 * Backs a list of loan media items. Each LoanMedium becomes a cell with a loading spinner, an
 * error panel with a retry button, a delete icon and a thumbnail. getMedia returns the same list
 * reference the constructor received, so changes made through it show after the list view
 * refreshes. Retry and delete taps go to the LoanMediumListener as onLoanAdded and onLoanRemoved,
 * with the item the cell is showing.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.LoanMediumListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.medialisting.LoanMedium;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader;

public class LoanMediumAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Holds the caller's list as given, with no copy or null check, so getCount and getView read
     * whatever the list holds at call time.
     */
    private ArrayList<LoanMedium> medias;

    public ArrayList<LoanMedium> getMedia() {
        return medias;
    }

    /**
     * May be null; both click handlers check it and do nothing when it is.
     */
    private LoanMediumListener listener;

    public LoanMediumAdapter(Activity act, ArrayList<LoanMedium> details, LoanMediumListener listener) {
        activity = act;
        medias = details;
        this.listener = listener;
    }

    public LoanMedium getMedium(final int position) {
        return medias.get(position);
    }

    @Override
    public Object getItem(final int position) {
        return getMedium(position);
    }

    @Override
    public int getCount() {
        return medias.size();
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final LoanMedium medium = getMedium(position);
        MediumHolder holder;
        // Holder pattern: a new cell is inflated and its five child views are looked up once, then
        // stored as the tag; recycled cells read the tag back instead of searching again.
        if (convertView == null) {
            holder = new MediumHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.cell_media_adapter,
                    null);

            holder.progress = convertView.findViewById(R.id.pb);
            holder.retryButton = convertView.findViewById(R.id.btnRetry);
            holder.image = convertView.findViewById(R.id.ivImg);
            holder.errorLayout = convertView.findViewById(R.id.llError);
            holder.deleteIcon = convertView.findViewById(R.id.ivDelete);
            convertView.setTag(holder);
        } else {
            holder = (MediumHolder) convertView.getTag();

        }

        // The spinner and the error panel are each set in both branches, so a recycled cell never
        // keeps the state of the item it showed before.
        if (medium.isLoading()) {
            holder.progress.setVisibility(View.VISIBLE);
        } else
            holder.progress.setVisibility(View.GONE);


        if (medium.isError()) {
            holder.errorLayout.setVisibility(View.VISIBLE);
        } else {
            holder.errorLayout.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind, and each anonymous class captures the final medium
        // for this position, so a tap on a recycled cell reports the item the cell now shows.
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoanAdded(medium);
                }
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoanRemoved(medium);
                }
            }
        });

        // Prefer the remote URL; fall back to the local URI, then to the placeholder
        try {
            // The local URI is tried when the remote URL is empty or loading it throws. With
            // neither, the placeholder is shown.
            if (!AppUtils.isEmpty(medium.getFileGenericUrl())) {
                ImageLoader.loadImage(activity, medium.getFileGenericUrl(), holder.image);
            } else if (!AppUtils.isEmpty(medium.getUriPath())) {
                ImageLoader.loadImage(activity, medium.getUriPath(), holder.image);
            } else {
                holder.image.setImageResource(R.drawable.slide_icn_user_placeholder);
            }
        } catch (Exception e) {
            try {
                if (!AppUtils.isEmpty(medium.getUriPath())) {
                    ImageLoader.loadImage(activity, medium.getUriPath(),  holder.image);
                }else {
                    holder.image.setImageResource(R.drawable.slide_icn_user_placeholder);
                }
            } catch (Exception e1) {
                // With this last fallback, an image load error from either source ends at the
                // placeholder and does not escape getView.
                holder.image.setImageResource(R.drawable.slide_icn_user_placeholder);
            }
        }

        return convertView;
    }

    /**
     * Caches the views found in cell_media_adapter; each inflated cell has one instance, kept in
     * its tag.
     */
    private class MediumHolder {

        ProgressBar progress;
        AppCompatButton retryButton;
        ImageView image;
        LinearLayout errorLayout;
        ImageView deleteIcon;


    }
}
