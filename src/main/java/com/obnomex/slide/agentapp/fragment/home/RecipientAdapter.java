/*
 * Feeds a list view with one row per Recipient, showing its name, its description and an image.
 * The image is loaded from the recipient data's profile image URL, with the user placeholder
 * passed to ImageLoader. If that URL can't be read, the row falls back to the drawable resource
 * the recipient carries. Rows are recycled through a view holder kept in the row view's tag.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.Recipient;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader;

public class RecipientAdapter extends BaseAdapter {


    private Activity activity;
    private ArrayList<Recipient> recipients = new ArrayList<>();

    @Override
    public Object getItem(int i) {
        return getRecipient(i);
    }

    public RecipientAdapter(Activity _activity, ArrayList<Recipient> _recipients) {
        this.activity = _activity;
        this.recipients = _recipients;
    }

    @Override
    public int getCount() {
        // A null recipient list throws on size(), and the catch reports that as 0 rows.
        try {
            return recipients.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public Recipient getRecipient(int i) {
        return recipients.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Recipient recipient = getRecipient(i);
        RecipientViewHolder holder = null;
        if (view == null) {
            holder = new RecipientViewHolder();
            LayoutInflater vi = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.slide_cell_recipientadapter, viewGroup, false);
            holder.image = (ImageView) view.findViewById(R.id.ivBG);

            holder.title = (TextView) view.findViewById(R.id.tvTitle);
            holder.desc = (TextView) view.findViewById(R.id.tvDesc);

            view.setTag(holder);

        } else {

            holder = (RecipientViewHolder) view.getTag();
        }

        holder.title.setText(recipient.getName());
        holder.desc.setText(recipient.getDesc());
        // If getRecipientdata() or its URL is null, toString() throws a NullPointerException. Any
        // exception from this line lands in the catch, which shows the resource id from
        // getImgres() instead. RecipientFragment sets that id to the same placeholder.
        try {

            ImageLoader.loadImage(this.activity, recipient.getRecipientdata().getRecipientProfileImageUrl().toString(), holder.image, R.drawable.slide_icn_user_placeholder);

        }
        catch (Exception e){
            holder.image.setImageDrawable(activity.getResources().getDrawable(recipient.getImgres()));

        }

        return view;
    }


    public static class RecipientViewHolder {


        ImageView image;
        TextView title;
        TextView desc;
    }
}
