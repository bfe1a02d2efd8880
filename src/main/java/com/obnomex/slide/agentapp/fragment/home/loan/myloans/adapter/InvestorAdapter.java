/*
 * Binds a list of LoanInvestor records to recipient_item rows, showing each investor's avatar and
 * country flag and sending avatar taps to one listener supplied by the caller. The list, the
 * Activity and the listener are fixed at construction. getCount, getInvestor and getItem all read
 * that same list, and getView recycles rows through InvestorHolder, so it looks up each row's
 * views only once, when the row is inflated. Each binding step sits in its own try block, so a
 * missing field skips only that step and the rest of the row is still bound.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.loan.myloan.loaninvestor.list.LoanInvestor;
import pasca.common.lib.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InvestorAdapter extends BaseAdapter {

    private List<LoanInvestor> investors = new ArrayList<>();
    private Activity activity;
    private View.OnClickListener clickListener;

    @Override
    public Object getItem(int i) {
        return getInvestor(i);
    }

    public InvestorAdapter(List<LoanInvestor> investors, Activity activity, View.OnClickListener clickListener) {
        this.investors = investors;
        this.activity = activity;
        this.clickListener = clickListener;
    }

    /**
     * A null list throws inside size(); the exception is printed and the count falls back to 0, so
     * no rows are shown.
     */
    @Override
    public int getCount() {
        try {
            return investors.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public LoanInvestor getInvestor(int position) {
        return investors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If the lookup fails, investor stays null. Each later block that reads it then throws
        // into its own catch, so those parts of the row keep what a recycled view last showed.
        LoanInvestor investor = null;
        try {
            investor = getInvestor(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvestorHolder holder;

        if (convertView == null) {
            holder = new InvestorHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.recipient_item, parent, false);
            holder.avatar = convertView.findViewById(R.id.imgAvatar);
            holder.nameText = convertView.findViewById(R.id.tvName);
            holder.countryFlag = convertView.findViewById(R.id.imgCountry);
            holder.root = convertView.findViewById(R.id.LLRoot);
            holder.removeButton = convertView.findViewById(R.id.ivRemove);
            holder.removeButton.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else
            holder = (InvestorHolder) convertView.getTag();


        try {
            // The avatar carries its row position as a String tag, so the one shared click
            // listener gets the position back from the view it receives.
            holder.avatar.setTag(String.valueOf(position));
            holder.avatar.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Names longer than 11 characters are cut to their first 10 plus "...". A 12-character
            // name becomes 10 characters and the ellipsis, while an 11-character name is shown
            // whole.
            if (!AppUtils.isEmpty(investor.getUser().getName())) {
                if (investor.getUser().getName().length() > 11) {
                    holder.nameText.setText((investor.getUser().getName()).substring(0, 10) + "...");
                } else {
                    holder.nameText.setText(investor.getUser().getName());
                }
            } else {
                holder.nameText.setText(investor.getUser().getName());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // These start empty, so a missing user image or country leaves them blank, and the loading
        // steps below treat blank as nothing to load.
        String imgUrl = "";
        String flagUrl = "";
        String imageName = "";

        try {
            if (investor.getUser().getProfileImageUrl() != null) {
                imgUrl = investor.getUser().getProfileImageUrl().getUrl().getS();
                imageName = investor.getUser().getProfileImageUrl().getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (investor.getCountry().getFlagImageUrl() != null) {
                flagUrl = investor.getCountry().getFlagImageUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a getS() URL and an image name, that URL is loaded with the default avatar as
        // placeholder. With the URL but no name, AppUtils.loadAvatar is given the user's name.
        // With no URL, the default avatar is set first and then replaced by the getO() URL when
        // that one is not empty.
        try {
            if (!AppUtils.isEmpty(imgUrl)) {
                if (!AppUtils.isEmpty(imageName)) {
                    ImageLoader.loadImageTransformed(activity, imgUrl, holder.avatar, R.drawable.slide_image_avatar);
                } else {
                    AppUtils.loadAvatar(activity, investor.getUser().getName(), investor.getUser().getName(), holder.avatar);
                }
            } else {
                holder.avatar.setImageResource(R.drawable.slide_image_avatar);
                if (!(AppUtils.isEmpty(investor.getUser().getProfileImageUrl().getUrl().getO()))) {
                    try {
                        ImageLoader.loadImageTransformed(activity, investor.getUser().getProfileImageUrl().getUrl().getO(), holder.avatar, R.drawable.slide_image_avatar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The flag is hidden when there is no URL, so a recycled row never keeps another
            // investor's flag.
            if (!AppUtils.isEmpty(flagUrl)) {
                holder.countryFlag.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(activity, flagUrl, holder.countryFlag);
            } else
                holder.countryFlag.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; it is stored as the row's
     * tag.
     */
    public static class InvestorHolder {
        ImageView avatar;
        TextView nameText;
        ImageView removeButton;
        ImageView countryFlag;
        LinearLayout root;
    }
}
