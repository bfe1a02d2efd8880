package com.obnomex.slide.agentapp.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatContact;
import com.obnomex.slide.agentapp.fragment.chat.greendao.Contact;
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

/** Job 3: add a friend (look-up, then request), see it in the new friends, and as a contact once accepted. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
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
    public void addFriendUntilContact() throws Exception {
        BackendStandIn.startAndConfigure();
        Application app = RuntimeEnvironment.getApplication();
        SessionStore.getInstance(app).saveCredentials("1001", "1001", "Demo Agent");
        SuperMainActivity activity = Robolectric.buildActivity(SuperMainActivity.class).setup().get();
        List<String> heard = new CopyOnWriteArrayList<>();
        ContextCompat.registerReceiver(activity, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("cmd"));
            }
        }, new IntentFilter("MESSAGE_LISTENER"), ContextCompat.RECEIVER_NOT_EXPORTED);
        service = Robolectric.buildService(AgentChatService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // the service sends a command only once connected
        assertTrue(await(() -> heard.contains("connect")));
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

        // look the friend up by e-mail and ask
        AddFriendFragment addFriend = new AddFriendFragment();
        activity.pushFragment(addFriend);
        assertTrue(await(addFriend::isResumed));
        ((EditText) addFriend.getView().findViewById(R.id.etUserID)).setText("agent2@example.com");
        addFriend.getView().findViewById(R.id.btnSearch).performClick();
        View user = addFriend.getView().findViewById(R.id.rlUser);
        assertTrue(await(() -> user.getVisibility() == View.VISIBLE));
        assertEquals("Second Agent", ((TextView) addFriend.getView().findViewById(R.id.tvName)).getText().toString());
        addFriend.getView().findViewById(R.id.btnAdd).performClick();
        assertTrue(await(() -> activity.addedFriendCount == 1));
        assertTrue(await(() -> friendHeard.stream().anyMatch(f -> f.contains("\"tag\":\"1\""))));

        // the request waits in the new friends list
        NewFriendFragment newFriend = new NewFriendFragment();
        activity.pushFragment(newFriend);
        assertTrue(await(newFriend::isResumed));
        ListView requests = newFriend.getView().findViewById(R.id.lvNewFriend);
        assertTrue(await(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1));
        assertEquals("friends_request_pending", ((ChatContact) requests.getAdapter().getItem(0)).getStatus());

        // accepted by the friend: a contact
        friend.sendText("{\"cmd\":\"friend_send_response\",\"token\":\"1002\",\"request_id\":\"1001\",\"approve\":\"1\"}", true).join();
        assertTrue(await(() -> activity.unreadContactCount == 1));
        ContactsFragment contacts = new ContactsFragment();
        activity.pushFragment(contacts);
        assertTrue(await(() -> contacts.getView() != null
                && ((ListView) contacts.getView().findViewById(R.id.lvContact)).getAdapter().getCount() == 1));
        Contact contact = (Contact) ((ListView) contacts.getView().findViewById(R.id.lvContact)).getAdapter().getItem(0);
        assertEquals("1002", contact.getUserId());
        assertEquals("S", contact.getSortLetters());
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
