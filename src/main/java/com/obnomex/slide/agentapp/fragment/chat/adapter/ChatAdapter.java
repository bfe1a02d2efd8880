/*
 * Binds chat messages to list rows inflated from one layout that holds a date header and four
 * bubble sections: received, sent, system and prompt. For each row it shows or hides the date
 * header by comparing the message's day with the previous item's day. It then picks one bubble
 * from the chat type, the message type and whether the sender matches the session user, and hides
 * the other three. Sender names and avatars come from the local contact table first and from the
 * message's JSON metadata second. The current user's own avatar and name come from SessionStore.
 */
package com.obnomex.slide.agentapp.fragment.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.chat.ChatDatabase;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatMessage;
import com.obnomex.slide.agentapp.fragment.chat.greendao.Contact;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionStore;
import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.ImageLoader;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: ChatAdapter
 */
public class ChatAdapter extends ArrayAdapter<ChatMessage> {
    /**
     * Contact store used only to resolve the sender's name and avatar for received messages; it is
     * created once per adapter from the adapter's context.
     */
    private ChatDatabase chatRepository;

    /**
     * Registers the shared cell layout with ArrayAdapter; the list passed in is the backing data,
     * so getItem reads straight from it.
     */
    public ChatAdapter(Context context, List<ChatMessage> data) {
        super(context, R.layout.slide_chat_cell_message, data);
        chatRepository = new ChatDatabase(getContext());
    }

    /**
     * Reuses the recycled row when one is given, then resets every section it touches, because a
     * recycled row still shows whatever the previous message left visible.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder;
        View cellView = convertView;
        // First use of a row: inflate it and cache all child views in a holder stored as the view
        // tag, so later binds skip findViewById.
        if (cellView == null) {
            holder = new ChatViewHolder();
            cellView = LayoutInflater.from(getContext()).inflate(R.layout.slide_chat_cell_message, null);
            holder.receivedLayout = (LinearLayout) cellView.findViewById(R.id.llReceivedMsg);
            holder.sentLayout = (LinearLayout) cellView.findViewById(R.id.llSentMsg);
            holder.systemLayout = (LinearLayout) cellView.findViewById(R.id.llSystemMsg);
            holder.promptLayout = (LinearLayout) cellView.findViewById(R.id.llPromptMsg);
            holder.dateLayout = (LinearLayout) cellView.findViewById(R.id.llDate);

            holder.receivedText = (TextView) cellView.findViewById(R.id.tvReceivedMsg);
            holder.receivedNameText = (TextView) cellView.findViewById(R.id.tvReceivedMsgName);
            holder.receivedDateText = (TextView) cellView.findViewById(R.id.tvReceivedMsgDate);
            holder.systemText = (TextView) cellView.findViewById(R.id.tvSystemMsg);
            holder.sentText = (TextView) cellView.findViewById(R.id.tvSentMsg);
            holder.sentDateText = (TextView) cellView.findViewById(R.id.tvSentMsgDate);
            holder.promptText = (TextView) cellView.findViewById(R.id.tvPromptMsg);
            holder.dateText = (TextView) cellView.findViewById(R.id.tvDate);
            holder.friendAvatar = (ImageView) cellView.findViewById(R.id.ivFriendAvatar);
            holder.myAvatar = (ImageView) cellView.findViewById(R.id.ivMyAvatar);

            cellView.setTag(holder);
        } else {
            holder = (ChatViewHolder) cellView.getTag();
        }

        ChatMessage message = getItem(position);
        String localTime = message.getCreatedAt();
        // Turns the stored timestamp into a 12-hour clock label, for example 14:05:00 becomes 2:05
        // PM; if parsing fails, the raw createdAt string is shown instead.
        try {
            Date data = AppUtils.parseDate(localTime, "yyyy-MM-dd HH:mm:ss");
            localTime = AppUtils.formatDate(data, "h:mm a");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Compares calendar days only: this message and the previous one are both parsed with a
        // date-only pattern and reformatted as dd-MM-yyyy strings before the equality test.
        try {
            Date date = AppUtils.parseDate(message.getCreatedAt(), "yyyy-MM-dd");
            String currentMessageDate = AppUtils.formatDate(date, "dd-MM-yyyy");
            // The first row always gets a header, since there is no earlier message to compare
            // against.
            if (position == 0) {
                holder.dateLayout.setVisibility(View.VISIBLE);
                holder.dateText.setText(AppUtils.formatDate(AppUtils.parseDate(currentMessageDate, "dd-MM-yyyy"), "dd MMM yyyy"));
            } else {
                ChatMessage previousMessage = getItem(position - 1);
                Date previousDate = AppUtils.parseDate(previousMessage.getCreatedAt(), "yyyy-MM-dd");
                String previousMessageDate = AppUtils.formatDate(previousDate, "dd-MM-yyyy");

                // Same day as the row above means that row already carries the header, so it is
                // hidden here; a new day shows the header again, formatted as dd MMM yyyy.
                if (currentMessageDate.equals(previousMessageDate)) {
                    holder.dateLayout.setVisibility(View.GONE);
                } else {
                    holder.dateLayout.setVisibility(View.VISIBLE);
                    holder.dateText.setText(AppUtils.formatDate(AppUtils.parseDate(currentMessageDate, "dd-MM-yyyy"), "dd MMM yyyy"));
                }
            }
        } catch (Exception ec) {
        }

        // CHECK MESSAGE TYPE
        if (message.getChatType().equals("4")) { // Display system message
            // Each branch sets all four bubble sections so that exactly one is visible; chat type
            // 4 always takes the system bubble.
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.GONE);
            holder.promptLayout.setVisibility(View.GONE);
            holder.systemLayout.setVisibility(View.VISIBLE);
            holder.systemText.setText(message.getMessage());
        } else if (message.getChatType().equals("2")
                && (message.getMessageType().equals("8") || message.getMessageType().equals("10")
                || message.getMessageType().equals("9") || message.getMessageType().equals("11"))) { // Display system prompt message
            // Prompt bubble: chat type 2 with message type 8, 9, 10 or 11. It is checked before
            // the sender test, so these messages show as prompts even when the session user sent
            // them.
            holder.systemLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.GONE);
            holder.promptLayout.setVisibility(View.VISIBLE);
            holder.promptText.setText(message.getMessage());
        } else if (message.getSenderId().equals(SessionStore.getInstance(getContext()).getUserId())) { // Display sent message
            holder.systemLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.VISIBLE);
            holder.promptLayout.setVisibility(View.GONE);
            holder.sentText.setText(message.getMessage());
            holder.sentDateText.setText(localTime);
            // An empty avatar or the literal string "null" falls back to a generated avatar from
            // the display name; otherwise the URL is loaded with the default avatar drawable as
            // placeholder.
            if (AppHelper.isEmpty(SessionStore.getInstance(getContext()).getAvatar()) || SessionStore.getInstance(getContext()).getAvatar().equals("null")) {
                String myName = SessionStore.getInstance(getContext()).getDisplayName();
                AppUtils.loadAvatar(getContext(), myName, myName, holder.myAvatar);
            } else {
                ImageLoader.loadImage(getContext(),
                        SessionStore.getInstance(getContext()).getAvatar(), holder.myAvatar, R.drawable.slide_image_avatar);
            }
        } else { // Display received message
            // Type 5 rows use the fixed help desk logo and no sender name, and skip the contact
            // lookup.
            if (message.getChatType().equals("5")) { // help desk message
                holder.receivedNameText.setVisibility(View.GONE);
                ImageLoader.loadImage(getContext(), R.drawable.icn_helpdesk_logo, holder.friendAvatar);
            } else {
                String name = "";
                String avatar = "";

                String id = message.getSenderId();

                // Name and avatar come from the first matching local contact; when none exists,
                // they are read from the message's metadata JSON keys name and avatar.
                List<Contact> erCon = chatRepository.getContactsById(id);
                if (erCon.size() > 0) {
                    Contact friend = erCon.get(0);
                    avatar = friend.getAvatarUrl();
                    name = friend.getName();
                } else {
                    // Parse or missing-key errors are swallowed, so name or avatar simply stay
                    // empty; a name read before a missing avatar key is kept.
                    try {
                        String metaData = message.getMetaData();
                        JSONObject messageMetaData = new JSONObject(metaData);
                        name = messageMetaData.getString("name");
                        avatar = messageMetaData.getString("avatar");
                    } catch (Exception e) {
                    }
                }

                if (AppHelper.isEmpty(avatar) || avatar.equals("null")) {
                    AppUtils.loadAvatar(getContext(), name, name, holder.friendAvatar);
                } else {
                    ImageLoader.loadImage(getContext(), avatar, holder.friendAvatar, R.drawable.slide_image_avatar);
                }

                // The sender's name line appears only for chat type 2; other received messages
                // hide it.
                if (message.getChatType().equals("2")) {
                    holder.receivedNameText.setVisibility(View.VISIBLE);
                    holder.receivedNameText.setText(name);
                } else {
                    holder.receivedNameText.setVisibility(View.GONE);
                }
            }

            // Set after the avatar work so that both the help desk path and the contact path end
            // with only the received bubble visible.
            holder.systemLayout.setVisibility(View.GONE);
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedLayout.setVisibility(View.VISIBLE);
            holder.promptLayout.setVisibility(View.GONE);

            holder.receivedText.setText(message.getMessage());
            holder.receivedDateText.setText(localTime);
        }

        return cellView;
    }

    /**
     * Caches a row's child views; one holder belongs to one inflated row for that row's whole
     * life.
     */
    private class ChatViewHolder {
        LinearLayout receivedLayout;
        LinearLayout sentLayout;
        LinearLayout systemLayout;
        LinearLayout promptLayout;
        LinearLayout dateLayout;

        TextView receivedText;
        TextView receivedNameText;
        TextView receivedDateText;
        TextView sentText;
        TextView sentDateText;
        TextView systemText;
        TextView promptText;
        TextView dateText;

        ImageView friendAvatar;
        ImageView myAvatar;
    }
}
