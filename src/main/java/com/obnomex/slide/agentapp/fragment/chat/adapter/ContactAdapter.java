/*
 * Shows an alphabetical contact picker in which each row has a name, an avatar, a tick for
 * selected contacts and a section-letter heading. A heading appears only on the first row of each
 * letter group. That row is found by scanning the list for the first contact whose upper-cased
 * sort letter matches this row's. The list must be sorted by sort letter so that each group is
 * contiguous and its heading sits at its top.
 */
package com.obnomex.slide.agentapp.fragment.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.chat.greendao.Contact;
import com.obnomex.slide.agentapp.helper.AppUtils;
import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.ImageLoader;

import java.util.List;

/**
 * @ClassName: ContactAdapter
 */
public class ContactAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; every getView call and letter lookup reads it directly.
     */
    private List<Contact> contacts = null;

    public ContactAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return this.contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        View cellView = convertView;
        Contact contact = this.contacts.get(position);
        if (cellView == null) {
            holder = new ContactViewHolder();
            cellView = LayoutInflater.from(this.context).inflate(R.layout.slide_chat_cell_friend, null);

            holder.titleView = (TextView) cellView.findViewById(R.id.title);
            holder.indexView = (TextView) cellView.findViewById(R.id.catalog);
            holder.avatarText = (TextView) cellView.findViewById(R.id.tvAvatar);
            holder.avatarView = (ImageView) cellView.findViewById(R.id.imgAvatar);
            holder.tickView = (ImageView) cellView.findViewById(R.id.imgTick);

            cellView.setTag(holder);
        } else {
            holder = (ContactViewHolder) cellView.getTag();
        }


        try {
            // The row shows its letter only when it is the first index carrying that letter; for
            // A, A, B the heading appears at positions 0 and 2. Any exception while binding, such
            // as an empty sort-letter string, is logged and the row is returned partly bound.
            if (position == getPositionForLetter(getSortLetter(position))) {
                holder.indexView.setVisibility(View.VISIBLE);
                holder.indexView.setText(contact.getSortLetters());
            } else {
                holder.indexView.setVisibility(View.GONE);
            }
            holder.titleView.setText(this.contacts.get(position).getName());

            // Load Avatar
            if (AppHelper.isEmpty(contact.getAvatarUrl()) || contact.getAvatarUrl().equals("null")) {
                AppUtils.loadAvatar(this.context, contact.getName(), contact.getName(), holder.avatarView);
            } else {
                ImageLoader.loadImage(this.context, contact.getAvatarUrl(), holder.avatarView, R.drawable.slide_image_avatar);
            }

            // Tick visibility is reset on every bind so that recycled rows do not keep another
            // contact's selection.
            if (contact.isSelected()) {
                holder.tickView.setVisibility(View.VISIBLE);
            } else {
                holder.tickView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cellView;
    }

    /**
     * Returns the first character of this contact's sort letters as its char code, without
     * changing case.
     */
    public int getSortLetter(int position) {
        return contacts.get(position).getSortLetters().charAt(0);
    }

    /**
     * Linear scan that returns the first position whose upper-cased first sort character equals
     * the given code, or -1 when none matches; it runs once per bound row, so its cost grows with
     * list size.
     */
    public int getPositionForLetter(int sortLetter) {
        for (int i = 0; i < getCount(); i++) {
            char letter = contacts.get(i).getSortLetters().toUpperCase().charAt(0);
            if (letter == sortLetter) {
                return i;
            }
        }
        return -1;
    }

    static final class ContactViewHolder {
        TextView titleView;
        TextView indexView;
        TextView avatarText;
        ImageView avatarView;
        ImageView tickView;
    }
}
