package com.obnomex.slide.agentapp.fragment.chat;

import static com.obnomex.slide.agentapp.AppTesting.child;
import static com.obnomex.slide.agentapp.AppTesting.listRows;
import static com.obnomex.slide.agentapp.AppTesting.screen;
import static com.obnomex.slide.agentapp.AppTesting.tab;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static com.obnomex.slide.agentapp.AppTesting.tapListRow;
import static com.obnomex.slide.agentapp.fragment.chat.ChatTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.command.AgentCommands;
import com.obnomex.slide.agentapp.fragment.MainTabFragment;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatConversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.BackendStandIn;

/**
 * A group made on the contacts tab is stored and its conversation opens; its info, opened from that
 * conversation, lists the members and a member is removed; reopened from the chat tab, the group is deleted. A group
 * made by another agent is listed, and its conversation titled, under its name.
 */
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

        // the contacts tab makes the group, keeps it as a group chat and opens its conversation over the tabs
        child(tab(activity, ContactTabFragment.class, 3), ContactsFragment.class);
        AgentCommands.createGroup(activity, "Field team", "1002", "", "");
        assertTrue(await(() -> firstGroup(activity) != null));
        ChatConversation group = firstGroup(activity);
        assertEquals("Field team", group.getName());

        // the group info opens from that conversation, lists both members; the creator removes the other one
        GroupInfoFragment info = openGroupInfo(activity);
        ListView members = info.getView().findViewById(R.id.lvMember);
        assertTrue(await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2));
        assertEquals(activity.getString(R.string.delete_group),
                ((Button) info.getView().findViewById(R.id.btnDelete)).getText().toString());
        tapItem(members, 1);
        confirm();
        assertTrue(await(() -> members.getAdapter().getCount() == 1));

        // back on the tabs, the chat tab reopens the conversation; its info deletes the group, and the tabs show again
        activity.onBackPressed();
        activity.onBackPressed();
        tapListRow(tab(activity, ChatListFragment.class, 2), R.id.lvChat, "Field team");
        tap(openGroupInfo(activity).getView().findViewById(R.id.btnDelete));
        confirm();
        assertTrue(await(() -> activity.getChatManager().loadChat(group.getId()) == null));
        screen(activity, MainTabFragment.class);
        assertEquals(List.of(), listRows(tab(activity, ChatListFragment.class, 2), R.id.lvChat));

        // the other agent's group comes by its first message, on the chat list on screen
        chat.connectFriend().sendText("{\"cmd\":\"create_group\",\"token\":\"1002\",\"group_name\":\"Market day\","
                + "\"participants\":\"1001\"}", true).join();
        tapListRow(tab(activity, ChatListFragment.class, 2), R.id.lvChat, "Market day");
        Toolbar toolbar = screen(activity, ChatConversationFragment.class).getView().findViewById(R.id.toolbar);
        assertEquals("Market day", toolbar.getTitle().toString());
    }

    /**
     * The creator removes one member, and while that removal is still on its way taps another one: the list shown
     * when that one is confirmed is the reloaded one, and the member tapped is the one removed.
     */
    @Test
    public void removingAMemberWhileAnEarlierRemovalReloadsTheList() throws Exception {
        chat = new ChatTesting();
        SuperMainActivity activity = chat.activity;
        child(tab(activity, ContactTabFragment.class, 3), ContactsFragment.class);
        AgentCommands.createGroup(activity, "Field team", "1002,1003", "", "");
        assertTrue(await(() -> firstGroup(activity) != null));
        GroupInfoFragment info = openGroupInfo(activity);
        ListView members = info.getView().findViewById(R.id.lvMember);
        assertTrue(await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3));

        synchronized (BackendStandIn.store()) { // the stand-in answers the first removal only once the second is asked
            tapItem(members, 1);
            confirm();
            tapItem(members, 2);
        }
        assertTrue(await(() -> members.getAdapter().getCount() == 2));
        confirm();
        assertTrue(await(() -> members.getAdapter().getCount() == 1));
        String groups = BackendStandIn.table("groups");
        assertTrue(groups, groups.contains("\"members\":[\"1001\"]"));
    }

    /** From the conversation on screen, its toolbar's group info item. */
    private static GroupInfoFragment openGroupInfo(SuperMainActivity activity) {
        Toolbar toolbar = screen(activity, ChatConversationFragment.class).getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        return screen(activity, GroupInfoFragment.class);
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
            tap(((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        } else {
            tap(((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        }
    }
}
