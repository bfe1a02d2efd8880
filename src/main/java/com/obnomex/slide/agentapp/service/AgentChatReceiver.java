package com.obnomex.slide.agentapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.command.AgentCommands;
import com.obnomex.slide.agentapp.fragment.chat.ChatDatabase;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatConversation;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatMessage;
import com.obnomex.slide.agentapp.helper.ChatParser;
import com.obnomex.slide.agentapp.helper.SessionStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hears what AgentChatService sends out ("agent_cmd_receive" {cmd, content}) and hands it to the
 * screens as "MESSAGE_LISTENER" {cmd, data, tag}. A websocket frame carries its own cmd (e.g.
 * "get_group_info_res"), which becomes the cmd the screens see. Incoming chat messages are stored
 * in the chat database and counted on the activity before the screens hear of them, so the tab
 * badges and the chat list read the new state; a group first heard of by a message is named from
 * its get_group_info answer, which the screens hear as "group_name". A "reconnect" from the
 * service's retry task asks the service to connect again.
 */
public class AgentChatReceiver extends BroadcastReceiver {
    private final SuperMainActivity activity;
    /** Groups whose name was asked for (get_group_info), by id. */
    private final Set<String> namesAsked = new HashSet<>();

    public AgentChatReceiver(SuperMainActivity activity) {
        this.activity = activity;
    }

    /** Registers a relay for the activity; it lives until {@link #unregister}. */
    public static AgentChatReceiver register(SuperMainActivity activity) {
        AgentChatReceiver receiver = new AgentChatReceiver(activity);
        ContextCompat.registerReceiver(activity, receiver, new IntentFilter("agent_cmd_receive"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        return receiver;
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            // never registered
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String cmd = intent.getStringExtra("cmd");
        String content = intent.getStringExtra("content");
        String tag = "";

        if ("reconnect".equals(cmd)) {
            AgentCommands.reconnect(context);
        } else if ("message".equals(cmd)) {
            try {
                JSONObject frame = new JSONObject(content);
                cmd = frame.optString("cmd", "message");
                JSONObject res = frame.optJSONObject("res");
                if (res != null) {
                    tag = res.optString("tag", "");
                }
                if (cmd.equals("message")) {
                    onChatMessage(context, content, tag);
                } else if (cmd.equals("offline_message_res")) {
                    // each message that waited is handled as if it had come alone
                    JSONArray waited = frame.getJSONArray("res");
                    for (int i = 0; i < waited.length(); i++) {
                        JSONObject item = waited.getJSONObject(i);
                        onChatMessage(context, new JSONObject().put("res", item).toString(), item.optString("tag", ""));
                    }
                } else if (cmd.equals("get_group_info_res") && res != null && namesAsked.remove(res.optString("id"))) {
                    // the name asked for by storeMessage: the screens hear of it as such, not as the
                    // group info that GroupInfoFragment asks for
                    ChatConversation group = findConversation(activity.getChatManager(), "2", res.optString("id"));
                    group.setName(res.optString("name"));
                    activity.getChatManager().updateChat(group);
                    cmd = "group_name";
                }
            } catch (Exception e) {
                // not a JSON frame: passed on as it came
            }
        }

        Intent out = new Intent("MESSAGE_LISTENER");
        out.setPackage(context.getPackageName());
        out.putExtra("cmd", cmd);
        out.putExtra("data", content);
        out.putExtra("tag", tag);
        context.sendBroadcast(out);
    }

    /**
     * Tag "1" is a friend request to this user and "2" an accepted one: both count on the contacts
     * tab (and the new friends row). Any other message is a chat message.
     */
    private void onChatMessage(Context context, String content, String tag) {
        if (tag.equals("1") || tag.equals("2")) {
            activity.unreadContactCount++;
            activity.newFriendCount++;
            return;
        }
        ChatMessage message = ChatParser.parseMessage(content,
                SessionStore.getInstance(context).getUserId(), false);
        if (message != null) {
            storeMessage(context, message);
        }
    }

    /** Stores a received message under its conversation, made on the first message. */
    void storeMessage(Context context, ChatMessage message) {
        ChatDatabase db = activity.getChatManager();
        // A single chat is kept under the friend who wrote; a group or help desk chat under its
        // channel.
        String targetId = "1".equals(message.getChatType()) ? message.getSenderId() : message.getChannelId();
        ChatConversation conversation = findConversation(db, message.getChatType(), targetId);
        if (conversation == null) {
            conversation = new ChatConversation(null, message.getOwner(), targetId, "",
                    message.getMessage(), message.getCreatedAt(), message.getChatType(), targetId,
                    message.getChannelId(), "0");
            if ("1".equals(message.getChatType())) {
                try {
                    JSONObject option = new JSONObject(message.getOption());
                    conversation.setName(option.optString("name", targetId));
                    conversation.setAvatar(option.optString("avatar", ""));
                } catch (Exception e) {
                    // no sender details: the id stands as the name
                }
            } else {
                conversation.setName(context.getString(R.string.group));
                if ("2".equals(message.getChatType()) && namesAsked.add(targetId)) {
                    // until the group's own information gives its name
                    AgentCommands.getGroupInfo(context, SessionStore.getInstance(context).getToken(), targetId);
                }
            }
            conversation.setId(db.insertChat(conversation));
        }
        message.setChatId(conversation.getId());
        // The sender's {name, avatar} that came as the option is what a chat row shows for a
        // sender who is not a stored friend.
        message.setMetaData(message.getOption());
        db.insertMessage(message);

        conversation.setLastMessage(message.getMessage());
        conversation.setLastMessageTime(message.getCreatedAt());
        conversation.setUnreadCount(String.valueOf(Integer.parseInt(conversation.getUnreadCount()) + 1));
        db.updateChat(conversation);
        activity.unreadChatCount++;
    }

    /** The stored conversation of this chat type and target, or null. */
    public static ChatConversation findConversation(ChatDatabase db, String chatType, String targetId) {
        List<ChatConversation> chats = db.queryByTable("db_chat");
        if (chats != null) {
            for (ChatConversation chat : chats) {
                if (chat.getChatType().equals(chatType) && chat.getTargetId().equals(targetId)) {
                    return chat;
                }
            }
        }
        return null;
    }
}
