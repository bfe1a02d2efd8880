/*
 * Feeds a list view with promotion results, filling the promo code, the discount and the expiry in
 * each row, plus a description and a country when the layout is promotion_item. Rows are reused
 * through a view holder stored in each view's tag. The holder gets its description and country
 * views only for promotion_item, and getView fills them under the same check, so the two checks
 * must stay in step.
 */
package com.obnomex.slide.agentapp.fragment.home.promotion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.promotion.Result;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends BaseAdapter {
    private Activity activity;
    private int layoutId;

    /**
     * The constructor stores the caller's own list, so rows reflect later changes to that list.
     */
    private List<Result> results = new ArrayList<>();

    public Result getResultAt(int position) {
        return results.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getResultAt(position);
    }

    public PromotionAdapter(Activity activity, List<Result> products, int layoutId) {
        this.activity = activity;
        results = products;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so item IDs cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Obtain a reference to the appropriate result
        Result result = getResultAt(position);
        View view = null;
        PromotionViewHolder holder;

        if (convertView == null) {
            holder = new PromotionViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutId, parent, false);
            holder.discount = view.findViewById(R.id.tvDiscount);
            holder.expire = view.findViewById(R.id.tvExpire);
            holder.promoCode = view.findViewById(R.id.tvPromoCode);
            if (layoutId == R.layout.promotion_item) {
                holder.description = view.findViewById(R.id.tvDes);
                holder.country = view.findViewById(R.id.tvCountry);
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PromotionViewHolder) view.getTag();
        }

        // The typeface is created from the asset on every bind rather than being cached.
        holder.promoCode.setTypeface(Typeface.createFromAsset(activity.getAssets(), "BebasNeue.otf"));
        if (layoutId == R.layout.promotion_item) {
            // With symbol "$" and amount 10, this reads as the enjoy_up_to text, then "$10", then
            // the off_your_remittanceexpires_on text.
            holder.description.setText(activity.getString(R.string.enjoy_up_to) + " " + result.getCurrencyInfo().getSymbol() + result.getPromoRewardInfo().getAmount()
                    + " " + activity.getString(R.string.off_your_remittanceexpires_on));
            // Country is optional. When it is null, the country text is cleared.
            if (result.getCountry() != null) {
                holder.country.setText(result.getCountry().getName());
            } else {
                holder.country.setText("");
            }
        }
        // With the same values this shows "$10" followed by the off text.
        holder.discount.setText(result.getCurrencyInfo().getSymbol() + result.getPromoRewardInfo().getAmount() + " " + activity.getString(R.string.off));
        holder.promoCode.setText(result.getPromoCodeInfo().getCode());
        // The expiry is read with the pattern yyyy-MM-dd and shown as dd MMM yyyy. Any parse or
        // format failure is printed, and the expiry text is then cleared.
        try {
            holder.expire.setText(activity.getString(R.string.expires_on) + " " + AppUtils.formatDate(AppUtils.parseDate(result.getExpiry_at(), "yyyy-MM-dd"), "dd MMM yyyy"));
        } catch (Exception e) {
            e.printStackTrace();
            holder.expire.setText("");
        }
        return view;
    }

    public static class PromotionViewHolder {
        TextView promoCode, discount, expire, description, country;
    }
}
