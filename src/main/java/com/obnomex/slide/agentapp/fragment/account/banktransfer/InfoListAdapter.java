/*
 * Turns a list of title strings into list rows, using one of four row layouts chosen by
 * layoutType. Types 1 and 2 pair each title, rendered as HTML, with the subtitle at the same
 * index. Type 3 pairs the title with the icon resource at that index. Any other value shows the
 * plain title next to a generated avatar holding the row's 1-based position. Subtitles, icons and
 * the layout type are set after construction and must be in place before rows are drawn.
 */
package com.obnomex.slide.agentapp.fragment.account.banktransfer;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AvatarDrawable;

import java.util.ArrayList;

public class InfoListAdapter extends BaseAdapter {
    /**
     * Its size sets the row count. Subtitles and icons are read by the same position, so for the
     * layouts that use them they need at least as many entries as there are titles.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<String> subtitles = new ArrayList<>();
    private ArrayList<Integer> icons = new ArrayList<>();

    private Context context;

    /**
     * 0, or any value other than 1, 2 or 3, selects the numbered-avatar layout.
     */
    private int layoutType = 0;

    public InfoListAdapter(ArrayList<String> titles, Context context) {
        this.titles = titles;
        this.context = context;
    }

    public void setSubtitles(ArrayList<String> subtitles) {
        this.subtitles = subtitles;
    }

    public void setIcons(ArrayList<Integer> icons) {
        this.icons = icons;
    }

    /**
     * Set this before the list draws rows: holders are filled only on inflation, so a recycled
     * view keeps only the fields found for the type it was inflated with.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        String title = titles.get(position);
        // 1-based number drawn in the default layout's avatar, so position 0 shows 1.
        int no = position + 1;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            if (layoutType == 1) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated against the parent without attaching, so the parent's layout parameters
                // apply and the list adds the view itself.
                convertView = inflater.inflate(R.layout.cell_info_text_view,
                        parent, false);

                viewHolder.info1Text = (TextView) convertView
                        .findViewById(R.id.tvInfo1);
                viewHolder.infoText = (TextView) convertView
                        .findViewById(R.id.tvInfo);

            } else if (layoutType == 2) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.simple_text_item, parent, false);

                viewHolder.info1Text = (TextView) convertView
                        .findViewById(R.id.tvInfo1);
                viewHolder.infoText = (TextView) convertView
                        .findViewById(R.id.tvInfo);

            } else if (layoutType == 3) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_info_2,
                        parent, false);

                viewHolder.sequenceIcon = (ImageView) convertView
                        .findViewById(R.id.ivSequence);
                viewHolder.infoText = (TextView) convertView
                        .findViewById(R.id.tvInfo);
            }else {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_info,
                        parent, false);

                viewHolder.sequenceIcon = (ImageView) convertView
                        .findViewById(R.id.ivSequence);
                viewHolder.infoText = (TextView) convertView
                        .findViewById(R.id.tvInfo);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only types 1 and 2 parse the title as HTML; type 3 and the default layout set it as
        // plain text.
        if (layoutType == 1 || layoutType == 2) {
            String title1 = subtitles.get(position);

            viewHolder.info1Text.setText(title1);
            viewHolder.infoText.setText(Html.fromHtml(title));
        }else if (layoutType == 3) {
            // The Integer is auto-unboxed, so each entry must be a non-null drawable resource id.
            int iconResource = icons.get(position);

            viewHolder.sequenceIcon.setImageResource(iconResource);
            viewHolder.infoText.setText(title);
        }else {
            // numbered avatar showing the item's sequence number
            AvatarDrawable drawable = new AvatarDrawable.Builder(String.valueOf(no),
                    Color.parseColor("#E6076F")).setTextColor(Color.WHITE).build();

            viewHolder.sequenceIcon.setImageDrawable(drawable);

            viewHolder.infoText.setText(title);
        }

        return convertView;
    }

    /**
     * Types 1 and 2 fill infoText and info1Text; type 3 and the default layout fill sequenceIcon
     * and infoText.
     */
    private class ViewHolder {
        ImageView sequenceIcon;
        TextView infoText;
        TextView info1Text;
    }
}
