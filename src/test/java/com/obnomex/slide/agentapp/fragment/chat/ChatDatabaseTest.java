/*
 * Robolectric tests that drive ChatDatabase directly, with no UI, against the app context
 * Robolectric provides. Each test first saves credentials for user u1 and then opens the store. It
 * writes rows through the insert methods and reads them back through the query, paging and lookup
 * methods. One test covers chats and their messages; the other covers friends and friend requests.
 */
package com.obnomex.slide.agentapp.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatContact;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatConversation;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatMessage;
import com.obnomex.slide.agentapp.fragment.chat.greendao.Contact;
import com.obnomex.slide.agentapp.helper.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A conversation kept in the chat store: its messages, friends and new friends, per signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {
    private ChatDatabase db;

    @Before
    public void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        // the store keeps rows per owner: the signed-in user's id
        SessionStore.getInstance(context).saveCredentials("token-1", "u1", "Agent One");
        // The store is opened only after the credentials are saved, so u1 is already the signed-in
        // user for every call in the test.
        db = new ChatDatabase(context);
    }

    /**
     * Builds a message for the chat with id chatId and a null id, so that the store assigns the
     * key on insert.
     */
    private ChatMessage message(String text, String time, long chatId) {
        return new ChatMessage(null, "u1", text, time, "u2", "u1", "", "1", "1", "", "", false, "", chatId);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storedConversation() {
        // insertChat returns the new row's key, and the messages below use that key to point at
        // this chat.
        long chatId = db.insertChat(new ChatConversation(null, "u1", "Ana", "", "", "", "1", "u2", "", "0"));
        // This chat's second argument is u9 instead of u1, which is why the listing below finds
        // only one chat.
        db.insertChat(new ChatConversation(null, "u9", "Other", "", "", "", "1", "u2", "", "0"));
        // The timestamps are a minute apart, so ordering by time and ordering by insertion give
        // the same result.
        db.insertMessage(message("one", "2026-01-02 03:04:05", chatId));
        db.insertMessage(message("two", "2026-01-02 03:05:05", chatId));
        db.insertMessage(message("three", "2026-01-02 03:06:05", chatId));

        // messages in the order they came; a page is newest first
        List<ChatMessage> all = db.loadMessagesByChat(chatId);
        assertEquals(3, all.size());
        assertEquals("one", all.get(0).getMessage());
        // With arguments 2 and 0, the page holds the two newest messages, three then two, and
        // leaves out one.
        List<ChatMessage> page = db.loadMessagesPage(2, 0, chatId);
        assertEquals("three", page.get(0).getMessage());
        assertEquals("two", page.get(1).getMessage());

        // only this user's chats are listed, and the single chat is found by its friend
        List<ChatConversation> chats = db.queryByTable("db_chat");
        assertEquals(1, chats.size());
        assertEquals("Ana", chats.get(0).getName());
        List<ChatConversation> byUser = db.findChatByUser("u2");
        assertEquals(chatId, (long) byUser.get(0).getId());

        ChatConversation chat = db.loadChat(chatId);
        chat.setLastMessage("three");
        // The unread count is stored as a string, not a number.
        chat.setUnreadCount("2");
        db.updateChat(chat);
        assertEquals("2", db.loadChat(chatId).getUnreadCount());
        assertEquals("three", db.loadChat(chatId).getLastMessage());

        // deleting the chat takes its messages with it
        db.deleteByKey(chatId, "db_chat");
        assertNull(db.loadChat(chatId));
        assertTrue(db.loadMessagesByChat(chatId).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void friendsAndNewFriends() {
        // The friend's id is u2 and the phone is 811, and the lookups below match on these two
        // values.
        db.insertFriend(new Contact(null, "u1", "u2", "Ana", "Ana Lima", "", "", "http://a/p.png", "62", "811",
                "", "", "", "", "", ""));
        List<Contact> byId = db.getContactsById("u2");
        assertEquals(1, byId.size());
        assertEquals("http://a/p.png", byId.get(0).getAvatarUrl());
        assertEquals(1, db.findFriendByPhone("811").size());
        assertTrue(db.getContactsById("u3").isEmpty());
        // clearFriends empties the db_friend table, as the next check confirms.
        db.clearFriends();
        assertTrue(db.queryByTable("db_friend").isEmpty());

        // A request from u2 is stored with the pending status string, and that string is read back
        // unchanged.
        db.insertNewFriend(new ChatContact(null, "u1", "u2", "u1", "", "Ana", "", "", false, "", "friends_request_pending"));
        List<ChatContact> requests = db.queryByTable("db_newfriend");
        assertEquals("u2", requests.get(0).getRequesterId());
        assertEquals("friends_request_pending", requests.get(0).getStatus());
        db.clearNewFriends();
        assertTrue(db.queryByTable("db_newfriend").isEmpty());
    }
}
