/*
 * Feeds the amount keypad grid, turning each AmountKey into a square cell whose side is set from
 * the screen width. A key with an empty label is drawn as the backspace image. Inflated cells are
 * reused through a ViewHolder kept in the view's tag.
 */
package com.obnomex.slide.agentapp.fragment.home.amount.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.amount.AmountKey;
import com.obnomex.slide.agentapp.helper.AppUtils;

import java.util.List;

public class KeypadAdapter extends BaseAdapter {

    private Context context;
    /**
     * For example, if the screen width is 1080 and the converted margin is 510, the side is (1080
     * − 510) / 3 = 190 px, and the integer division drops any remainder.
     */
    private int itemSize;
    private List<AmountKey> items;

    public KeypadAdapter(Context context, List<AmountKey> items) {
        // Three square keys per row in the space left after the margins.
        itemSize = (AppUtils.getScreenWidth(context)
                - AppUtils.dpToPx(context, 170)) / 3;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0 instead of throwing.
        try {
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public AmountKey getItemAt(int position) {
        return (AmountKey) items.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;

        // The size is applied only on inflation; recycled cells already carry the same square
        // params.
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.qrcode_item_enter_amount,
                            parent,
                            false);

            vh.numberView = (TextView) convertView.findViewById(R.id.tvNumber);
            convertView.setTag(vh);

            // Inflating with the parent gives layout params of the parent's type, so they are
            // non-null and can be resized here.
            android.view.ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            lp.width = itemSize;
            lp.height = itemSize;
            convertView.setLayoutParams(lp);
        }

        vh = (ViewHolder) convertView.getTag();
        AmountKey item = getItemAt(position);

        // An empty or null label marks the backspace key. The text and the background are reset in
        // both branches so that a recycled cell never keeps the look of a different key.
        if (TextUtils.isEmpty(item.getLabel())) {
            vh.numberView.setBackgroundResource(R.drawable.qrcode_backspace);
            vh.numberView.setText("");
        } else {
            vh.numberView.setBackgroundDrawable(null);
            vh.numberView.setText(item.getLabel());
        }

        return convertView;
    }

    class ViewHolder {
        TextView numberView;
    }
}
