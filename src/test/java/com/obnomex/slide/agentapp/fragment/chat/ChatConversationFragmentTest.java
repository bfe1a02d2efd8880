package com.obnomex.slide.agentapp.fragment.chat;

import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.fragment.chat.ChatTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatConversation;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.http.WebSocket;
import java.util.List;

import stubs.server.BackendStandIn;

/**
 * A conversation sends a message, and a friend's reply is stored, listed and shown; a friend request that
 * waited for the agent counts on the contacts tab and is no message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatConversationFragmentTest {
    private ChatTesting chat;

    @After
    public void stop() {
        if (chat != null) chat.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sendAndReceive() throws Exception {
        // asked before the agent signs in: the request waits, and comes with the agent's first command
        BackendStandIn.friendRequestFrom("1002", "1001", "Add me");
        chat = new ChatTesting();
        SuperMainActivity activity = chat.activity;
        WebSocket friend = chat.connectFriend();
        List<String> friendHeard = chat.friendHeard;

        // the conversation with the friend, as the chat list opens it
        ChatConversationFragment conversation = new ChatConversationFragment();
        conversation.setType("1");
        conversation.setPeerId("1002");
        conversation.setChatName("Second Agent");
        activity.pushFragment(conversation);
        assertTrue(await(conversation::isResumed));
        ((EditText) conversation.getView().findViewById(R.id.etMessage)).setText("Hello");
        tap(conversation.getView().findViewById(R.id.btnSend));
        assertTrue(await(() -> friendHeard.stream().anyMatch(f -> f.contains("\"Hello\"") && f.contains("\"1001\""))));

        friend.sendText("{\"cmd\":\"message\",\"token\":\"1002\",\"to\":\"1001\",\"message\":\"Hi back\"}", true).join();
        ListView messages = conversation.getView().findViewById(R.id.lvMessage);
        assertTrue(await(() -> messages.getAdapter().getCount() == 2));

        List<ChatConversation> chats = activity.getChatManager().queryByTable("db_chat");
        assertEquals(1, chats.size());
        assertEquals("Hi back", chats.get(0).getLastMessage());
        assertEquals("0", chats.get(0).getUnreadCount()); // read: the conversation is open
        List<ChatMessage> stored = activity.getChatManager().loadMessagesByChat(chats.get(0).getId());
        assertTrue(stored.get(0).isSent());
        assertEquals("1002", stored.get(1).getSenderId());
        assertNotNull(stored.get(1).getCreatedAt());
        assertEquals(1, activity.unreadChatCount);
        assertEquals(1, activity.unreadContactCount);
    }
}
