/*
 * Lists friend candidates and requests, deciding for each row between a status label and an action
 * button. The choice rests on the contact's status string and on who sent the request. Button
 * clicks go to the FriendActionListener given at construction, with the row position, an action
 * code and the id to act on. setFriends replaces the list that getCount, getItem and getView read.
 */
package com.obnomex.slide.agentapp.fragment.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatContact;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionStore;
import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NewFriendAdapter
 */
public class NewFriendAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor argument and again by setFriends.
     */
    private List<ChatContact> friends = new ArrayList<>();
    /**
     * Action code 0, passed to the listener when the user asks to add a contact that has no status
     * yet.
     */
    private static int addAction = 0;
    /**
     * Action code 1, passed to the listener when the user accepts a pending request sent by
     * someone else.
     */
    private static int acceptAction = 1;
    private FriendActionListener listener;

    public NewFriendAdapter(Context context, List<ChatContact> friends,
                            FriendActionListener listener) {
        this.context = context;
        this.friends = friends;
        this.listener = listener;
    }

    /**
     * Swaps the backing list without notifying observers, so the list view shows the new data only
     * after the adapter is notified.
     */
    public void setFriends(List<ChatContact> friends) {
        this.friends = friends;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewFriendViewHolder holder;
        View cellView = convertView;
        final ChatContact contact = this.friends.get(position);
        if (cellView == null) {
            holder = new NewFriendViewHolder();
            cellView = LayoutInflater.from(this.context).inflate(
                    R.layout.slide_chat_cell_new_friend, null);

            holder.nameView = (TextView) cellView.findViewById(R.id.tvName);
            holder.remarkView = (TextView) cellView.findViewById(R.id.tvRemark);
            holder.statusView = (TextView) cellView.findViewById(R.id.tvStatus);
            holder.avatarView = (ImageView) cellView.findViewById(R.id.imgAvatar);
            holder.addButton = (Button) cellView.findViewById(R.id.btnAdd);

            cellView.setTag(holder);
        } else {
            holder = (NewFriendViewHolder) cellView.getTag();
        }

        holder.nameView.setText(contact.getName());


        // Load Avatar
        if (!AppHelper.isEmpty(contact.getAvatar()) && !contact.getAvatar().equals("null")) {
            ImageLoader.loadImage(this.context, contact.getAvatar(), holder.avatarView, R.drawable.slide_image_avatar);
        } else {
            AppUtils.loadAvatar(this.context, contact.getName(), contact.getName(), holder.avatarView);
        }

        // Status cases: a pending request sent by the session user shows the waiting label, and
        // one from another user shows an accept button. An accepted status shows the added label,
        // and an empty status shows an add button.
        boolean isShowStatusView = false;
        if (contact.getStatus().equals("friends_request_pending")) {
            if (contact.getRequesterId()
                    .equals(SessionStore.getInstance(this.context).getUserId())) {

                holder.statusView
                        .setText(this.context.getString(R.string.new_friend_pending_accept));
                isShowStatusView = true;
            } else {
                holder.addButton.setText(this.context.getString(R.string.new_friend_accept));
            }

        } else {
            if (contact.getStatus().equals("friends_request_accept")) {

                holder.statusView.setText(this.context.getString(R.string.new_friend_added));
                isShowStatusView = true;
            } else if (AppUtils.isEmpty(contact.getStatus())) {
                holder.addButton.setText(this.context.getString(R.string.new_friend_add));
            }
        }

        // Exactly one of the status label and the button stays visible in each row.
        if (isShowStatusView) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
        } else {
            holder.statusView.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
        }

        // Phone contacts show the phone-contact label followed by the number, and this takes
        // priority over any remark; otherwise a non-empty remark is shown, else the line is
        // hidden.
        if (contact.isPhoneContact()) {
            holder.remarkView.setVisibility(View.VISIBLE);
            holder.remarkView
                    .setText(this.context.getString(R.string.new_friend_phone_contact) + " " + contact.getPhone());
        } else if (!AppUtils.isEmpty(contact.getRemark())) {
            holder.remarkView.setVisibility(View.VISIBLE);
            holder.remarkView.setText(contact.getRemark());
        } else {
            holder.remarkView.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so that the click uses this row's contact and
        // position, not those of the row the view was recycled from.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the display rules: only an incoming pending request fires accept, with
                // the requester's id, and only an empty status fires add, with the contact's own
                // user id. Clicks in any other state do nothing.
                if (contact.getStatus().equals("friends_request_pending")) {
                    if (!contact.getRequesterId().equals(
                            SessionStore
                                    .getInstance(NewFriendAdapter.this.context)
                                    .getUserId())) {
                        listener.onFriendAction(position, acceptAction,
                                contact.getRequesterId());
                    }
                } else {
                    if (AppUtils.isEmpty(contact.getStatus())) {
                        listener.onFriendAction(position, addAction,
                                contact.getUserId());
                    }
                }
            }
        });
        return cellView;
    }

    static final class NewFriendViewHolder {
        TextView nameView;
        TextView remarkView;
        TextView statusView;
        ImageView avatarView;
        Button addButton;
    }

    /**
     * Receives the row position, action code 0 or 1, and the user id to act on.
     */
    public interface FriendActionListener {
        void onFriendAction(int position, int action, String id);
    }
}
