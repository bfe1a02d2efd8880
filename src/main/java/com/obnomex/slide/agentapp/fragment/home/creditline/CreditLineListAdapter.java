/*
 * Binds a list of credit lines to card-style rows for an AdapterView, each showing the available
 * balance, total spending, a balance-versus-spent progress bar, the credit line ID in four-digit
 * groups, an MM/yy expiry and a card image. The constructor takes the list, and setCurrency
 * supplies the currency that getView passes to every amount format call, so it should be set
 * before rows are drawn. Row views are recycled through a ViewHolder stored as the view's tag.
 * Each risky field is filled inside its own try block, so one bad value does not stop the rest of
 * the row.
 */
package com.obnomex.slide.agentapp.fragment.home.creditline;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.creditline.list.CreditLine;

import java.util.ArrayList;
import java.util.List;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.obnomex.slide.agentapp.R;
import pasca.common.lib.helper.AutoResizeTextView;
import pasca.common.lib.helper.ImageLoader;

public class CreditLineListAdapter extends BaseAdapter {
    public static class ViewHolder {
        ImageView cardImage;
        RoundCornerProgressBar progressBar;

        AutoResizeTextView availableCreditText;
        AutoResizeTextView totalSpendingText;
        AutoResizeTextView creditLineNoText;
        AutoResizeTextView expiryText;
    }

    private Activity activity;
    /**
     * The list given to the constructor replaces this initial empty list and is held by reference,
     * not copied.
     */
    private List<CreditLine> items = new ArrayList<>();
    private LoadMoreListener listener;
    /**
     * Never changed in this class, so onLoadMore would always receive 0.
     */
    private long cursor = 0;
    private Result currency;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public interface LoadMoreListener {
        void onLoadMore(long nextPage);
    }

    public CreditLineListAdapter(Activity activity, ArrayList<CreditLine> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setCurrency(Result currency) {
        this.currency = currency;
    }

    public void setListener(LoadMoreListener listener) {
        // Ignored: load-more callbacks are not registered
    }

    @Override
    public int getCount() {
        // If the constructor was given a null list, size() throws, the stack trace is printed, and
        // the adapter reports zero rows.
        int count = 0;
        try {
            count = items.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    private boolean isLastPosition(int position) {
        return position == items.size() - 1;
    }

    public CreditLine getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CreditLine item = getItemAt(position);

        // A fresh row inflates the layout once and caches its child views in a ViewHolder tag;
        // recycled rows reuse that holder and skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_card_lclf_layout, parent, false);
            holder.cardImage = (ImageView) convertView.findViewById(R.id.ivCard);

            holder.progressBar = (RoundCornerProgressBar) convertView.findViewById(R.id.pbProgress);

            holder.availableCreditText = (AutoResizeTextView) convertView.findViewById(R.id.tvAvailableCredit);
            holder.totalSpendingText = (AutoResizeTextView) convertView.findViewById(R.id.tvTotalSpending);
            holder.creditLineNoText = (AutoResizeTextView) convertView.findViewById(R.id.tvCreditLineNo);
            holder.expiryText = (AutoResizeTextView) convertView.findViewById(R.id.tvExpiryCardDate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // Zero or negative balances are shown as a formatted 0.00 rather than as a negative
            // amount.
            if(item.getBalance() <= 0) {
                holder.availableCreditText.setText(AppUtils.formatAmount(currency, 0.00));
            }else{
                holder.availableCreditText.setText(AppUtils.formatAmount(currency, item.getBalance()));
            }
            holder.totalSpendingText.setText(AppUtils.formatAmount(currency, item.getSpent()));

            try {
                // The bar spans balance plus spent and fills up to the balance, e.g. balance 300
                // and spent 700 give max 1000 and progress 300, a bar 30% full.
                holder.progressBar.setMax((float) (item.getBalance() + item.getSpent()));
                holder.progressBar.setProgress((float) item.getBalance());
            }catch (Exception e){
                AppUtils.logException(activity, e);
            }

            // Show the credit line ID in groups of four digits
            try {
                // An ID of "1234567890123456" is shown as "1234 5678 9012 3456", and characters
                // after the sixteenth are dropped; a shorter ID makes substring throw, which is
                // logged and leaves this text view unchanged.
                String firstSet = item.getCreditLineID().substring(0, 4);
                String secondSet = item.getCreditLineID().substring(4, 8);
                String thirdSet = item.getCreditLineID().substring(8, 12);
                String fourthSet = item.getCreditLineID().substring(12, 16);
                holder.creditLineNoText.setText(String.format("%s %s %s %s", firstSet, secondSet, thirdSet, fourthSet));
            } catch (Exception e) {
                AppUtils.logException(activity, e);
            }

            try {
                // The expiry date's string form is parsed as yyyy-MM-dd HH:mm:ss and shown as
                // MM/yy; a null date or a string in another form throws, and No Expiry is shown
                // instead.
                holder.expiryText.setText(AppUtils.reformatDate(item.getExpiryDate().toString(), "yyyy-MM-dd HH:mm:ss", "MM/yy"));
            }catch (Exception e){
                holder.expiryText.setText("No Expiry");
            }

            // A null anywhere along this chain throws into the outer catch, which logs it; all
            // earlier fields of the row have already been set by then.
            ImageLoader.loadImage(activity, item.getCreditLineConfig().getCardImageUrl().getUrl().getS(), holder.cardImage);

        } catch (Exception e) {
            AppUtils.logException(activity, e);
        }

        // Binding the last row asks the listener for the next page and passes it the cursor.
        if (isLastPosition(position) && listener != null) {
            listener.onLoadMore(cursor);
        }

        return convertView;
    }
}
