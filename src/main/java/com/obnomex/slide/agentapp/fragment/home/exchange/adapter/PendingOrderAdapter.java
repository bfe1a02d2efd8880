/*
 * Backs the pending-order list, where each row is one multi-line text. A row shows the from and to
 * amounts in their currencies, the transaction ID and the payment-mode name. The currency entries
 * and payment-mode list are read from the session in the constructor and used for every row.
 */
package com.obnomex.slide.agentapp.fragment.home.exchange.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.moneyexchange.MoneyExchangePeople;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;

import java.util.List;

public class PendingOrderAdapter extends BaseAdapter
{
    private Context context;
    private List<MoneyExchangePeople.PendingOderList> pendingOrders;
    private CountryCurrency countryCurrency;
    /**
     * Read from the session only once, in the constructor; getView never reads the session again.
     */
    private PaymentModeList paymentModeList;

    public PendingOrderAdapter(Context context, List<MoneyExchangePeople.PendingOderList> pendingOrders)
    {
        this.context = context;
        this.pendingOrders = pendingOrders;

        countryCurrency = SessionManager.getInstance(context).getCountryCurrency();
        paymentModeList = SessionManager.getInstance(context).getPaymentModeList();
    }

    @Override
    public int getCount()
    {
        try {
            // A null list counts as 0 rows.
            return pendingOrders.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position)
    {
        return getPendingOrder(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A row is inflated only when the list has no view to recycle. The holder caches the text
        // and arrow views in the view's tag.
        if (view == null) {
            PendingOrderViewHolder holder = new PendingOrderViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.money_exchange_item_pending_order, parent, false);
            holder.titleText = (TextView) view.findViewById(R.id.tvText);
            holder.arrowIcon = (ImageView) view.findViewById(R.id.ivArrow);

            view.setTag(holder);
        }
        PendingOrderViewHolder holder = (PendingOrderViewHolder) view.getTag();
        MoneyExchangePeople.PendingOderList pendingOrder = getPendingOrder(position);
        Result fromResult = null;
        Result toResult = null;
        // The last matching entry wins. Both codes must match an entry, because the title calls
        // getCurrencyCode on each result and a null result would throw.
        for (Result result : countryCurrency.getResult()) {
            if (result.getCode().compareToIgnoreCase(pendingOrder.getFrom_country_currency_code()) == 0) {
                fromResult = result;
            }
            if (result.getCode().compareToIgnoreCase(pendingOrder.getTo_country_currency_code()) == 0) {
                toResult = result;
            }
        }
        String mode = AppUtils.getPaymentModeName(pendingOrder.getPayment_code(), paymentModeList);

        // Four lines: the from amount, the to amount, the localized ID label with the transaction
        // ID, and the payment-mode name.
        holder.titleText.setText(fromResult.getCurrencyCode() + " " + AppUtils.formatAmount(fromResult, pendingOrder.getFrom_amount()) + "\n" + toResult.getCurrencyCode() + " " + AppUtils.formatAmount(toResult, pendingOrder.getTo_amount()) + "\n" + context.getString(R.string.id) + " " + pendingOrder.getTransactionID() + "\n" + mode);
        return view;
    }

    public MoneyExchangePeople.PendingOderList getPendingOrder(int position)
    {
        return pendingOrders.get(position);
    }

    class PendingOrderViewHolder
    {
        TextView titleText;
        ImageView arrowIcon;
    }
}
