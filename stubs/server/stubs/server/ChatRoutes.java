/*
 * STAND-IN for the app's back end (not the real server): the chat calls made over HTTP — the new
 * friends list (3312) and the friend lookup (3300). The websocket itself is ChatStandIn.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.BackendStandIn.env;
import static stubs.server.BackendStandIn.err;
import static stubs.server.BackendStandIn.o;
import static stubs.server.BackendStandIn.route;
import static stubs.server.Store.str;

/** Stand-in for the app's back end: chat lookups over HTTP. */
final class ChatRoutes {

    private ChatRoutes() {
    }

    /** A user as ChatParser.parseUser reads it (note "Email"), with the relationship to me. */
    static JsonObject chatUser(JsonObject a, String relationship) {
        JsonObject addr = a.has("host_address") && a.get("host_address").isJsonObject() ? a.getAsJsonObject("host_address") : new JsonObject();
        String avatar = "";
        JsonElement p = a.get("profile_image_url");
        if (p != null && p.isJsonObject() && p.getAsJsonObject().get("url") != null && p.getAsJsonObject().get("url").isJsonObject()) {
            avatar = str(p.getAsJsonObject().getAsJsonObject("url"), "s");
        }
        JsonObject u = o("id", str(a, "id"), "user_id", str(a, "id"), "name", str(a, "name"), "full_name", str(a, "full_name"),
                "avatar", avatar, "dob", str(a, "dob"), "gender", str(a, "gender"), "dialing_code", str(a, "dialing_code"),
                "mobile_number", str(a, "mobile_number"), "Email", str(a, "email"), "home_address", str(addr, "address"),
                "postal_code", str(addr, "postal_code"), "city", str(addr, "city"), "province", str(addr, "province"),
                "country", str(addr, "country"));
        if (relationship != null) u.addProperty("friends_relationship_status", relationship);
        return u;
    }

    /** "", friends_request_pending or friends_request_accept between two users. */
    static String relationship(Store s, String me, String other) {
        String status = "";
        for (JsonElement e : s.table("friend_requests")) {
            JsonObject r = e.getAsJsonObject();
            boolean between = (str(r, "from").equals(me) && str(r, "to").equals(other))
                    || (str(r, "from").equals(other) && str(r, "to").equals(me));
            if (between && !"friends_request_reject".equals(str(r, "status"))) status = str(r, "status");
        }
        return status;
    }

    static JsonObject me(Store s, BackendStandIn.Req r) {
        JsonObject byId = s.find("agents", "id", r.p("user_id"));
        return byId != null && s.tokens.get(r.token()) == null ? byId : s.caller(r);
    }

    static void register(Store s) {
        route(r -> {
            JsonObject me = me(s, r);
            JsonObject other = s.agentByLogin(r.any("userID", "user_id_search", "keyword"));
            if (other == null) return err(3301, "No user matches this ID.");
            return env(3300, "User found.", chatUser(other, relationship(s, str(me, "id"), str(other, "id"))));
        }, "getFriendInfoUrl");

        route(r -> {
            String me = str(me(s, r), "id");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("friend_requests")) {
                JsonObject q = e.getAsJsonObject();
                if ("friends_request_reject".equals(str(q, "status"))) continue;
                String otherId = str(q, "from").equals(me) ? str(q, "to") : str(q, "to").equals(me) ? str(q, "from") : null;
                if (otherId == null) continue;
                JsonObject other = s.find("agents", "id", otherId);
                if (other == null) continue;
                JsonObject u = chatUser(other, null);
                out.add(o("id", str(q, "id"), "from", str(q, "from"), "to", str(q, "to"), "avatar", str(u, "avatar"),
                        "name", str(other, "name"), "contact_name", str(other, "full_name"), "remark", str(q, "message"),
                        "is_contact", "0", "mobile_number", str(other, "mobile_number"), "status", str(q, "status")));
            }
            return env(3312, "Success", out);
        }, "getNewFriendListUrl");
    }
}
