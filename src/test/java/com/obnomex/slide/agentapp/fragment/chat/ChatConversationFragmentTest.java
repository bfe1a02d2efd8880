package com.obnomex.slide.agentapp.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatConversation;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatMessage;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.service.AgentChatService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.BackendStandIn;

/** Job 2: a conversation sends a message, and a friend's reply is stored, listed and shown. */
@RunWith(RobolectricTestRunner.class)
public class ChatConversationFragmentTest {
    private ServiceController<AgentChatService> service;
    private WebSocket friend;
    private final List<String> friendHeard = new CopyOnWriteArrayList<>();

    @After
    public void stop() {
        if (friend != null) friend.abort();
        if (service != null) service.destroy();
        BackendStandIn.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sendAndReceive() throws Exception {
        BackendStandIn.startAndConfigure();
        Application app = RuntimeEnvironment.getApplication();
        SessionStore.getInstance(app).saveCredentials("1001", "1001", "Demo Agent");
        SuperMainActivity activity = Robolectric.buildActivity(SuperMainActivity.class).setup().get();
        service = Robolectric.buildService(AgentChatService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        friend = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create(BackendStandIn.chatUrl()), new WebSocket.Listener() {
                    @Override
                    public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
                        friendHeard.add(data.toString());
                        ws.request(1);
                        return null;
                    }
                }).join();
        friend.sendText("{\"cmd\":\"connect\",\"token\":\"1002\"}", true).join();

        // the conversation with the friend, as the chat list opens it
        ChatConversationFragment conversation = new ChatConversationFragment();
        conversation.setType("1");
        conversation.setPeerId("1002");
        conversation.setChatName("Second Agent");
        activity.pushFragment(conversation);
        assertTrue(await(conversation::isResumed));
        ((EditText) conversation.getView().findViewById(R.id.etMessage)).setText("Hello");
        conversation.getView().findViewById(R.id.btnSend).performClick();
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
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
