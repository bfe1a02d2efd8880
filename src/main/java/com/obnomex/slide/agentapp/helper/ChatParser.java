/*
 * Turns server JSON replies into chat entities: a single message, a message history list, a user
 * profile and a chat contact. A field that is absent or JSON null becomes an empty string instead
 * of failing. For messages, created_at is parsed as a GMT "yyyy-MM-dd HH:mm:ss" timestamp and
 * passed through AppUtils.formatDate with the same pattern. The methods report failure in
 * different ways: parseMessage and parseContact return null, parseMessageList drops the bad item
 * or returns an empty list, and parseUser returns a Contact holding whatever was read before the
 * failure.
 */
package com.obnomex.slide.agentapp.helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatContact;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatMessage;
import com.obnomex.slide.agentapp.fragment.chat.greendao.Contact;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatParser {
    /**
     * Parse a message received from the server.
     *
     * @param jsonString a {@link String} representing a JSON data.
     * @param userId     an {@link String} representing the owner of this chat.
     * @param sent       a Boolean value determines whether the message sent or received.
     * @return a {@link ChatMessage} object.
     */
    public static ChatMessage parseMessage(String jsonString, String userId, boolean sent) {
        // Stays null if the JSON has no "res" object or any later step throws; the stack trace is
        // printed and nothing is rethrown.
        ChatMessage message = null;
        try {
            JSONObject nestedJson = new JSONObject(jsonString);
            // The message fields sit inside the "res" object, not at the top level of the reply.
            JSONObject resultJson = nestedJson.getJSONObject("res");

            String text = "";
            if (!resultJson.isNull("message"))
                text = resultJson.getString("message");

            String from = "";
            if (!resultJson.isNull("from"))
                from = resultJson.getString("from");

            String to = "";
            if (!resultJson.isNull("to"))
                to = resultJson.getString("to");

            String channel = "";
            if (!resultJson.isNull("channel"))
                channel = resultJson.getString("channel");

            String channelId = "";
            if (!resultJson.isNull("channel_id"))
                channelId = resultJson.getString("channel_id");

            // created_at has no usable default: when it is missing, sdf.parse("") throws and the
            // method returns null.
            String sentDate = "";
            if (!resultJson.isNull("created_at")) {
                sentDate = resultJson.getString("created_at");
            }

            String options = "";
            if (!resultJson.isNull("option")) {
                options = resultJson.getString("option");
            }

            String tag = "";
            if (!resultJson.isNull("tag"))
                tag = resultJson.getString("tag");

            // The timestamp is read as GMT before AppUtils.formatDate writes it back in the same
            // pattern.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date dateTime = sdf.parse(sentDate);
            String createdAt = AppUtils.formatDate(dateTime, "yyyy-MM-dd HH:mm:ss");

            // The message-type slot is left empty here; parseMessageList fills it from
            // message_type.
            message = new ChatMessage(null,
                    userId, text, createdAt, from, to,
                    channelId, channel, "", tag, "",
                    sent, options, 0L);
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return message;
    }

    /**
     * Parse a message history list received from the server.
     *
     * @param jsonString a {@link String} representing a JSON data.
     * @param userId     an {@link String} representing the owner of this chat.
     * @param sent       a Boolean value determines whether the message sent or received.
     * @return a {@link List} containing {@link ChatMessage} objects.
     */
    public static List<ChatMessage> parseMessageList(String jsonString, String userId, boolean sent) {
        ChatMessage message;
        // Created before any parsing, so every failure path still returns a non-null list.
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        try {
            JSONObject nestedJson = new JSONObject(jsonString);
            // Any failing item is skipped and logged, and the remaining items are still parsed.
            // Invalid JSON gives an empty list.
            JSONArray resultJson = nestedJson.getJSONArray("res");

            // Items keep the server's order. A failed item leaves no placeholder, so positions in
            // the result can differ from positions in "res".
            for (int i = 0; i < resultJson.length(); i++) {
                try {
                JSONObject object = resultJson.getJSONObject(i);
                // Only the history list reads message_type; single messages have no such field.
                String type = "";
                if (!object.isNull("message_type"))
                    type = object.getString("message_type");
                String text = "";
                if (!object.isNull("message"))
                    text = object.getString("message");
                String from = "";
                if (!object.isNull("from"))
                    from = object.getString("from");
                String to = "";
                if (!object.isNull("to"))
                    to = object.getString("to");
                String channel = "";
                if (!object.isNull("channel"))
                    channel = object.getString("channel");
                String channelId = "";
                if (!object.isNull("channel_id"))
                    channelId = object.getString("channel_id");
                String sentDate = "";
                if (!object.isNull("created_at"))
                    sentDate = object.getString("created_at");

                String options = "";
                if (!object.isNull("option")) {
                    options = object.getString("option");
                }

                String tag = "";
                if (!object.isNull("tag"))
                    tag = object.getString("tag");

                // A new formatter is set to GMT for each item, matching parseMessage.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                // An empty or malformed created_at throws here, so this item is skipped.
                Date dateTime = sdf.parse(sentDate);
                String createdAt = AppUtils.formatDate(dateTime, "yyyy-MM-dd HH:mm:ss");

                // Same argument order as parseMessage, except that the message type fills the slot
                // that is empty there.
                message = new ChatMessage(null,
                        userId, text, createdAt, from, to, channelId,
                        channel, type, tag, "", sent, options, 0L);
                messages.add(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
        }
        return messages;
    }


    public static Contact parseUser(JSONObject jsonObject, String userId) {
        // Every field starts as an empty string so the Contact can still be built if reading stops
        // partway.
        String userTelegramId = "";
        String name = "";
        String fullName = "";
        String avatar = "";
        String dob = "";
        String gender = "";
        String dialingCode = "";
        String mobileNumber = "";
        String email = "";
        String homeAddress = "";
        String postalCode = "";
        String city = "";
        String province = "";
        String country = "";

        try {
            if (!jsonObject.isNull("id")) {
                userTelegramId = jsonObject.getString("id");
            }

            if (!jsonObject.isNull("name")) {
                name = jsonObject.getString("name");
            }

            if (!jsonObject.isNull("full_name")) {
                fullName = jsonObject.getString("full_name");
            }

            if (!jsonObject.isNull("avatar")) {
                avatar = jsonObject.getString("avatar");
            }

            if (!jsonObject.isNull("dob")) {
                dob = jsonObject.getString("dob");
            }

            if (!jsonObject.isNull("gender")) {
                gender = jsonObject.getString("gender");
            }

            if (!jsonObject.isNull("dialing_code")) {
                dialingCode = jsonObject.getString("dialing_code");
            }

            if (!jsonObject.isNull("mobile_number")) {
                mobileNumber = jsonObject.getString("mobile_number");
            }

            // JSON keys are case-sensitive, so only a key spelled exactly "Email" fills this
            // field.
            if (!jsonObject.isNull("Email")) {
                email = jsonObject.getString("Email");
            }

            if (!jsonObject.isNull("home_address")) {
                homeAddress = jsonObject.getString("home_address");
            }

            if (!jsonObject.isNull("postal_code")) {
                postalCode = jsonObject.getString("postal_code");
            }

            if (!jsonObject.isNull("city")) {
                city = jsonObject.getString("city");
            }

            if (!jsonObject.isNull("province")) {
                province = jsonObject.getString("province");
            }

            if (!jsonObject.isNull("country")) {
                country = jsonObject.getString("country");
            }

        } catch (Exception ex) {
            // Do nothing
        }

        // Always returns a Contact, never null: after an exception, fields read before it keep
        // their values and the rest stay empty.
        return new Contact(null, userId, userTelegramId, name,
                fullName, dob, gender, avatar, dialingCode, mobileNumber,
                email, homeAddress, postalCode, city, province, country);
    }


    public static ChatContact parseContact(JSONObject jsonObject, String userId) {
        // Returned as null if any read below throws.
        ChatContact contact = null;
        try {
            String from = "";
            if (!jsonObject.isNull("from"))
                from = jsonObject.getString("from");
            String to = "";
            if (!jsonObject.isNull("to"))
                to = jsonObject.getString("to");
            String avatar = "";
            if (!jsonObject.isNull("avatar"))
                avatar = jsonObject.getString("avatar");
            String name = "";
            if (!jsonObject.isNull("name"))
                name = jsonObject.getString("name");
            String contactName = "";
            if (!jsonObject.isNull("contact_name"))
                contactName = jsonObject.getString("contact_name");
            String remark = "";
            if (!jsonObject.isNull("remark"))
                remark = jsonObject.getString("remark");
            // True only when is_contact reads as the string "1"; "0", any other value or a missing
            // key give false.
            boolean isChatContact = false;
            if (!jsonObject.isNull("is_contact"))
                isChatContact = jsonObject.getString("is_contact").equals("1");
            String mobileNumber = "";
            if (!jsonObject.isNull("mobile_number"))
                mobileNumber = jsonObject.getString("mobile_number");
            String status = "";
            if (!jsonObject.isNull("status"))
                status = jsonObject.getString("status");

            contact = new ChatContact(null, userId, from, to, avatar,
                    name, contactName, remark, isChatContact, mobileNumber, status);
        } catch (Exception ex) {
            // Do nothing
        }
        return contact;
    }
}
