/*
 * STAND-IN for the app's back end (not the real server): the chat websocket that AgentChatService
 * connects to (ws://127.0.0.1:PORT/chat), with just enough RFC 6455 framing for text frames.
 *
 * Client -> server: the "content" that command/AgentCommands sends, a JSON object naming its
 * command in "cmd" (also read: "action", "command"; fields may sit in a "req" object beside it, as
 * AppUtils' builders make them; a frame without "cmd" is read by its fields, see inferCommand)
 * with the signed-in agent's access "token":
 *   message            {cmd, token, from, to|receipt, message, message_type, reply_to, images, video, audio}
 *                      (to = a friend's user id, or a group's id for a group chat)
 *   create_group       {cmd, token, group_name, participants (ids, comma list or array), group_description, group_profile}
 *   friend_send_request  {cmd, token, to (user id), message}
 *   friend_send_response {cmd, token, from, request_id (request id or requester's user id), approve "1"/"0"}
 *   get_group_info / quit_group / delete_group {cmd, token, group_id}
 *   edit_group         {cmd, token, group_id, group_name, group_description, group_profile}
 *   remove_group_user  {cmd, token, group_id, user_id (the member removed)}
 *   reconnect / offline_message {cmd, token}
 * Server -> client: {"cmd": "<cmd>_res", "code": N, "msg": "...", "res": {...}}; a relayed message
 * is {"cmd":"message","code":8000,"msg":"","res":{message, from, to, channel ("1" single, "2" group),
 * channel_id, created_at (GMT yyyy-MM-dd HH:mm:ss), option ({name, avatar} of the sender, as text),
 * tag ("" chat, "1" friend request, "2" request accepted), message_type, reply_to, images, video, audio}}.
 * Messages for a user who is not connected wait and are sent as offline_message_res (res = array).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubs.server.BackendStandIn.o;
import static stubs.server.Store.str;

/** Stand-in for the app's back end: the chat websocket. */
final class ChatStandIn {

    /** One websocket connection and the user it speaks for once known. */
    final class Conn {
        final Socket socket;
        final OutputStream out;
        volatile String userId;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(JsonObject frame) {
            try {
                writeFrame(out, 0x1, BackendStandIn.GSON.toJson(frame).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private final Store store;
    private ServerSocket server;
    final List<Conn> conns = new CopyOnWriteArrayList<>();
    /** Frames waiting for users who were not connected. */
    final Map<String, List<JsonObject>> offline = new LinkedHashMap<>();

    ChatStandIn(Store store) {
        this.store = store;
    }

    int port() {
        return server.getLocalPort();
    }

    void start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> serve(s), "chat-stand-in-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "chat-stand-in");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Conn c : conns) c.close();
    }

    // ------------------------------------------------------------- websocket plumbing

    private void serve(Socket s) {
        Conn conn = null;
        try {
            InputStream in = s.getInputStream();
            String request = readHead(in);
            String key = null, path = "", auth = "";
            for (String line : request.split("\r\n")) {
                if (path.isEmpty() && line.startsWith("GET ")) path = line.split(" ")[1];
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Authorization")) {
                    auth = line.substring(colon + 1).trim().replaceFirst("(?i)^bearer\\s+", "");
                }
            }
            if (key == null) {
                s.getOutputStream().write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                s.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            s.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().flush();
            conn = new Conn(s);
            conns.add(conn);
            // the user is known from ?token= on the URL or an Authorization header, else from the
            // token in the first frame
            int q = path.indexOf("token=");
            String tok = q >= 0 ? path.substring(q + 6).split("&")[0] : auth;
            if (!tok.isEmpty()) {
                synchronized (store) {
                    identify(conn, tok);
                }
            }
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.read();
                if (b0 < 0) break;
                int b1 = in.read();
                if (b1 < 0) break;
                boolean fin = (b0 & 0x80) != 0;
                int opcode = b0 & 0x0F;
                long len = b1 & 0x7F;
                if (len == 126) len = (in.read() << 8) | in.read();
                else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) len = (len << 8) | in.read();
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) readFully(in, mask);
                byte[] payload = new byte[(int) len];
                readFully(in, payload);
                if ((b1 & 0x80) != 0) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                if (opcode == 0x8) {
                    synchronized (conn) {
                        writeFrame(conn.out, 0x8, payload);
                    }
                    break;
                } else if (opcode == 0x9) {
                    synchronized (conn) {
                        writeFrame(conn.out, 0xA, payload);
                    }
                } else if (opcode == 0x1 || opcode == 0x0) {
                    message.write(payload);
                    if (fin) {
                        String text = message.toString(StandardCharsets.UTF_8.name());
                        message.reset();
                        synchronized (store) {
                            onText(conn, text);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // connection dropped
        } finally {
            if (conn != null) conn.close();
            else try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int state = 0;
        while (state < 4) {
            int c = in.read();
            if (c < 0) break;
            b.write(c);
            state = (c == '\r' && (state == 0 || state == 2)) || (c == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
        }
        return b.toString(StandardCharsets.ISO_8859_1.name());
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) throw new IOException("closed");
            off += n;
        }
    }

    static void writeFrame(OutputStream out, int opcode, byte[] data) throws IOException {
        out.write(0x80 | opcode);
        if (data.length < 126) {
            out.write(data.length);
        } else if (data.length < 65536) {
            out.write(126);
            out.write(data.length >>> 8);
            out.write(data.length & 0xFF);
        } else {
            out.write(127);
            for (int i = 7; i >= 0; i--) out.write((int) ((long) data.length >>> (8 * i)) & 0xFF);
        }
        out.write(data);
        out.flush();
    }

    // ------------------------------------------------------------- commands

    private static String f(JsonObject c, String... names) {
        for (String n : names) {
            String v = str(c, n);
            if (!v.isEmpty()) return v;
        }
        return "";
    }

    private void identify(Conn conn, String token) {
        String uid = store.tokens.get(token);
        if (uid == null && store.find("agents", "id", token) != null) uid = token;
        if (uid != null && !uid.equals(conn.userId)) {
            conn.userId = uid;
            List<JsonObject> waiting = offline.remove(uid);
            if (waiting != null && !waiting.isEmpty()) {
                JsonArray res = new JsonArray();
                for (JsonObject w : waiting) res.add(w.get("res"));
                conn.send(reply("offline_message_res", 8000, "", res));
            }
        }
    }

    void onText(Conn conn, String text) {
        JsonObject c;
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) return;
            c = e.getAsJsonObject();
        } catch (RuntimeException notJson) {
            conn.send(reply("error", 8999, "The frame is not JSON.", new JsonObject()));
            return;
        }
        // AppUtils' builders wrap the fields as {"req": {...}}; the command is "cmd" next to it (or in it)
        if (c.has("req") && c.get("req").isJsonObject()) {
            JsonObject inner = c.getAsJsonObject("req");
            for (Map.Entry<String, JsonElement> e : inner.entrySet()) if (!c.has(e.getKey())) c.add(e.getKey(), e.getValue());
        }
        String cmd = f(c, "cmd", "action", "command");
        if (cmd.isEmpty()) cmd = inferCommand(c);
        String token = f(c, "token", "user_token", "access_token");
        if (!token.isEmpty()) identify(conn, token);
        if (conn.userId == null && !f(c, "from", "password").isEmpty()) identify(conn, f(c, "from", "password"));
        if (conn.userId == null) {
            conn.send(reply(cmd + "_res", 8001, "Not signed in.", new JsonObject()));
            return;
        }
        JsonObject me = store.find("agents", "id", conn.userId);
        switch (cmd) {
            case "message":
                sendMessage(conn, me, c);
                break;
            case "create_group":
                createGroup(conn, me, c);
                break;
            case "friend_send_request":
                friendRequest(conn, me, c);
                break;
            case "friend_send_response":
                friendResponse(conn, me, c);
                break;
            case "get_group_info": {
                JsonObject g = group(c);
                if (g == null) conn.send(reply("get_group_info_res", 8043, "Group not found.", new JsonObject()));
                else conn.send(reply("get_group_info_res", 8042, "Success", groupInfo(g)));
                break;
            }
            case "edit_group": {
                JsonObject g = group(c);
                if (g == null) conn.send(reply("edit_group_res", 8057, "Group not found.", new JsonObject()));
                else if (!str(g, "created_by").equals(conn.userId)) conn.send(reply("edit_group_res", 8057, "Only the group's creator can edit it.", new JsonObject()));
                else {
                    if (!f(c, "name", "group_name").isEmpty()) g.addProperty("name", f(c, "name", "group_name"));
                    if (!f(c, "description", "group_description").isEmpty()) g.addProperty("description", f(c, "description", "group_description"));
                    if (!f(c, "avatar", "profile", "group_profile").isEmpty()) g.addProperty("avatar", f(c, "avatar", "profile", "group_profile"));
                    conn.send(reply("edit_group_res", 8056, "The group has been updated.", groupInfo(g)));
                }
                break;
            }
            case "remove_group_user": {
                JsonObject g = group(c);
                String user = f(c, "user", "removed_user", "removed_user_token", "user_id", "member");
                if (g == null) conn.send(reply("remove_group_user_res", 8053, "Group not found.", new JsonObject()));
                else if (!str(g, "created_by").equals(conn.userId)) conn.send(reply("remove_group_user_res", 8053, "Only the group's creator can remove members.", new JsonObject()));
                else if (!removeMember(g, user)) conn.send(reply("remove_group_user_res", 8053, "Not a member of the group.", new JsonObject()));
                else conn.send(reply("remove_group_user_res", 8052, "The member has been removed.", groupInfo(g)));
                break;
            }
            case "quit_group": {
                JsonObject g = group(c);
                if (g == null || !removeMember(g, conn.userId)) conn.send(reply("quit_group_res", 8049, "Not a member of the group.", new JsonObject()));
                else conn.send(reply("quit_group_res", 8048, "You have left the group.", o("group_id", str(g, "id"))));
                break;
            }
            case "delete_group": {
                JsonObject g = group(c);
                if (g == null) conn.send(reply("delete_group_res", 8047, "Group not found.", new JsonObject()));
                else if (!str(g, "created_by").equals(conn.userId)) conn.send(reply("delete_group_res", 8047, "Only the group's creator can delete it.", new JsonObject()));
                else {
                    store.table("groups").remove(g);
                    conn.send(reply("delete_group_res", 8046, "The group has been deleted.", o("group_id", str(g, "id"))));
                }
                break;
            }
            case "reconnect":
            case "offline_message":
            case "connect": {
                List<JsonObject> waiting = offline.remove(conn.userId);
                JsonArray res = new JsonArray();
                if (waiting != null) for (JsonObject w : waiting) res.add(w.get("res"));
                conn.send(reply(cmd.equals("offline_message") ? "offline_message_res" : cmd + "_res", 8000, "Connected.", res));
                break;
            }
            default:
                conn.send(reply(cmd + "_res", 8999, "Unknown command: " + cmd, new JsonObject()));
        }
    }

    /**
     * A frame without "cmd" is read by its fields, as AppUtils' builders make them. Three commands
     * carry the same fields (get_group_info, quit_group, delete_group: token + group_id); without a
     * "cmd" such a frame is taken as get_group_info.
     */
    static String inferCommand(JsonObject c) {
        if (c.has("participants")) return "create_group";
        if (c.has("request_id") || c.has("approve")) return "friend_send_response";
        if (c.has("group_id") || c.has("group")) {
            if (c.has("user_id")) return "remove_group_user";
            if (c.has("group_name") || c.has("group_description") || c.has("group_profile")) return "edit_group";
            return "get_group_info";
        }
        if (c.has("message_type") || c.has("reply_to") || c.has("from")) return "message";
        if (c.has("to")) return "friend_send_request";
        return "reconnect";
    }

    static JsonObject reply(String cmd, int code, String msg, JsonElement res) {
        JsonObject o = new JsonObject();
        o.addProperty("cmd", cmd);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("res", res);
        return o;
    }

    /** Sends to every connection of the user, or keeps it until the user connects. */
    void deliver(String userId, JsonObject frame) {
        boolean sent = false;
        for (Conn c : conns) {
            if (userId.equals(c.userId)) {
                c.send(frame);
                sent = true;
            }
        }
        if (!sent) offline.computeIfAbsent(userId, k -> new ArrayList<>()).add(frame);
    }

    private JsonObject chatMessage(JsonObject me, String to, String channel, String channelId, String text, String tag, JsonObject c) {
        JsonObject option = o("name", str(me, "name"), "avatar", avatarOf(me));
        JsonObject res = o("id", store.newId(), "message", text, "from", str(me, "id"), "to", to,
                "channel", channel, "channel_id", channelId, "created_at", Store.now(),
                "option", option.toString(), "tag", tag, "message_type", c == null ? "" : f(c, "message_type", "type"),
                "reply_to", c == null ? "" : f(c, "reply_to", "replyTo"), "images", c == null ? "" : f(c, "images"),
                "video", c == null ? "" : f(c, "video"), "audio", c == null ? "" : f(c, "audio"));
        return reply("message", 8000, "", res);
    }

    private static String avatarOf(JsonObject user) {
        JsonElement p = user == null ? null : user.get("profile_image_url");
        if (p != null && p.isJsonObject() && p.getAsJsonObject().get("url") != null) {
            JsonElement u = p.getAsJsonObject().get("url");
            if (u.isJsonObject()) return str(u.getAsJsonObject(), "s");
            if (u.isJsonPrimitive()) return u.getAsString();
        }
        return "";
    }

    private void sendMessage(Conn conn, JsonObject me, JsonObject c) {
        String to = f(c, "to", "receipt", "recipient", "receiver", "channel_id");
        String text = f(c, "message", "msg", "text");
        JsonObject g = store.find("groups", "id", to);
        if (g != null) {
            if (!isMember(g, conn.userId)) {
                conn.send(reply("message_res", 8031, "Not a member of the group.", new JsonObject()));
                return;
            }
            JsonObject frame = chatMessage(me, to, "2", to, text, "", c);
            for (JsonElement m : g.getAsJsonArray("members")) {
                if (!m.getAsString().equals(conn.userId)) deliver(m.getAsString(), frame);
            }
            conn.send(reply("message_res", 8030, "Sent.", frame.get("res")));
            return;
        }
        if (store.find("agents", "id", to) == null) {
            conn.send(reply("message_res", 8031, "Unknown recipient.", new JsonObject()));
            return;
        }
        JsonObject frame = chatMessage(me, to, "1", channelOf(conn.userId, to), text, "", c);
        deliver(to, frame);
        conn.send(reply("message_res", 8030, "Sent.", frame.get("res")));
    }

    static String channelOf(String a, String b) {
        return a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a;
    }

    private void createGroup(Conn conn, JsonObject me, JsonObject c) {
        JsonArray members = new JsonArray();
        members.add(conn.userId);
        JsonElement p = c.get("participants");
        if (p == null) p = c.get("members");
        List<String> ids = new ArrayList<>();
        if (p != null && p.isJsonArray()) for (JsonElement e : p.getAsJsonArray()) ids.add(e.getAsString());
        else if (p != null && p.isJsonPrimitive()) {
            String raw = p.getAsString().trim();
            if (raw.startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(raw).getAsJsonArray()) ids.add(e.getAsString());
            } else {
                for (String id : raw.split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
            }
        }
        for (String id : ids) if (store.find("agents", "id", id) != null && !id.equals(conn.userId)) members.add(id);
        String name = f(c, "name", "group_name");
        if (name.isEmpty()) {
            conn.send(reply("create_group_res", 8041, "The group needs a name.", new JsonObject()));
            return;
        }
        JsonObject g = store.insert("groups", o("name", name, "description", f(c, "description", "group_description"),
                "avatar", f(c, "avatar", "profile_picture", "group_profile"), "created_by", conn.userId, "members", members));
        conn.send(reply("create_group_res", 8040, "The group has been created.", groupInfo(g)));
        JsonObject notice = chatMessage(me, str(g, "id"), "2", str(g, "id"), str(me, "name") + " created the group " + name, "", null);
        for (JsonElement m : members) if (!m.getAsString().equals(conn.userId)) deliver(m.getAsString(), notice);
    }

    private JsonObject group(JsonObject c) {
        return store.find("groups", "id", f(c, "group", "group_id", "group_token", "channel_id"));
    }

    private static boolean isMember(JsonObject g, String userId) {
        for (JsonElement m : g.getAsJsonArray("members")) if (m.getAsString().equals(userId)) return true;
        return false;
    }

    private static boolean removeMember(JsonObject g, String userId) {
        JsonArray members = g.getAsJsonArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getAsString().equals(userId)) {
                members.remove(i);
                return true;
            }
        }
        return false;
    }

    private JsonObject groupInfo(JsonObject g) {
        JsonArray members = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("members")) {
            JsonObject a = store.find("agents", "id", m.getAsString());
            if (a != null) members.add(ChatRoutes.chatUser(a, null));
        }
        return o("id", str(g, "id"), "name", str(g, "name"), "description", str(g, "description"),
                "avatar", str(g, "avatar"), "created_by", str(g, "created_by"), "created_at", str(g, "created_at"),
                "members", members);
    }

    /** Another user (by id) sends a chat message to a user, as if from their own app. */
    void messageFrom(String fromId, String toId, String text) {
        JsonObject me = store.find("agents", "id", fromId);
        if (me == null) throw new IllegalArgumentException("no chat user " + fromId);
        deliver(toId, chatMessage(me, toId, "1", channelOf(fromId, toId), text, "", null));
    }

    /** Another user (by id) asks a user to be friends, as if from their own app. */
    void friendRequestFrom(String fromId, String toId, String text) {
        JsonObject me = store.find("agents", "id", fromId);
        if (me == null) throw new IllegalArgumentException("no chat user " + fromId);
        store.insert("friend_requests", o("from", fromId, "to", toId, "message", text, "status", "friends_request_pending"));
        deliver(toId, chatMessage(me, toId, "1", channelOf(fromId, toId), text, "1", null));
    }

    private void friendRequest(Conn conn, JsonObject me, JsonObject c) {
        String to = f(c, "receiver", "receiver_token", "to", "user_id_to", "friend");
        JsonObject other = store.find("agents", "id", to);
        if (other == null || to.equals(conn.userId)) {
            conn.send(reply("friend_send_request_res", 8015, "User not found.", new JsonObject()));
            return;
        }
        String status = ChatRoutes.relationship(store, conn.userId, to);
        if (!status.isEmpty()) {
            conn.send(reply("friend_send_request_res", 8015, "A request already exists.", new JsonObject()));
            return;
        }
        JsonObject req = store.insert("friend_requests", o("from", conn.userId, "to", to,
                "message", f(c, "message", "msg"), "status", "friends_request_pending"));
        conn.send(reply("friend_send_request_res", 8014, "The friend request has been sent.", req));
        deliver(to, chatMessage(me, to, "1", channelOf(conn.userId, to), f(c, "message", "msg"), "1", null));
    }

    private void friendResponse(Conn conn, JsonObject me, JsonObject c) {
        String key = f(c, "request_id", "sender", "sender_token", "from");
        JsonObject req = null;
        for (JsonElement e : store.table("friend_requests")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "to").equals(conn.userId) && "friends_request_pending".equals(str(r, "status"))
                    && (str(r, "id").equals(key) || str(r, "from").equals(key))) req = r;
        }
        if (req == null) {
            conn.send(reply("friend_send_response_res", 8017, "Friend request not found.", new JsonObject()));
            return;
        }
        boolean approve = "1".equals(f(c, "approve", "accept", "status"));
        req.addProperty("status", approve ? "friends_request_accept" : "friends_request_reject");
        req.addProperty("updated_at", Store.now());
        conn.send(reply("friend_send_response_res", 8016, approve ? "You are now friends." : "The request was declined.", req));
        if (approve) {
            String from = str(req, "from");
            deliver(from, chatMessage(me, from, "1", channelOf(conn.userId, from), "", "2", null));
        }
    }
}
