package com.obnomex.slide.agentapp.service;

import static com.obnomex.slide.agentapp.fragment.chat.ChatTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnomex.slide.agentapp.command.AgentCommands;
import com.obnomex.slide.agentapp.fragment.chat.ChatTesting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After sign-in the chat service connects and relays a command and its reply to the screens. */
@RunWith(RobolectricTestRunner.class)
public class AgentChatServiceTest {
    private ChatTesting chat;

    @After
    public void stop() {
        if (chat != null) chat.close();
    }

    @Test
    public void relaysCommandAndReply() throws Exception {
        // the app starts signed out; the agent signs in on the login screen, and the chat service connects
        chat = new ChatTesting();

        // a command goes out over the socket; its reply reaches the screens under its own cmd
        AgentCommands.createGroup(chat.activity, "Field team", "1002", "", "");
        assertTrue(await(() -> chat.heard("create_group_res") != null));
        JSONObject reply = new JSONObject(chat.heard("create_group_res").getStringExtra("data"));
        assertEquals(8040, reply.getInt("code"));
        assertEquals("Field team", reply.getJSONObject("res").getString("name"));
    }

    @Test
    public void aSecondStartSendsEachCommandOnce() throws Exception {
        chat = new ChatTesting();
        chat.startServiceAgain();

        // two commands in a row; once the second's reply is in, every reply to the first is too
        AgentCommands.createGroup(chat.activity, "Field team", "1002", "", "");
        AgentCommands.createGroup(chat.activity, "Night team", "1002", "", "");
        assertTrue(await(() -> replies("Night team") > 0));
        assertEquals(1, replies("Field team"));
    }

    private long replies(String group) {
        return chat.heard.stream().filter(i -> "create_group_res".equals(i.getStringExtra("cmd"))
                && i.getStringExtra("data").contains("\"" + group + "\"")).count();
    }
}
