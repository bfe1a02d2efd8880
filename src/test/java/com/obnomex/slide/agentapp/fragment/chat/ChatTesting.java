package com.obnomex.slide.agentapp.fragment.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.obnomex.slide.agentapp.AppTesting;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.service.AgentChatService;

import org.robolectric.Robolectric;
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

/**
 * The chat jobs' common start: the back-end stand-in, the seeded agent 1001 signed in, the app's chat
 * service started by SuperMainActivity and connected, and on demand a second agent (1002) on its own websocket.
 */
final class ChatTesting implements AutoCloseable {
    final SuperMainActivity activity;
    /** What the second agent's websocket received. */
    final List<String> friendHeard = new CopyOnWriteArrayList<>();
    private final ServiceController<AgentChatService> service;
    private WebSocket friend;

    ChatTesting() throws InterruptedException {
        AppTesting.settle();
        AppTesting.enableClicks();
        AppTesting.freshScreenStacks();
        BackendStandIn.startAndConfigure();
        Application app = RuntimeEnvironment.getApplication();
        SessionStore.getInstance(app).saveCredentials("1001", "1001", "Demo Agent");
        activity = Robolectric.buildActivity(SuperMainActivity.class).setup().get();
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

    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600; i++) { // 30 s and more, as AppTesting.waitUntil: the websocket and requests run on real threads
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
