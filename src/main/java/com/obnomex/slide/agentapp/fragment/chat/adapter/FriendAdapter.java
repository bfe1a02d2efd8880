/*
 * Lists the members of a group chat using the shared friend cell layout, with the section heading
 * and selection tick always hidden. Each row gets a name and an avatar. The member whose user id
 * equals the creator id passed in at construction is marked with the admin label.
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
 * @ClassName: FriendAdapter
 */
public class FriendAdapter extends BaseAdapter {
    private Context context;
    private List<Contact> friends = null;
    /**
     * User id compared with each contact's user id to decide which row shows the admin label; a
     * null value matches no row.
     */
    private String creatorId;

    public FriendAdapter(Context context, List<Contact> friends, String creatorId) {
        this.context = context;
        this.friends = friends;
        this.creatorId = creatorId;
    }

    @Override
    public int getCount() {
        return this.friends.size();
    }

    @Override
    public Object getItem(int position) {
        return this.friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;
        View cellView = convertView;
        Contact contact = this.friends.get(position);
        // New row: inflate the friend cell and cache its views in a holder kept as the view tag.
        if (cellView == null) {
            holder = new FriendViewHolder();
            cellView = LayoutInflater.from(this.context).inflate(
                    R.layout.slide_chat_cell_friend, null);

            holder.titleView = (TextView) cellView.findViewById(R.id.title);
            holder.catalogView = (TextView) cellView.findViewById(R.id.catalog);
            holder.adminView = (TextView) cellView.findViewById(R.id.tvAdmin);
            holder.avatarView = (ImageView) cellView.findViewById(R.id.imgAvatar);
            holder.tickView = (ImageView) cellView.findViewById(R.id.imgTick);
            cellView.setTag(holder);

        } else {
            holder = (FriendViewHolder) cellView.getTag();
        }

        // Load Avatar
        if (AppHelper.isEmpty(contact.getAvatarUrl()) || contact.getAvatarUrl().equals("null")) {
            // Reached when the avatar URL is empty or the literal string "null"; builds an avatar
            // from the contact's name instead of loading a URL.
            AppUtils.loadAvatar(this.context, contact.getName(), contact.getName(), holder.avatarView);
        } else {
            ImageLoader.loadImage(this.context, contact.getAvatarUrl(), holder.avatarView, R.drawable.slide_image_avatar);
        }

        // The heading and tick belong to the contact picker's use of this layout, so they are
        // hidden unconditionally here.
        holder.catalogView.setVisibility(View.GONE);
        holder.titleView.setText(this.friends.get(position).getName());
        holder.tickView.setVisibility(View.GONE);
        // contact.getUserId() must be non-null, since equals is called on it.
        if (contact.getUserId().equals(creatorId)) {
            holder.adminView.setVisibility(View.VISIBLE);
        } else {
            holder.adminView.setVisibility(View.GONE);
        }
        return cellView;
    }

    static final class FriendViewHolder {
        TextView titleView;
        TextView catalogView;
        TextView adminView;
        ImageView avatarView;
        ImageView tickView;
    }
}
