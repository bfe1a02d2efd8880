/*
 * Lists the borrowers of a group loan, choosing a plain cell for the "member" role and a ranked
 * cell with rank icon and label for every other role. Each row shows a name, a star rating, the
 * loan amount formatted with the country currency from setCountryCurrency, and an avatar. Reading
 * a borrower's fields is wrapped in nested try blocks, so missing data falls back to "-", zero
 * stars or a zero amount instead of failing the row. When the last position is bound and a
 * selection listener is present, it reports `selectedBorrowerId`.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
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
import com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.ImageLoader;

public class LoanBorrowerAdapter extends BaseAdapter {
    private List<LoanBorrower> borrowers = new ArrayList<LoanBorrower>();
    private com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrency;
    private Activity activity;
    private BorrowerSelectionListener selectionListener;
    /**
     * Sent to the selection listener each time the last row is bound.
     */
    private long selectedBorrowerId = 1;

    public LoanBorrowerAdapter(Activity activity, ArrayList<LoanBorrower> borrowers) {
        this.activity = activity;
        this.borrowers = borrowers;
    }

    public void setCountryCurrency(com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    @Override
    public int getCount() {
        // A failure here, such as a null list, is logged and the list shows as empty.
        try
        {
            return borrowers.size();
        }catch (Exception e)
        {
            AppUtils.logException(activity, e);
            return 0;
        }
    }

    public LoanBorrower getBorrower(int i) {
        return borrowers.get(i);
    }

    public static class BorrowerViewHolder {
        TextView name;
        TextView amount;
        TextView rankName;
        ImageView userAvatar;
        ImageView rankIcon;
        RatingBar rating;
    }

    public interface BorrowerSelectionListener
    {
        void onBorrowerSelected(long userId);
    }

    @Override
    public Object getItem(int i) {
        return getBorrower(i);
    }

    private boolean isLastPosition(int index)
    {
        return (index == borrowers.size() - 1);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BorrowerViewHolder holder;

        LoanBorrower borrower = (LoanBorrower) getBorrower(i);

        // Each call inflates a fresh view, chosen by role, instead of reusing the recycled one.
        // This way a member cell, which has no rank views, is never bound as a ranked cell.
        if (((LoanBorrower) getBorrower(i)).getRole().equalsIgnoreCase("member")) {
            holder=new BorrowerViewHolder();

            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.cell_item_gbla_view_2, viewGroup, false);
            holder.name = (TextView) view.findViewById(R.id.tvName);
            holder.amount = (TextView) view.findViewById(R.id.tvAmount);
            holder.userAvatar = (ImageView) view.findViewById(R.id.ivUser);

            holder.rating= (RatingBar) view.findViewById(R.id.rbBorrower);
            holder.rating.setStarEmptyDrawable(ContextCompat.getDrawable(activity, R.drawable.slide_golden_star_empty));
            holder.rating.setStarFillDrawable(ContextCompat.getDrawable(activity, R.drawable.slide_golden_star_full));
            holder.rating.setStarHalfDrawable(ContextCompat.getDrawable(activity, R.drawable.slide_golden_star_half));
            holder.rating.refreshStars();
        } else {
            holder=new BorrowerViewHolder();

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.cell_item_gbla_view, viewGroup, false);
            holder.name = (TextView) view.findViewById(R.id.tvName);
            holder.rankName = (TextView) view.findViewById(R.id.tvRankName);
            holder.amount = (TextView) view.findViewById(R.id.tvAmount);
            holder.userAvatar = (ImageView) view.findViewById(R.id.ivUser);
            holder.rankIcon = (ImageView) view.findViewById(R.id.ivRank);

            holder.rating= (RatingBar) view.findViewById(R.id.rbBorrower);
            holder.rating.setStarEmptyDrawable(ContextCompat.getDrawable(activity, R.drawable.slide_golden_star_empty));
            holder.rating.setStarFillDrawable(ContextCompat.getDrawable(activity, R.drawable.slide_golden_star_full));
            holder.rating.setStarHalfDrawable(ContextCompat.getDrawable(activity, R.drawable.slide_golden_star_half));
            holder.rating.refreshStars();

            // An icon is chosen only for "leader" or "group_leader", "assistant_leader" and
            // "treasurer". Other roles keep the layout's default icon.
            if (((LoanBorrower) getBorrower(i)).getRole().equalsIgnoreCase("leader")
                    || ((LoanBorrower) getBorrower(i)).getRole().equalsIgnoreCase("group_leader"))
            {
                holder.rankIcon.setImageResource(R.drawable.slide_group_loan_rank1);
            }else if (((LoanBorrower) getBorrower(i)).getRole().equalsIgnoreCase("assistant_leader"))
            {
                holder.rankIcon.setImageResource(R.drawable.slide_group_loan_rank2);
            }else if (((LoanBorrower) getBorrower(i)).getRole().equalsIgnoreCase("treasurer"))
            {
                holder.rankIcon.setImageResource(R.drawable.slide_group_loan_rank3);
            }

            view.setTag(holder);
        }

        try
        {
            try
            {
                // Sets the full name first, then throws if it was null, so the catch replaces it
                // with the short name. If that lookup fails too, the name shows "-".
                holder.name.setText(borrower.getBorrower().getUser().getFullName());

                if(borrower.getBorrower().getUser().getFullName() == null)
                {
                    throw new Exception("");
                }
            }catch (Exception e1)
            {
                try
                {
                    holder.name.setText(borrower.getBorrower().getUser().getName());
                }catch (Exception e2)
                {
                    holder.name.setText("-");
                }
            }

            // This check keeps member cells away from their null rankName. The label text is fixed
            // English, keyed on "group_leader" or "leader", "assistant_leader" and "treasurer".
            // Other roles leave the label as inflated.
            if (!borrower.getRole().equalsIgnoreCase("member"))
            {
                if (borrower.getRole().equalsIgnoreCase("group_leader")
                        || borrower.getRole().equalsIgnoreCase("leader")) {
                    holder.rankName.setText("Leader");
                } else if (borrower.getRole().equalsIgnoreCase("assistant_leader")) {
                    holder.rankName.setText("Assistant Leader");
                } else if (borrower.getRole().equalsIgnoreCase("treasurer")) {
                    holder.rankName.setText("Treasurer");
                }
            }

            try
            {
                if (borrower.getBorrower().getRating() != null)
                {
                    // The rating is turned into text and parsed as a float. A null rating, or a
                    // value that does not parse, shows zero stars.
                    holder.rating.setStar(Float.valueOf(String.valueOf(borrower.getBorrower().getRating())));
                }else
                {
                    holder.rating.setStar(0f);
                }
            }catch (Exception e)
            {
                holder.rating.setStar(0f);
            }

            try
            {
                // The loan amount is parsed from its string form and formatted with
                // `countryCurrency`. On failure it shows "0.00" plus the upper-cased currency
                // code. If `countryCurrency` is unset, that fallback throws too, and the outer
                // catch logs it and skips the avatar.
                holder.amount.setText(AppUtils.formatAmount(countryCurrency, Double.parseDouble(borrower.getLoanAmount().toString())));
            }catch (Exception e) {
                holder.amount.setText("0.00 " + countryCurrency.getCurrencyCode().toUpperCase());
            }

            // Any null along the profile-image chain lands in the outer catch, which logs it and
            // leaves the avatar as inflated.
            ImageLoader.loadImage(activity, borrower.getBorrower().getProfileImageUrl().getUrl().getS(), holder.userAvatar);
        }catch (Exception e)
        {
            AppUtils.logException(activity, e);
        }

        if (isLastPosition(i) && selectionListener != null)
        {
            selectionListener.onBorrowerSelected(selectedBorrowerId);
        }

        return view;
    }
}
