package com.obnomex.slide.agentapp.fragment.chat;

import static com.obnomex.slide.agentapp.fragment.chat.ChatTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.command.AgentCommands;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatConversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: a made group is stored, its info lists the members, a member is removed, the group deleted. */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoFragmentTest {
    private ChatTesting chat;

    @After
    public void stop() {
        if (chat != null) chat.close();
    }

    @Test
    public void groupLife() throws Exception {
        chat = new ChatTesting();
        SuperMainActivity activity = chat.activity;

        // the contacts screen makes the group and keeps it as a group chat
        ContactsFragment contacts = new ContactsFragment();
        activity.pushFragment(contacts);
        assertTrue(await(contacts::isResumed));
        AgentCommands.createGroup(activity, "Field team", "1002", "", "");
        ChatConversation[] group = new ChatConversation[1];
        assertTrue(await(() -> (group[0] = firstGroup(activity)) != null));
        assertEquals("Field team", group[0].getName());

        // its conversation opens the group info
        ChatConversationFragment conversation = new ChatConversationFragment();
        conversation.setGroupId(group[0].getId());
        conversation.setType("2");
        conversation.setChannelId(group[0].getChannelId());
        conversation.setChatName(group[0].getName());
        activity.pushFragment(conversation);
        assertTrue(await(conversation::isResumed));
        Toolbar toolbar = conversation.getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertTrue(await(() -> activity.getCurrentFragment() instanceof GroupInfoFragment));
        Fragment info = activity.getCurrentFragment();
        ListView members = info.getView().findViewById(R.id.lvMember);
        assertTrue(await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2));
        assertEquals(activity.getString(R.string.delete_group),
                ((Button) info.getView().findViewById(R.id.btnDelete)).getText().toString());

        // the creator removes the other member, then deletes the group
        members.performItemClick(null, 1, 1);
        confirm();
        assertTrue(await(() -> members.getAdapter().getCount() == 1));
        info.getView().findViewById(R.id.btnDelete).performClick();
        confirm();
        long id = group[0].getId();
        assertTrue(await(() -> activity.getChatManager().loadChat(id) == null));
        assertNull(firstGroup(activity));
    }

    @SuppressWarnings("unchecked")
    private static ChatConversation firstGroup(SuperMainActivity activity) {
        for (Object chat : activity.getChatManager().queryByTable("db_chat")) {
            if ("2".equals(((ChatConversation) chat).getChatType())) return (ChatConversation) chat;
        }
        return null;
    }

    /** Answers yes to the confirm dialog on screen. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }
}
