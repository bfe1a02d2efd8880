package com.obnomex.slide.agentapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.command.AgentCommands;
import com.obnomex.slide.agentapp.helper.SessionStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStandIn;

/** Job 1: after sign-in the chat service connects and relays a command and its reply to the screens. */
@RunWith(RobolectricTestRunner.class)
public class AgentChatServiceTest {
    private final List<Intent> heard = new ArrayList<>();
    private ServiceController<AgentChatService> service;

    @After
    public void stop() {
        if (service != null) service.destroy();
        BackendStandIn.stop();
    }

    @Test
    public void relaysCommandAndReply() throws Exception {
        BackendStandIn.startAndConfigure();
        Application app = RuntimeEnvironment.getApplication();
        SessionStore.getInstance(app).saveCredentials("1001", "1001", "Demo Agent");
        SuperMainActivity activity = Robolectric.buildActivity(SuperMainActivity.class).setup().get();
        ContextCompat.registerReceiver(activity, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("MESSAGE_LISTENER"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // the signed-in activity started the chat service, which connects to the stand-in
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AgentChatService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(AgentChatService.class, started).create().startCommand(0, 1);
        assertNotNull(await("connect"));

        // a command goes out over the socket; its reply reaches the screens under its own cmd
        AgentCommands.createGroup(activity, "Field team", "1002", "", "");
        JSONObject reply = new JSONObject(await("create_group_res").getStringExtra("data"));
        assertEquals(8040, reply.getInt("code"));
        assertEquals("Field team", reply.getJSONObject("res").getString("name"));
    }

    private Intent await(String cmd) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : heard) {
                if (cmd.equals(intent.getStringExtra("cmd"))) return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
