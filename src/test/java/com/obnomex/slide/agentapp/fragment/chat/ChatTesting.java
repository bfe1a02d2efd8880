package com.obnomex.slide.agentapp.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.obnomex.slide.agentapp.AppTesting;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.service.AgentChatService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.BackendStandIn;

/**
 * The chat jobs' common start: the back-end stand-in, the app started signed out with the chat service that
 * SuperMainActivity starts (no token yet, so not connected), the seeded agent 1001 signed in on the login
 * screen, after which the service connects; and on demand a second agent (1002) on its own websocket.
 */
public final class ChatTesting implements AutoCloseable {
    public final SuperMainActivity activity;
    /** What the app's chat relay handed the screens ("MESSAGE_LISTENER"). */
    public final List<Intent> heard = new CopyOnWriteArrayList<>();
    /** What the second agent's websocket received. */
    final List<String> friendHeard = new CopyOnWriteArrayList<>();
    private final ServiceController<AgentChatService> service;
    private WebSocket friend;

    public ChatTesting() throws InterruptedException {
        BackendStandIn.startAndConfigure();
        activity = AppTesting.start().get();
        ContextCompat.registerReceiver(activity, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("MESSAGE_LISTENER"), ContextCompat.RECEIVER_NOT_EXPORTED);
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(AgentChatService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(AgentChatService.class, started).create().startCommand(0, 1);
        AppTesting.signIn(activity, "agent@example.com", "Passw0rd!");
        // the service sends a command only once connected
        assertTrue(await(() -> heard("connect") != null));
    }

    /** The main screen is created again (as after a rotation) and starts the chat service once more. */
    public void startServiceAgain() {
        service.startCommand(0, 2);
    }

    /** The last thing the relay handed the screens under this cmd, or null. */
    public Intent heard(String cmd) {
        Intent last = null;
        for (Intent intent : heard) {
            if (cmd.equals(intent.getStringExtra("cmd"))) last = intent;
        }
        return last;
    }

    /** Connects the second agent, 1002. */
    WebSocket connectFriend() {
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
        return friend;
    }

    @Override
    public void close() {
        if (friend != null) friend.abort();
        service.destroy();
        BackendStandIn.stop();
    }

    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600; i++) { // 30 s and more, as AppTesting.waitUntil: the websocket and requests run on real threads
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
