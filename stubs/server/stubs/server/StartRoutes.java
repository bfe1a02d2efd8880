/*
 * STAND-IN for the app's back end (not the real server): start and sign-in calls — country list,
 * agent login, forgot/reset/change password and their OTPs, logout, push/device token, region sync,
 * home preloads, customer (user) login/OTP/profile/registration, transaction login.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static stubs.server.BackendStandIn.a;
import static stubs.server.BackendStandIn.env;
import static stubs.server.BackendStandIn.err;
import static stubs.server.BackendStandIn.o;
import static stubs.server.BackendStandIn.ok;
import static stubs.server.BackendStandIn.route;
import static stubs.server.Store.str;

/** Stand-in for the app's back end: start, sign-in and account calls. */
final class StartRoutes {

    private StartRoutes() {
    }

    /** Reset tokens handed out by a verified forgot-password OTP: token -> agent id. */
    static final Map<String, String> RESET_TOKENS = new HashMap<>();
    /** Registrations waiting for their OTP: guest id -> guest row. */
    static final Map<String, JsonObject> GUESTS = new HashMap<>();

    /** The agent as the login/profile models read it (no secrets). */
    static JsonObject publicAgent(JsonObject agent) {
        JsonObject u = agent.deepCopy();
        u.remove("password");
        u.remove("passcode");
        u.remove("wallets");
        u.add("mobile_no", o("dialing_code", str(agent, "dialing_code").replace("+", ""), "mobile_number", str(agent, "mobile_number")));
        return u;
    }

    /** A customer as UserLogin/UserProfile read it (no secrets). */
    static JsonObject publicCustomer(JsonObject c) {
        JsonObject u = c.deepCopy();
        u.remove("passcode");
        u.remove("password");
        u.add("mobile_no", o("dialing_code", str(c, "dialing_code").replace("+", ""), "mobile_number", str(c, "mobile_number")));
        if (c.has("dob")) u.addProperty("dob", LoanActionRoutes.dateTime(str(c, "dob"))); // read as yyyy-MM-dd HH:mm:ss
        return u;
    }

    static void register(Store s) {
        // ---- country list (AgentLogin, ForgotPassword, AddFriend, farmers, recipients): 1002
        route(r -> ok(1002, s.table("countries")), "getCountryListUrl", "getCountryListRequest");
        // ---- the ID cards OCR reads (KycVerificationFragment): {country: {ID type: [front scan type, back scan type]}}
        route(r -> {
            JsonObject out = new JsonObject(), lists = attributes(s).get(0).getAsJsonObject().getAsJsonObject("list");
            for (String country : lists.keySet()) {
                JsonObject types = new JsonObject();
                for (JsonElement t : lists.getAsJsonArray(country)) {
                    String code = t.getAsString().toLowerCase().replace(' ', '_');
                    types.add(t.getAsString(), a(code + "_front", code + "_back"));
                }
                if (types.size() > 0) out.add(country, types);
            }
            return ok(1002, out);
        }, "getSupportedCountryUrl");
        route(r -> ok(1001, a(o("code", "en", "name", "English"), o("code", "in", "name", "Bahasa Indonesia"), o("code", "zh", "name", "Chinese"))), "getLanguageUrl");

        // ---- agent login: 3019 good, 3001 force update, 3020 wrong user id or password
        route(r -> {
            JsonElement fu = s.seed.get("force_update");
            if (fu != null && fu.isJsonObject()) return env(3001, "A new version is available. Please update.", fu);
            JsonObject agent = s.agentByLogin(r.p("userID"));
            if (agent == null || !s.decryptPassword(r.p("password")).equals(str(agent, "password"))) {
                return err(3020, "Invalid user ID or password.");
            }
            return env(3019, "Login successful.", loginResult(s, agent));
        }, "getLoginUrl");

        // ---- transaction re-authentication: the signed-in agent's password again -> 3019
        route(r -> {
            JsonObject agent = s.caller(r);
            if (!s.decryptPassword(r.p("password")).equals(str(agent, "password"))) {
                return err(3020, "Invalid password.");
            }
            return env(3019, "Login successful.", loginResult(s, agent));
        }, "getTransactionLoginEndpoint", "getTransactionLoginUrl");

        // ---- forgot password: 3049 OTP sent -> verify (3718 + reset token) -> reset (3719)
        route(r -> {
            String id = r.any("userID", "email");
            JsonObject agent = s.agentByLogin(id);
            if (agent == null) return err(3050, "User ID not found.");
            s.issueOtp(id, str(agent, "id"), mobileOf(agent), str(agent, "email"));
            return env(3049, "An OTP has been sent to your registered mobile number.",
                    o("destination", id, "otp_type", "forgot_password", "resend_period", "1", "user_id", str(agent, "id")));
        }, "getForgotPasswordUrl");
        route(r -> {
            String id = r.any("userID", "user_profile_id");
            JsonObject agent = s.agentByLogin(id);
            if (agent == null) return err(3050, "User ID not found.");
            s.issueOtp(id, str(agent, "id"), mobileOf(agent), str(agent, "email"));
            return env(3049, "A new OTP has been sent.", o("destination", id, "otp_type", "forgot_password", "resend_period", "1"));
        }, "getResendForgotPasswordOtpUrl");
        route(r -> {
            String id = r.any("userID", "destination");
            JsonObject agent = s.agentByLogin(id);
            if (agent == null || !s.checkOtp(r.any("otp_code", "otp"), id, str(agent, "id"))) {
                return err(3717, "Invalid OTP. Please try again.");
            }
            String token = s.issueToken(str(agent, "id"));
            RESET_TOKENS.put(token, str(agent, "id"));
            return env(3718, "OTP verified. Please set a new password.", o("token", token, "user_id", str(agent, "id")));
        }, "getVerifyForgotPasswordOtpUrl", "getForgotPasswordOtpUrl");
        route(r -> {
            String agentId = RESET_TOKENS.get(r.token());
            if (agentId == null && RESET_TOKENS.size() == 1) agentId = RESET_TOKENS.values().iterator().next();
            JsonObject agent = agentId == null ? null : s.find("agents", "id", agentId);
            String pw = s.decryptPassword(r.p("new_password"));
            if (agent == null) return err(3720, "The reset request has expired. Please start again.");
            if (pw.isEmpty()) return err(3721, "Please enter a new password.");
            agent.addProperty("password", pw);
            RESET_TOKENS.values().remove(agentId);
            return env(3719, "Your password has been changed. Please sign in.", JsonNull.INSTANCE);
        }, "getResetPasswordUrl");
        route(r -> {
            JsonObject agent = s.caller(r);
            if (!s.decryptPassword(r.p("old_password")).equals(str(agent, "password"))) {
                return err(3720, "The current password is incorrect.");
            }
            String pw = s.decryptPassword(r.p("new_password"));
            if (pw.isEmpty()) return err(3721, "Please enter a new password.");
            agent.addProperty("password", pw);
            return env(3719, "Your password has been changed.", JsonNull.INSTANCE);
        }, "getChangePasswordUrl");

        // ---- logout, push token, device token
        route(r -> {
            s.tokens.remove(r.token());
            return env(7003, "Logged out.", JsonNull.INSTANCE);
        }, "getLogoutUrl");
        route(r -> {
            JsonObject a = s.find("agents", "id", r.p("user_id"));
            if (a != null) a.remove("device_token");
            return env(a != null ? 7005 : 7003, "Logged out.", JsonNull.INSTANCE);
        }, "getUserLogoutUrl");
        route(r -> {
            if (r.p("device_token").isEmpty()) return err(7001, "device_token is required.");
            JsonObject a = s.caller(r);
            a.addProperty("device_token", r.p("device_token"));
            a.addProperty("platform", r.p("platform"));
            return env(7000, "Token saved.", o("device_token", r.p("device_token")));
        }, "getSavePushTokenUrl", "getDeviceTokenUrl");

        // ---- region sync: everything on the first sync (updated_at empty), then nothing new
        route(r -> {
            boolean first = r.p("updated_at").isEmpty();
            JsonObject res = o("country", first ? s.table("countries") : new JsonArray(),
                    "province", first ? s.table("provinces") : new JsonArray(),
                    "city", first ? s.table("cities") : new JsonArray(),
                    "updated_at", System.currentTimeMillis() / 1000);
            return ok(1005, res);
        }, "db", "getRegionSyncUrl");

        // ---- home preloads
        // the agent's wallets, its default one first (the app takes the first as the default)
        route(r -> {
            JsonArray all = wallets(s.caller(r)), out = new JsonArray();
            for (JsonElement e : all) if ("1".equals(str(e.getAsJsonObject(), "is_default"))) out.add(e);
            for (JsonElement e : all) if (!"1".equals(str(e.getAsJsonObject(), "is_default"))) out.add(e);
            return ok(5100, out);
        }, "getEwalletBalanceUrl");
        route(r -> ok(3370, s.table("access_control_menu")), "getAccessControlMenuUrl");
        route(r -> ok(2022, s.table("country_currencies")), "getCountryCurrencyListUrl");
        route(r -> {
            JsonArray all = s.table("payment_modes").deepCopy();
            all.addAll(s.table("counter_payment_modes"));
            return ok(2010, all);
        }, "getPaymentModeListUrl");
        route(r -> ok(2107, s.table("bank_names")), "getBankNameListUrl");
        route(r -> ok(3057, attributes(s)), "getAttributeAllUrl");
        route(r -> ok(3056, remittanceAttributes(r.p("id"))), "getRemittanceAttributeUrl", "getRemittanceAttributesUrl");

        // ---- customer (user) lookup, OTP, profile, registration
        route(r -> {
            JsonObject c = findCustomer(s, r);
            if (c == null) return err(3026, "User not found.");
            JsonObject answer = env(3024, "User found.", publicCustomer(c));
            answer.add("user_profile", env(3024, "User found.", customerProfile(s, c)));
            return answer;
        }, "getUserLoginUrl", "getUserLookupUrl", "getQrUserApi", "getUserUrl");
        route(r -> {
            JsonObject c = findCustomer(s, r);
            if (c == null) return err(3026, "User not found.");
            return env(3024, "User found.", customerProfile(s, c));
        }, "getUserProfileUrl");
        route(r -> {
            JsonObject c = findCustomer(s, r);
            if (c == null) return err(3026, "User not found.");
            s.issueOtp(str(c, "id"), mobileOf(c), str(c, "email"));
            return env(3048, "An OTP has been sent to the customer's mobile number.",
                    o("resend_period", "1", "destination", mobileOf(c), "otp_type", "sms", "user_profile_id", str(c, "id")));
        }, "getRemitOtpUrl", "getOtpEndpoint", "getRequestOtpUrl", "getOtpUrl", "getSendOtpUrl");
        route(r -> {
            JsonObject c = findCustomer(s, r);
            if (c == null) return err(3026, "User not found.");
            if (!s.checkOtp(r.any("otp_code", "otp"), str(c, "id"), mobileOf(c))) return err(3075, "Invalid OTP.");
            String token = s.issueToken(str(c, "id"));
            return env(3074, "OTP verified.", o("user_token", token, "user_profile_id", str(c, "id"),
                    "access", o("token", token, "token_type", "Bearer"), "expired_at", Store.now()));
        }, "getOtpLoginUrl", "getOtpLoginEndpoint");
        route(r -> {
            JsonObject c = findCustomer(s, r);
            if (c == null) return err(3026, "User not found.");
            return env(4154, "Profile found.", publicCustomer(c));
        }, "getRemitProfileUrl");
        route(r -> {
            JsonObject c = findCustomer(s, r);
            if (c == null) return err(3026, "User not found.");
            return env(5100, "Success", customerWallets(c, r.p("country_currency_code")).get(0));
        }, "getUserEwalletUrl");
        route(r -> {
            if (r.p("mobile_number").isEmpty()) return err(3047, "mobile_number is required.");
            if (s.customer(r.p("dialing_code").replace("+", "") + r.p("mobile_number")) != null) {
                return err(3046, "This mobile number is already registered.");
            }
            String gid = s.newId();
            JsonObject guest = o("id", gid, "display_name", r.p("display_name"), "name", r.p("display_name"),
                    "country_code", r.p("country_code"), "dialing_code", r.p("dialing_code"),
                    "mobile_number", r.p("mobile_number"), "email", r.p("email"), "dob", r.p("dob"),
                    "mobile_no", o("dialing_code", r.p("dialing_code"), "mobile_number", r.p("mobile_number")));
            GUESTS.put(gid, guest);
            s.issueOtp(gid, r.p("dialing_code").replace("+", "") + r.p("mobile_number"), r.p("mobile_number"));
            return env(3048, "An OTP has been sent.", o("guest", guest, "otp_type", o("otp_type", "registration", "resend_period", "1")));
        }, "getRegistrationUrl");
        route(r -> {
            if (!r.p("guest_id").isEmpty() || r.path.contains("registration")) return verifyGuest(s, r);
            JsonObject c = findCustomer(s, r);
            if (c == null) return err(3026, "User not found.");
            if (!s.checkOtp(r.any("otp_code", "otp"), str(c, "id"), mobileOf(c))) return err(3075, "Invalid OTP.");
            String token = s.issueToken(str(c, "id"));
            return env(3074, "OTP verified.", o("user_token", token, "user_profile_id", str(c, "id"),
                    "access", o("token", token, "token_type", "Bearer"), "expired_at", Store.now()));
        }, "getVerifyOtpUrl", "getVerifyRegistrationOtpUrl");
        route(r -> {
            String gid = r.p("guest_id");
            JsonObject g = GUESTS.get(gid);
            if (g == null) return err(3011, "Registration not found.");
            s.issueOtp(gid, str(g, "dialing_code").replace("+", "") + str(g, "mobile_number"), str(g, "mobile_number"));
            return env(r.path.contains("registration") ? 3049 : 3048, "A new OTP has been sent.", o("resend_period", "1"));
        }, "getResendOtpUrl", "getResendRegistrationOtpUrl");

        // the agent's own e-mail / mobile change (token), confirmed with an OTP: 3049, then 3718
        route(r -> {
            JsonObject a = s.caller(r);
            String email = r.any("new_email", "email");
            if (email.isEmpty()) return err(3047, "new_email is required.");
            a.addProperty("pending_email", email);
            s.issueOtp(str(a, "id"), email);
            return env(3049, "An OTP has been sent to the new e-mail address.", o("resend_period", "1", "destination", email));
        }, "getEmailUrl");
        route(r -> {
            JsonObject a = s.caller(r);
            String mobile = r.any("new_mobile_number", "mobile_number");
            if (mobile.isEmpty()) return err(3047, "new_mobile_number is required.");
            a.addProperty("pending_dialing_code", "+" + r.any("new_dialing_code", "dialing_code").replace("+", ""));
            a.addProperty("pending_mobile_number", mobile);
            s.issueOtp(str(a, "id"), r.any("new_dialing_code", "dialing_code").replace("+", "") + mobile, mobile);
            return env(3048, "An OTP has been sent to the new mobile number.", o("resend_period", "1"));
        }, "getMobileUrl");
        route(r -> {
            JsonObject a = s.caller(r);
            // the OTP screen sends no token of the agent's: the agent whose pending change this OTP confirms
            if (!s.checkOtp(r.any("otp", "otp_code"), str(a, "id"))) {
                for (JsonElement e : s.table("agents")) {
                    JsonObject other = e.getAsJsonObject();
                    boolean pending = other.has("pending_email") || other.has("pending_mobile_number");
                    if (pending && s.checkOtp(r.any("otp", "otp_code"), str(other, "id"))) a = other;
                }
            }
            if (!s.checkOtp(r.any("otp", "otp_code"), str(a, "id"))) return err(3717, "Invalid OTP.");
            if (a.has("pending_email")) a.add("email", a.remove("pending_email"));
            if (a.has("pending_mobile_number")) {
                a.add("mobile_number", a.remove("pending_mobile_number"));
                a.add("dialing_code", a.remove("pending_dialing_code"));
            }
            return env(3718, "Your contact details have been changed.", o("token", r.token()));
        }, "getVerifyMobileOtpUrl", "getVerifyEmailOtpUrl");
        route(r -> {
            JsonObject a = s.caller(r);
            s.issueOtp(str(a, "id"), str(a, "pending_email"), str(a, "pending_mobile_number"));
            return env(3048, "A new OTP has been sent.", o("resend_period", "1"));
        }, "getResendMobileOtpUrl", "getResendEmailOtpUrl");

        // a customer's e-mail change (EmailVerificationFragment), confirmed with an OTP
        route(r -> {
            JsonObject c = s.customer(r.p("user_profile_id"));
            if (c == null) return err(3026, "User not found.");
            String email = r.any("new_email", "email");
            c.addProperty("pending_email", email);
            s.issueOtp(str(c, "id"), email);
            return env(3049, "An OTP has been sent to the new e-mail address.", o("resend_period", "1", "destination", email,
                    "user", publicCustomer(c)));
        }, "getUpdateEmailUrl");
        route(r -> {
            JsonObject c = s.customer(r.p("user_profile_id"));
            if (c == null) return err(3026, "User not found.");
            if (!s.checkOtp(r.any("otp", "otp_code"), str(c, "id"))) return err(3717, "Invalid OTP.");
            if (c.has("pending_email")) c.add("email", c.remove("pending_email"));
            return env(3718, "Verified.", o("token", s.issueToken(str(c, "id"))));
        }, "getVerifyProfileOtpUrl");
        route(r -> {
            JsonObject c = s.customer(r.p("user_profile_id"));
            if (c == null) return err(3026, "User not found.");
            s.issueOtp(str(c, "id"), str(c, "pending_email"), mobileOf(c));
            return env(3049, "A new OTP has been sent.", o("resend_period", "1"));
        }, "getResendProfileOtpUrl");
        // the agent's own profile (EditAccountFragment, credit line)
        route(r -> env(3024, "Success", publicAgent(s.caller(r))), "getProfileApi", "getProfileUrl");
    }

    static JsonObject verifyGuest(Store s, BackendStandIn.Req r) {
        JsonObject g = GUESTS.get(r.p("guest_id"));
        if (g == null) return err(3011, "Registration not found.");
        if (!s.checkOtp(r.any("otp", "otp_code"), r.p("guest_id"))) return err(3013, "Invalid OTP.");
        GUESTS.remove(r.p("guest_id"));
        JsonObject c = s.insert("customers", o("name", str(g, "display_name"), "full_name", str(g, "display_name"),
                "account_id", "CU" + s.newId(), "email", str(g, "email"), "dialing_code", str(g, "dialing_code"),
                "mobile_number", str(g, "mobile_number"), "dob", str(g, "dob"), "user_status", "Pending",
                "host_country_code", str(g, "country_code"), "host_address", o("country", str(g, "country_code")),
                "wallets", new JsonArray()));
        JsonObject res = publicCustomer(c);
        res.add("user", publicCustomer(c));
        return env(3012, "Registration verified.", res);
    }

    static JsonObject loginResult(Store s, JsonObject agent) {
        String token = s.issueToken(str(agent, "id"));
        return o("access", o("token", token, "token_type", "Bearer", "expires_in", 86400),
                "user", publicAgent(agent),
                "ewallet", wallets(agent));
    }

    static JsonArray wallets(JsonObject agent) {
        JsonElement w = agent.get("wallets");
        return w != null && w.isJsonArray() ? w.getAsJsonArray() : new JsonArray();
    }

    static JsonArray customerWallets(JsonObject c, String ccc) {
        JsonArray all = wallets(c);
        if (!c.has("wallets")) c.add("wallets", all);
        if (ccc == null || ccc.isEmpty()) {
            if (all.size() > 0) return all;
            ccc = "SG-SGD";
        }
        for (JsonElement e : all) {
            if (str(e.getAsJsonObject(), "country_currency_code").equalsIgnoreCase(ccc)) return a(e);
        }
        JsonObject w = o("id", "W" + str(c, "id") + ccc, "country_currency_code", ccc, "balance", 0, "is_default", "0");
        all.add(w);
        return a(w);
    }

    /** userprofile.Result: as publicCustomer, with home_address as one line of text and the nationality attribute by its name in the
     * nationality list, whether the record holds the country's code (seeded) or that name (a KYC edit sends it). */
    static JsonObject customerProfile(Store s, JsonObject c) {
        JsonObject u = publicCustomer(c);
        JsonObject country = s.find("countries", "code", str(c, "nationality"));
        if (country == null) country = s.find("countries", "nationality", str(c, "nationality"));
        u.add("user_attributes", a(o("attribute_code", "nationality", "value", str(country, "nationality"))));
        JsonElement h = c.get("home_address");
        if (h != null && h.isJsonObject()) {
            JsonObject ha = h.getAsJsonObject();
            u.addProperty("home_address", String.join(", ", str(ha, "address"), str(ha, "city"), str(ha, "province"),
                    str(ha, "country")) + " " + str(ha, "postal_code"));
        }
        return u;
    }

    static String mobileOf(JsonObject p) {
        return str(p, "dialing_code").replace("+", "") + str(p, "mobile_number");
    }

    static JsonObject findCustomer(Store s, BackendStandIn.Req r) {
        JsonObject c = s.customer(r.any("user_profile_id", "accountID", "account_id", "user_id", "customer_id"));
        if (c == null && !r.p("mobile_number").isEmpty()) {
            c = s.customer(r.p("dialing_code").replace("+", "") + r.p("mobile_number"));
            if (c == null) c = s.customer(r.p("mobile_number"));
        }
        if (c == null && !r.p("email").isEmpty()) c = s.customer(r.p("email"));
        return c;
    }

    static JsonObject attr(String code, String name) {
        return o("code", code, "name", name, "attribute", name);
    }

    /** Attribute lists (attributes.Result: attribute + list by country); the nationalities are the countries'. */
    static JsonArray attributes(Store s) {
        JsonArray nationalities = new JsonArray();
        for (JsonElement c : s.table("countries")) nationalities.add(str(c.getAsJsonObject(), "nationality"));
        JsonObject lists = o("none", a(), "SG", a("Work Permit", "S Pass", "NRIC"), "ID", a("KTP", "Passport"),
                "PH", a("Passport", "UMID"), "MY", a("MyKad", "Passport"));
        return a(o("attribute", attr("id_type", "ID type"), "list", lists),
                o("attribute", attr("occupation", "Occupation"), "list",
                        o("none", a("Domestic Worker", "Construction", "Farmer", "Trader", "Other"))),
                o("attribute", attr("nature_business", "Nature of business"), "list",
                        o("none", a("Agriculture", "Food and drink", "Retail", "Services", "Transport"))),
                o("attribute", attr("source_of_fund", "Source of fund"), "list",
                        o("none", a("Salary", "Savings", "Business"))),
                o("attribute", attr("purpose", "Purpose"), "list",
                        o("none", a("Family Support", "Education", "Medical", "Savings"))),
                o("attribute", attr("relationship", "Relationship"), "list",
                        o("none", a("Spouse", "Child", "Parent", "Sibling", "Friend"))),
                o("attribute", attr("nationality", "Nationality"), "list", o("none", nationalities)));
    }

    /** remittanceattributes.Result: {list: {none|SG|ID|...: [{id, value}]}}. */
    /** The remittance attributes (3056): each with its code (also as attribute.code) and its values by country ("none" = any). */
    static JsonArray remittanceAttributes(String id) {
        JsonArray purposes = a(o("id", "1", "value", "Family Support"), o("id", "2", "value", "Education"),
                o("id", "3", "value", "Medical"), o("id", "4", "value", "Savings"));
        JsonArray out = new JsonArray();
        for (Object[] at : new Object[][]{{"remittance_purpose", purposes},
                {"relationship_to_sender", a(o("id", "11", "value", "Parent"), o("id", "12", "value", "Sibling"), o("id", "13", "value", "Spouse"))},
                {"nationality", a(o("id", "ID", "value", "Indonesian"), o("id", "PH", "value", "Filipino"), o("id", "SG", "value", "Singaporean"))},
                {"income_source", a(o("id", "21", "value", "Salary"), o("id", "22", "value", "Business"))},
                {"id_type", a(o("id", "passport", "value", "Passport"), o("id", "national_id", "value", "National ID"))}}) {
            JsonArray values = (JsonArray) at[1];
            out.add(o("code", at[0], "attribute", o("code", at[0], "name", at[0]),
                    "list", o("none", values, "SG", values, "ID", values, "PH", values, "MY", values)));
        }
        return out;
    }
}
