/*
 * Checks how ChatParser turns chat-server JSON into ChatMessage, Contact and ChatContact objects
 * that belong to a given owner id. The owner always comes from the caller's argument, and absent
 * or JSON-null fields become empty strings. Parse failures give null or an empty list rather than
 * an exception. The @Before and @After pair changes the JVM-wide default time zone around each
 * test, and the created_at assertions depend on that.
 */
package com.obnomex.slide.agentapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatContact;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatMessage;
import com.obnomex.slide.agentapp.fragment.chat.greendao.Contact;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TimeZone;

/** The message, history, user and contact shapes that ChatParser reads from the chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatParserTest {
    /**
     * Holds the zone that was in effect before the test, so restore can put it back; otherwise the
     * GMT setting would leak into later tests in the same JVM.
     */
    private TimeZone zone;

    @Before
    public void gmt() {
        // Server times are GMT; with the device in GMT they keep their text.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void message() throws Exception {
        // The arguments are the raw text, the owner id and the sent flag; the fields are read from
        // the "res" object.
        ChatMessage m = ChatParser.parseMessage("{\"cmd\":\"message\",\"res\":{\"message\":\"hi\",\"from\":\"u2\","
                + "\"to\":\"u1\",\"channel\":\"1\",\"channel_id\":\"c9\",\"created_at\":\"2026-01-02 03:04:05\","
                + "\"option\":{\"name\":\"Ana\"},\"tag\":\"0\"}}", "u1", false);
        // The owner is the second argument, not any field in the JSON.
        assertEquals("u1", m.getOwner());
        assertEquals("hi", m.getMessage());
        // "from" maps to the sender, "to" to the receiver and "channel" to the chat type.
        assertEquals("u2", m.getSenderId());
        assertEquals("u1", m.getReceiverId());
        assertEquals("1", m.getChatType());
        assertEquals("c9", m.getChannelId());
        assertEquals("2026-01-02 03:04:05", m.getCreatedAt());
        // The option object is kept as JSON text, so the test parses it again to read a field.
        assertEquals("Ana", new JSONObject(m.getOption()).getString("name"));
        assertEquals("0", m.getTag());
        // Without a message_type field, the type is an empty string.
        assertEquals("", m.getMessageType());
        assertFalse(m.isSent());
        // The parser leaves the id unset.
        assertNull(m.getId());

        // absent and JSON null fields read as empty strings
        ChatMessage bare = ChatParser.parseMessage("{\"res\":{\"message\":null,\"created_at\":\"2026-01-02 03:04:05\"}}", "u1", true);
        assertEquals("", bare.getMessage());
        assertEquals("", bare.getSenderId());
        assertEquals("", bare.getOption());
        // The sent flag comes straight from the third argument.
        assertTrue(bare.isSent());

        // no "res", no time, or no JSON at all: no message
        assertNull(ChatParser.parseMessage("{\"message\":\"hi\"}", "u1", false));
        // A "res" object without created_at is rejected even when it has a message.
        assertNull(ChatParser.parseMessage("{\"res\":{\"message\":\"hi\"}}", "u1", false));
        assertNull(ChatParser.parseMessage("not json", "u1", false));
    }

    @Test
    public void messageList() {
        // The "res" array holds objects shaped like parseMessage's "res"; each one becomes a
        // ChatMessage for the same owner and sent flag.
        List<ChatMessage> list = ChatParser.parseMessageList("{\"res\":["
                + "{\"message\":\"a\",\"message_type\":\"1\",\"from\":\"u2\",\"created_at\":\"2026-01-02 03:04:05\"},"
                + "{\"message\":\"b\",\"message_type\":\"8\",\"from\":\"u3\",\"created_at\":\"2026-01-02 03:05:00\"},"
                + "{\"message\":\"c\"},"
                + "{\"message\":\"d\",\"created_at\":\"2026-01-02 03:06:00\"}]}", "u1", false);
        // the item without a time is skipped; the ones before and after it are kept
        assertEquals(3, list.size());
        assertEquals("a", list.get(0).getMessage());
        // message_type is kept as its string value.
        assertEquals("1", list.get(0).getMessageType());
        assertEquals("8", list.get(1).getMessageType());
        assertEquals("u3", list.get(1).getSenderId());
        assertEquals("d", list.get(2).getMessage());

        // A "res" that is an object rather than an array, or text that is not JSON, gives an empty
        // list instead of throwing.
        assertTrue(ChatParser.parseMessageList("{\"res\":{}}", "u1", false).isEmpty());
        assertTrue(ChatParser.parseMessageList("oops", "u1", false).isEmpty());
    }

    @Test
    public void user() throws Exception {
        // id maps to the user id, avatar to the avatar URL and mobile_number to the phone.
        Contact c = ChatParser.parseUser(new JSONObject("{\"id\":\"u2\",\"name\":\"Ana\",\"full_name\":\"Ana Lima\","
                + "\"avatar\":\"http://a/p.png\",\"dob\":\"2000-01-01\",\"gender\":\"F\",\"dialing_code\":\"62\","
                + "\"mobile_number\":\"811\",\"Email\":\"ana@x.id\",\"email\":\"other@x.id\",\"city\":\"Bandung\","
                + "\"country\":\"ID\"}"), "u1");
        assertEquals("u1", c.getOwner());
        assertEquals("u2", c.getUserId());
        assertEquals("Ana", c.getName());
        assertEquals("Ana Lima", c.getFullName());
        assertEquals("http://a/p.png", c.getAvatarUrl());
        assertEquals("2000-01-01", c.getDob());
        assertEquals("F", c.getGender());
        assertEquals("62", c.getDialingCode());
        assertEquals("811", c.getPhone());
        // With both "Email" and "email" present, the capitalised key supplies the email.
        assertEquals("ana@x.id", c.getEmail());
        assertEquals("Bandung", c.getCity());
        // A missing province becomes an empty string.
        assertEquals("", c.getProvince());
        assertEquals("ID", c.getCountry());

        // never null: a null object gives a contact of empty strings
        Contact empty = ChatParser.parseUser(null, "u1");
        assertNotNull(empty);
        assertEquals("", empty.getUserId());
        assertEquals("", empty.getName());
    }

    @Test
    public void contact() throws Exception {
        // "from" is the requester and "to" is the user id.
        ChatContact request = ChatParser.parseContact(new JSONObject("{\"from\":\"u2\",\"to\":\"u1\",\"name\":\"Ana\","
                + "\"avatar\":null,\"contact_name\":\"Ana L\",\"remark\":\"hello\",\"is_contact\":\"0\","
                + "\"status\":\"friends_request_pending\"}"), "u1");
        assertEquals("u1", request.getOwner());
        assertEquals("u2", request.getRequesterId());
        assertEquals("u1", request.getUserId());
        assertEquals("Ana", request.getName());
        // A JSON-null avatar becomes an empty string, not the text "null".
        assertEquals("", request.getAvatar());
        assertEquals("Ana L", request.getContactName());
        assertEquals("hello", request.getRemark());
        // is_contact "0" reads as false, and "1" in the next case as true.
        assertFalse(request.isPhoneContact());
        assertEquals("friends_request_pending", request.getStatus());

        ChatContact phone = ChatParser.parseContact(new JSONObject("{\"to\":\"u5\",\"is_contact\":\"1\",\"mobile_number\":\"812\"}"), "u1");
        assertTrue(phone.isPhoneContact());
        assertEquals("812", phone.getPhone());
        // A missing status is empty, and a missing "from" does not stop parsing.
        assertEquals("", phone.getStatus());

        // A null object gives null here, unlike parseUser.
        assertNull(ChatParser.parseContact(null, "u1"));
    }
}
