/*
 * Lists pending money transfers, one row for each Result in the list passed to the constructor,
 * and caches each row's views in a ViewHolder. getView builds a row from one transaction: the
 * recipient and received amount, and a payment-mode line that tells store from home pickup. It
 * adds a status that is localized and colored when it is pending payment, a remarks line with the
 * sent amount, and the transaction ID.
 */
package com.obnomex.slide.agentapp.fragment.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.pendingtransaction.Result;

import java.util.ArrayList;

public class PendingTransactionAdapter extends BaseAdapter
    {

    private Activity activity;
    private ArrayList<Result> transactions;

    public PendingTransactionAdapter(Activity activity, ArrayList<Result> transactions)
        {
        this.activity = activity;
        this.transactions = transactions;
        }

    @Override
    public int getCount()
        {
        // A null list is logged and counted as zero rows instead of failing the list.
        try
            {
            return this.transactions.size();
            }
        catch (Exception e)
            {
            e.printStackTrace();
            }
        return 0;
        }

    public Result getTransaction(int position)
        {
        return this.transactions.get(position);
        }

    @Override
    public Object getItem(int position)
        {
        return getTransaction(position);
        }

    @Override
    public long getItemId(int position)
        {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
        }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
        {
        ViewHolder holder;

        Result result = getTransaction(position);

        // The layout is inflated only when there is no view to recycle; otherwise the holder is
        // read back from the view's tag.
        if (convertView == null)
            {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.slide_cell_pending_transaction, null);
            holder.typeText = (TextView) convertView.findViewById(R.id.tvType);
            holder.toText = (TextView) convertView.findViewById(R.id.tvTo);
            holder.amountText = (TextView) convertView.findViewById(R.id.tvAmount);
            holder.paymentModeText = (TextView) convertView.findViewById(R.id.tvPaymentMode);
            holder.statusText = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.remarksText = (TextView) convertView.findViewById(R.id.tvRemarks);
            holder.trxIdText = (TextView) convertView.findViewById(R.id.tvTrxID);

            convertView.setTag(holder);
            }
        else
            {
            holder = (ViewHolder) convertView.getTag();
            }

        holder.typeText.setText(R.string.send_oversea);
        // A null or empty scheduler name is handled the same way, and home-collection rows then
        // read not assigned after the pickup label.
        String scheduledBy = "";
        if (result.getScheduledByName() != null && !AppUtils.isEmpty(result.getScheduledByName().toString()))
            { scheduledBy = result.getScheduledByName().toString(); }

        if (result.getIsHomeCollection())
            {
            if (AppUtils.isEmpty(scheduledBy))
                {
                holder.paymentModeText.setText(activity.getString(R.string.home_pickup) + " - " + activity.getString(R.string.not_assigned));
                }

            else
                { holder.paymentModeText.setText(activity.getString(R.string.home_pickup) + " - " + scheduledBy); }
            }
        else
            { holder.paymentModeText.setText(activity.getString(R.string.store)); }

        holder.toText.setText(activity.getString(R.string.to) + ": " + result.getRecipientUserName());
        // Amounts arrive as strings and are parsed with Double.parseDouble, so a null or
        // non-numeric amount throws and the row is not built.
        holder.amountText.setText(result.getToCurrencyCode() + " " + AppUtils.formatAmount(Double.parseDouble(result.getToAmount())));

        // Unknown statuses show their raw text, and pending_payment (matched ignoring case) is
        // replaced with a localized label. The text color is set in both branches because a
        // recycled row may carry the other color.
        holder.statusText.setText(result.getStatus());
        if (result.getStatus().equalsIgnoreCase("pending_payment"))
            {
            holder.statusText.setText(R.string.slide_pending_payment);
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.slide_user_primary_color));
            }
        else
            { holder.statusText.setTextColor(activity.getResources().getColor(R.color.md_material_blue_600)); }
        // Remarks describe the sending side: the payment mode label, then the from-currency and
        // formatted from-amount, while the amount field above shows the receiving side.
        String remarks =  AppUtils.getPaymentModeLabel(this.activity, result.getPaymentMode()) + " - " + result.getFromCurrencyCode() + " " + AppUtils.formatAmount(Double.parseDouble(result.getFromAmount()));

        holder.remarksText.setText(remarks);
        holder.trxIdText.setText(activity.getResources().getString(R.string.trx_id_) + " " + result.getTransactionID());

        return convertView;
        }

    /**
     * Holds a row's views, found once when the row is inflated and read back through the view tag.
     */
    private class ViewHolder
        {

        private TextView typeText;
        private TextView toText;
        private TextView amountText;
        private TextView paymentModeText;
        private TextView statusText;
        private TextView remarksText;
        private TextView trxIdText;
        }
    }
