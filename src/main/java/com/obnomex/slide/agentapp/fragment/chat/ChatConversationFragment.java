/*
 * Shows one conversation from the local chat store and sends new messages through the chat
 * service. The setters must run before the view is created, because onViewCreated reads type,
 * chatName and the ids. onViewCreated resolves the stored conversation, loads its messages, and
 * registers a receiver for "MESSAGE_LISTENER" broadcasts. That receiver rereads the messages when
 * one arrives, and onDestroy unregisters it. sendMessage sends the text, stores it, updates the
 * conversation's last message and time, then reloads this screen and the chat list it was opened
 * from.
 */
package com.obnomex.slide.agentapp.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.command.AgentCommands;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.chat.adapter.ChatAdapter;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatConversation;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatMessage;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.service.AgentChatReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One conversation: its stored messages, and a field to send a new one over the chat service. A
 * single chat (type "1") is with the friend peerId; a group chat (type "2") is the channel
 * channelId, whose info screen opens from the toolbar. groupId is the row id of the stored
 * conversation; 0 means "find it, or store it on first use".
 */
public class ChatConversationFragment extends SuperRootFragment {
    private View rootView;
    /**
     * findOrStoreConversation overwrites this with the found or newly inserted row id. All later
     * message loads and inserts are keyed by it.
     */
    private long groupId;
    /**
     * Defaults to a single chat, so getTargetId uses peerId unless type is set otherwise.
     */
    private String type = "1";
    private String channelId = "";
    private String peerId = "";
    private String chatName = "";
    private ChatListFragment chatListFragment;
    private Toolbar toolbar;
    private ListView messageList;
    private EditText messageEdit;
    /**
     * This is the same list object the adapter displays. It is cleared and refilled, never
     * replaced, so notifyDataSetChanged sees the new contents.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    private ChatAdapter messageAdapter;
    private ChatConversation conversation;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    /** The chat list this conversation was opened from. */
    public void setChatListFragment(ChatListFragment chatListFragment) {
        this.chatListFragment = chatListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_conversation, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(chatName);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        // Only group chats get the group info menu entry.
        if ("2".equals(type)) {
            toolbar.getMenu().add(R.string.group_info).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    showGroupInfo();
                    return true;
                }
            });
        }

        messageList = (ListView) rootView.findViewById(R.id.lvMessage);
        messageAdapter = new ChatAdapter(getActivity(), messages);
        messageList.setAdapter(messageAdapter);
        messageEdit = (EditText) rootView.findViewById(R.id.etMessage);
        Button sendButton = (Button) rootView.findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(messageEdit.getText().toString());
            }
        });

        // Must run before loadMessages, because that method queries by groupId, which is still 0
        // for a chat opened without a stored row.
        conversation = findOrStoreConversation();
        loadMessages();

        IntentFilter filter = new IntentFilter("MESSAGE_LISTENER");
        // The receiver is registered on the activity as not exported. It stays registered until
        // onDestroy, not just while the view exists.
        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AgentChatReceiver.unregister(getActivity(), receiver);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "message" and "offline_message_res" commands reload. Any other command is
            // ignored.
            if ("message".equals(intent.getStringExtra("cmd"))
                    || "offline_message_res".equals(intent.getStringExtra("cmd"))) {
                loadMessages();
            }
        }
    };

    /** The target of this chat: the friend of a single chat, otherwise the channel. */
    private String getTargetId() {
        // Any type other than "1", such as "2", targets the channel.
        return "1".equals(type) ? peerId : channelId;
    }

    /**
     * Takes the first of three: the row with id groupId, the conversation AgentChatReceiver finds
     * for this type and target, or a new row inserted with unread count "0". For example, with
     * groupId 0, type "1" and peerId "42", the id lookup is skipped and findConversation(db, "1",
     * "42") is tried before inserting.
     */
    private ChatConversation findOrStoreConversation() {
        ChatDatabase db = getBaseActivity().getChatManager();
        ChatConversation chat = groupId != 0 ? db.loadChat(groupId) : null;
        if (chat == null) {
            chat = AgentChatReceiver.findConversation(db, type, getTargetId());
        }
        if (chat == null) {
            chat = new ChatConversation(null, SessionStore.getInstance(getActivity()).getUserId(),
                    chatName, "", "", "", type, getTargetId(), channelId, "0");
            // The id returned by the insert is set on the object, so the groupId assignment below
            // gets the new row id.
            chat.setId(db.insertChat(chat));
        }
        groupId = chat.getId();
        return chat;
    }

    /** Shows the stored messages, oldest first, and marks them read. */
    @SuppressWarnings("unchecked")
    public void loadMessages() {
        ChatDatabase db = getBaseActivity().getChatManager();
        // The whole list is reread from the store rather than appended, so messages stored by the
        // relay in the meantime also appear.
        messages.clear();
        messages.addAll(db.loadMessagesByChat(groupId));
        messageAdapter.notifyDataSetChanged();
        conversation = db.loadChat(groupId);
        // Writes only when the count is not already "0", which avoids a database update on every
        // reload.
        if (conversation != null && !"0".equals(conversation.getUnreadCount())) {
            conversation.setUnreadCount("0");
            db.updateChat(conversation);
        }
    }

    /** Sends a text over the chat service and stores it as sent. Empty text sends nothing. */
    public void sendMessage(String text) {
        // Text made only of whitespace sends nothing and leaves the field as it is.
        if (AppUtils.isEmpty(text.trim())) {
            return;
        }
        String userId = SessionStore.getInstance(getActivity()).getUserId();
        AgentCommands.sendMessage(getActivity(), getTargetId(), text, "1", "", "", "", "");

        // The same timestamp is stored on the message and as the conversation's last message time.
        String now = AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        ChatDatabase db = getBaseActivity().getChatManager();
        // This user is both the sender and the owner of the stored message, and groupId ties it to
        // this conversation's row.
        db.insertMessage(new ChatMessage(null, userId, text, now, userId, getTargetId(), channelId,
                type, "1", "", "", true, "", groupId));
        // The row is reread just before the update, so the write starts from its current stored
        // fields.
        conversation = db.loadChat(groupId);
        conversation.setLastMessage(text);
        conversation.setLastMessageTime(now);
        db.updateChat(conversation);
        messageEdit.setText("");
        loadMessages();
        // Refreshes the list it was opened from, so the new last message shows there as well.
        if (chatListFragment != null) {
            chatListFragment.loadChats();
        }
    }

    /** A renamed group shows its new name. */
    public void showChatName(String title) {
        // Keeps the field in step with the toolbar title.
        chatName = title;
        toolbar.setTitle(title);
    }

    private void showGroupInfo() {
        // The info screen receives both the server channel id and the local row id, with this
        // fragment as the name listener that receives renames. showChatScreen stacks it wherever
        // this screen is hosted.
        GroupInfoFragment groupInfo = new GroupInfoFragment();
        groupInfo.setGroupId(channelId);
        groupInfo.setGroupDbId(groupId);
        groupInfo.setNameListener(this);
        ChatListFragment.showChatScreen(this, groupInfo);
    }
}
