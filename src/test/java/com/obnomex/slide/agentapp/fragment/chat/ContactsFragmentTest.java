package com.obnomex.slide.agentapp.fragment.chat;

import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.fragment.chat.ChatTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatContact;
import com.obnomex.slide.agentapp.fragment.chat.greendao.Contact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.http.WebSocket;
import java.util.List;

/** Add a friend (look-up, then request), see it in the new friends, and as a contact once accepted. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
    private ChatTesting chat;

    @After
    public void stop() {
        if (chat != null) chat.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addFriendUntilContact() throws Exception {
        chat = new ChatTesting();
        SuperMainActivity activity = chat.activity;
        WebSocket friend = chat.connectFriend();
        List<String> friendHeard = chat.friendHeard;

        // look the friend up by e-mail and ask
        AddFriendFragment addFriend = new AddFriendFragment();
        activity.pushFragment(addFriend);
        assertTrue(await(addFriend::isResumed));
        ((EditText) addFriend.getView().findViewById(R.id.etUserID)).setText("agent2@example.com");
        tap(addFriend.getView().findViewById(R.id.btnSearch));
        View user = addFriend.getView().findViewById(R.id.rlUser);
        assertTrue(await(() -> user.getVisibility() == View.VISIBLE));
        assertEquals("Second Agent", ((TextView) addFriend.getView().findViewById(R.id.tvName)).getText().toString());
        tap(addFriend.getView().findViewById(R.id.btnAdd));
        // the stand-in took the request (8014): the screen says so, counts it and goes back; the count lasts only
        // until the contacts screen shows again and takes it, which the screen stack may do within the same idle
        assertTrue(await(() -> activity.getString(R.string.add_friend_success).equals(ShadowToast.getTextOfLatestToast())));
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
}
