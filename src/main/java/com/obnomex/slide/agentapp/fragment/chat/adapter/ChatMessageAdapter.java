/*
 * Renders the conversation list: each row shows a conversation's name, last message, a time label,
 * an unread badge and an avatar. The backing list and the ChatDatabase are supplied by the caller;
 * this class reads them and does not modify them. The avatar depends on chat type. Type 1 looks up
 * the target user in the local contacts and falls back to the conversation's own avatar field.
 * Types 4 and 5 use the help desk logo, and any other type uses a generic group avatar.
 */
package com.obnomex.slide.agentapp.fragment.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.chat.ChatDatabase;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatConversation;
import com.obnomex.slide.agentapp.fragment.chat.greendao.Contact;
import com.obnomex.slide.agentapp.helper.AppUtils;
import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: ChatMessageAdapter
 * @Description: Get list of chats
 */
public class ChatMessageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; getCount, getItem and getView read it on every call.
     */
    private List<ChatConversation> messages;
    /**
     * Supplied by the caller and used only for single-chat avatar lookups.
     */
    private ChatDatabase chatRepository;

    public ChatMessageAdapter(Context context, List<ChatConversation> messages,
                              ChatDatabase chatRepository) {
        this.context = context;
        this.chatRepository = chatRepository;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessageViewHolder holder;
        View cellView = convertView;
        // New row: inflate it, cache its views in the holder and build the badge once, attached to
        // tvBadge with a pink background and white text; recycled rows reuse that badge.
        if (cellView == null) {
            holder = new ChatMessageViewHolder();
            cellView = LayoutInflater.from(this.context).inflate(R.layout.slide_chat_cell_chat, null);
            holder.nameView = (TextView) cellView.findViewById(R.id.tvName);
            holder.messageView = (TextView) cellView.findViewById(R.id.tvMessage);
            holder.dateView = (TextView) cellView.findViewById(R.id.tvDate);
            holder.avatarView = (ImageView) cellView.findViewById(R.id.ivAvatar);
            holder.badgeView = (TextView) cellView.findViewById(R.id.tvBadge);

            holder.badge = new com.readystatesoftware.viewbadger.BadgeView(context, holder.badgeView);
            holder.badge.setBadgeBackgroundColor(context.getResources().getColor(R.color.pink));
            holder.badge.setTextColor(Color.WHITE);

            cellView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) cellView.getTag();
        }

        ChatConversation message = this.messages.get(position);

        // The unread count is stored as a string and must hold a decimal integer, since
        // Integer.parseInt throws otherwise. A positive count shows the centered badge with that
        // number and turns the time label pink; zero or less hides the badge and greys the time.
        int unReadMessage = Integer.parseInt(message.getUnreadCount());
        if (unReadMessage > 0) {
            holder.badge.setText(message.getUnreadCount());
            holder.badge.setBadgePosition(com.readystatesoftware.viewbadger.BadgeView.POSITION_CENTER);
            holder.badge.show();
            holder.dateView.setTextColor(this.context.getResources().getColor(R.color.pink));
        } else {
            holder.badge.hide();
            holder.dateView.setTextColor(this.context.getResources().getColor(R.color.transparent_grey));
        }

        holder.nameView.setText(message.getName());
        holder.messageView.setText(message.getLastMessage());

        // Parses the last-message time as yyyy-MM-dd HH:mm:ss and passes it to
        // AppHelper.formatChatTime; a failed parse is logged and leaves chatDate null. An empty
        // time clears the label so a recycled row does not keep another conversation's time.
        if (!AppHelper.isEmpty(message.getLastMessageTime())) {
            SimpleDateFormat messageDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date chatDate = null;
            try {
                chatDate = messageDate.parse(message.getLastMessageTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.dateView.setText(AppHelper.formatChatTime(chatDate));
        } else {
            holder.dateView.setText("");
        }
        // Load Avatar
        if (message.getChatType().equals("1")) { // SINGLE CHAT
            // A local contact's avatar wins over the avatar stored on the conversation; lookup
            // errors are logged.
            String avatarUrl = null;
            try {
                String id = message.getTargetId();

                List<Contact> erCon = chatRepository.getContactsById(id);
                avatarUrl = "";
                if (erCon.size() > 0) {
                    Contact friend = erCon.get(0);
                    avatarUrl = friend.getAvatarUrl();
                } else {
                    avatarUrl = message.getAvatar();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty URL or the literal string "null" falls back to a generated avatar built
            // from the conversation name.
            if (AppHelper.isEmpty(avatarUrl) || avatarUrl.equals("null")) {
                AppUtils.loadAvatar(this.context, message.getName(), message.getName(), holder.avatarView);
            } else {
                ImageLoader.loadImage(this.context, avatarUrl, holder.avatarView, R.drawable.slide_image_avatar);
            }
        } else if (message.getChatType().equals("4") || message.getChatType().equals("5")) { // HELP DESK
            ImageLoader.loadImage(this.context, R.drawable.icn_helpdesk_logo, holder.avatarView);
        } else {
            // All remaining chat types share one generic avatar built from the word Group and the
            // localized group string.
            AppUtils.loadAvatar(this.context, "Group", this.context.getString(R.string.group), holder.avatarView);
        }

        return cellView;
    }

    /**
     * Holds the row's views plus its BadgeView, which is created once per row and reused across
     * binds.
     */
    private class ChatMessageViewHolder {
        TextView nameView;
        TextView messageView;
        TextView dateView;
        ImageView avatarView;
        TextView badgeView;
        com.readystatesoftware.viewbadger.BadgeView badge;
    }
}
