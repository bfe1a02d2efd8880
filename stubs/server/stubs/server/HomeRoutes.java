/*
 * STAND-IN for the app's back end (not the real server): home, remittance and KYC, payments
 * (top-up, withdrawal, bills, money exchange, QR pay/collect, home pick-up) and loans. Money moves
 * between the agent's wallets and the customers' wallets, and every payment is kept as a
 * transaction that the history and receipt calls list. Payment calls not served here in detail get
 * the generic answer at the end (the success code the screen tests, an empty result).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import static stubs.server.BackendStandIn.a;
import static stubs.server.BackendStandIn.env;
import static stubs.server.BackendStandIn.err;
import static stubs.server.BackendStandIn.o;
import static stubs.server.BackendStandIn.ok;
import static stubs.server.BackendStandIn.route;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/** Stand-in for the app's back end: home, remittance, payments and loans. */
final class HomeRoutes {

    private HomeRoutes() {
    }

    /** Open top-up / withdrawal / exchange requests by token or transaction id. */
    static final Map<String, JsonObject> REQUESTS = new HashMap<>();

    /** The KYC form's host fields: the object of the customer's record each goes into, and its name there. */
    static final Map<String, String[]> KYC_PARTS = Map.of("host_address", new String[]{"host_address", "address"},
            "host_city_code", new String[]{"host_address", "city"}, "host_province_code", new String[]{"host_address", "province"},
            "host_country_code", new String[]{"host_address", "country"}, "host_postal_code", new String[]{"host_address", "postal_code"},
            "host_identity_number", new String[]{"host_identity", "number"}, "host_identity_expiry", new String[]{"host_identity", "expiry_date"},
            "host_identity_issue", new String[]{"host_identity", "issue_date"});

    /** A biller type's name by its code, in the words the bill form reads for its hint (and a mobile top-up for its country). */
    static final Map<String, String> BILLER_TYPE_NAMES = Map.of("topup", "Mobile", "electricity", "Electricity", "water", "Water");

    // ------------------------------------------------------------- money

    static JsonObject wallet(JsonObject owner, String ccc) {
        JsonArray ws = StartRoutes.wallets(owner);
        if (!owner.has("wallets")) owner.add("wallets", ws);
        JsonObject def = null;
        for (JsonElement e : ws) {
            JsonObject w = e.getAsJsonObject();
            if (!ccc.isEmpty() && str(w, "country_currency_code").equalsIgnoreCase(ccc)) return w;
            if ("1".equals(str(w, "is_default"))) def = w;
        }
        if (ccc.isEmpty() && def != null) return def;
        JsonObject w = o("id", "W" + str(owner, "id") + "-" + ccc, "country_currency_code", ccc.isEmpty() ? "SG-SGD" : ccc,
                "balance", 0.0, "is_default", ws.size() == 0 ? "1" : "0", "is_active", "1");
        ws.add(w);
        return w;
    }

    static void move(JsonObject w, double delta) {
        w.addProperty("balance", java.math.BigDecimal.valueOf(num(w, "balance") + delta).setScale(2, java.math.RoundingMode.HALF_UP));
    }

    static double rate(Store s, String from, String to) {
        if (from.equalsIgnoreCase(to)) return 1.0;
        for (JsonElement e : s.table("rates")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "from").equalsIgnoreCase(from) && str(r, "to").equalsIgnoreCase(to)) return num(r, "rate");
        }
        for (JsonElement e : s.table("rates")) { // a direct row wins over an inverted one
            JsonObject r = e.getAsJsonObject();
            if (str(r, "from").equalsIgnoreCase(to) && str(r, "to").equalsIgnoreCase(from)) return 1.0 / num(r, "rate");
        }
        return 1.0;
    }

    static double fee(Store s) {
        JsonObject f = s.seed.getAsJsonObject("fees");
        return f == null ? 0 : num(f, "service_fee") + num(f, "payment_mode_fee");
    }

    /** Records a transaction (what the history and receipt calls show). */
    static JsonObject transaction(Store s, JsonObject agent, String type, String module, String ccc, double amount,
                                  String description, JsonObject user, JsonObject extra) {
        String id = "TX" + s.newId();
        JsonObject t = o("transaction_id", id, "transactionID", id, "agent_id", str(agent, "id"),
                "transaction_type_code", type, "transaction_type", type, "type", 1, "module_code", module,
                "description", description, "country_currency_code", ccc, "amount", amount,
                "transaction_amount", String.format("%.2f", amount), "total_amount", amount, "status", "completed",
                "user", user == null ? JsonNull.INSTANCE : o("name", str(user, "name"), "account_id", str(user, "account_id"),
                        "full_name", str(user, "full_name"), "id", str(user, "id")));
        if (extra != null) for (Map.Entry<String, JsonElement> e : extra.entrySet()) t.add(e.getKey(), e.getValue());
        s.insert("transactions", t);
        return t;
    }

    /** transactionhistorydetail.Result for one stored transaction. */
    static JsonObject detail(JsonObject t) {
        return o("transaction", o("transaction_id", str(t, "transaction_id"), "created_at", str(t, "created_at"),
                        "transaction_type_code", str(t, "transaction_type_code"), "transaction_type", str(t, "transaction_type"),
                        "description", str(t, "description"), "items", t.has("items") ? t.get("items") : new JsonArray()),
                "transaction_items", t.has("receipt_items") ? t.get("receipt_items") : a(o("item_type", "amount", "net_amount", str(t, "transaction_amount"),
                        "description", str(t, "description"), "name", str(t, "transaction_type"))),
                "payment", a(o("payment_code", t.has("payment_code") ? str(t, "payment_code") : "EWALLET", "description1", "",
                        "payment_mode_name", "E-Wallet", "country_currency_code", str(t, "country_currency_code"),
                        "amount", str(t, "transaction_amount"))),
                "user", t.get("user"), "provider_response", CounterRoutes.providerResponse(t), "credit_line", t.has("credit_line") ? t.get("credit_line") : JsonNull.INSTANCE,
                "loan", JsonNull.INSTANCE, "remittance", t.has("remittance") ? t.get("remittance") : JsonNull.INSTANCE);
    }

    static JsonObject latestQr(Store s, String agentId) {
        JsonArray qs = s.table("qr_codes");
        for (int i = qs.size() - 1; i >= 0; i--) {
            JsonObject q = qs.get(i).getAsJsonObject();
            if (agentId.equals(str(q, "agent_id"))) return q;
        }
        return null;
    }

    /** A customer scans the agent's latest QR and pays it from the customer's wallet. */
    static String customerPaysQr(Store s, String customerKey, double amount) {
        JsonObject c = s.customer(customerKey);
        if (c == null) throw new IllegalArgumentException("no customer " + customerKey);
        JsonArray qs = s.table("qr_codes");
        if (qs.size() == 0) throw new IllegalStateException("no QR code was shown");
        JsonObject q = qs.get(qs.size() - 1).getAsJsonObject();
        JsonObject agent = s.find("agents", "id", str(q, "agent_id"));
        if (amount <= 0) amount = Double.parseDouble(firstNumber(str(q, "amount")));
        String ccc = str(q, "country_currency_code");
        JsonObject cw = wallet(c, ccc);
        if (num(cw, "balance") < amount) throw new IllegalStateException("the customer's balance is too low");
        move(cw, -amount);
        move(wallet(agent, ccc), amount);
        // its receipt (model remittance_local_detail): the customer paid the amount from the e-wallet to the agent
        JsonObject t = transaction(s, agent, "collection", "collection", ccc, amount, "QR collection from " + str(c, "name"), c,
                o("items", a(o("item_type", "corporate_service", "net_amount", String.valueOf(amount), "description", "")),
                        "remittance", o("is_international", false, "from_country_currency_code", ccc, "remittance_id", str(q, "code"),
                                "sender", o("name", str(c, "name"), "mobile_no", o("dialing_code", str(c, "dialing_code").replace("+", ""), "mobile_number", str(c, "mobile_number"))),
                                "recipient", o("recipient_alias", str(agent, "name"), "recipient_dialing_code", str(agent, "dialing_code").replace("+", ""),
                                        "recipient_mobile_number", str(agent, "mobile_number"), "account_id", str(agent, "account_id"),
                                        "collection_info", o("payment_mode_name", "E-Wallet")))));
        q.addProperty("scanned_by", str(c, "account_id"));
        q.addProperty("scanned_at", Store.now());
        q.addProperty("amount", String.valueOf(amount));
        q.addProperty("paid", true);
        q.addProperty("paid_at", Store.now());
        q.addProperty("transaction_id", str(t, "transaction_id"));
        return str(t, "transaction_id");
    }

    /** A picture for a shown QR code (a stand-in pattern drawn from the code, not a scannable QR). */
    static byte[] qrPicture(String code) {
        try {
            System.setProperty("java.awt.headless", "true");
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(25, 25, java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
            int h = code.hashCode();
            for (int y = 0; y < 25; y++) {
                for (int x = 0; x < 25; x++) {
                    boolean finder = (x < 7 && y < 7) || (x > 17 && y < 7) || (x < 7 && y > 17);
                    boolean dark = finder ? (x % 6 == 0 || y % 6 == 0 || (x % 6 > 1 && x % 6 < 5 && y % 6 > 1 && y % 6 < 5))
                            : (((x * 31 + y * 17) ^ h) & 4) != 0;
                    img.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Throwable noImaging) {
            return java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==");
        }
    }

    static JsonObject customerOf(Store s, BackendStandIn.Req r) {
        return StartRoutes.findCustomer(s, r);
    }

    static JsonObject json(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    static void register(Store s) {
        remittance(s);
        payments(s);
        loans(s);
        generic(s);
    }

    // ------------------------------------------------------------- remittance and KYC

    static void remittance(Store s) {
        route(r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("rates")) {
                JsonObject x = e.getAsJsonObject();
                out.add(o("id", str(x, "from") + ":" + str(x, "to"), "from_country_currency_code", str(x, "from"),
                        "to_country_currency_code", str(x, "to"), "rate", num(x, "rate")));
            }
            return ok(4201, out);
        }, "getRemittanceServiceUrl");
        route(r -> ok(4880, o("id", "1", "name", "Stand-in Remittance", "required_face_to_face_recipient", "1",
                "required_acuity_check", "0")), "getRemittanceCompanyUrl");
        route(r -> ok(4165, o("min_amount", "10", "max_amount", "5000", "otp_required", "1")), "getSettingUrl");

        route(r -> {
            JsonArray out = new JsonArray();
            String uid = r.p("user_profile_id"), status = r.p("status");
            for (JsonElement e : s.table("recipients")) {
                JsonObject x = e.getAsJsonObject();
                if (!uid.isEmpty() && !uid.equals(str(x, "user_profile_id"))) continue;
                // a recipient not yet registered with the remittance company (no remco_recipient) waits for verification
                if (!status.isEmpty() && !status.equalsIgnoreCase(x.has("remco_recipient") ? str(x.getAsJsonObject("remco_recipient"), "recipient_status") : "pending_verify")) continue;
                out.add(RemitRoutes.withAttributes(x));
            }
            if (status.isEmpty()) {
                // the customer's recipients to send to: 4302 (read as "result" or as "recipients")
                JsonObject answer = ok(4302, out);
                answer.add("recipients", out);
                return answer;
            }
            return out.size() == 0 ? env(4333, "No recipients.", out) : ok(4334, out);
        }, "getRecipientListUrl");
        route(r -> {
            boolean update = r.path.contains("update");
            JsonObject c = s.customer(r.p("user_profile_id"));
            JsonObject x = update ? s.find("recipients", "id", r.p("recipient_id")) : null;
            if (update && x == null) return err(4299, "Recipient not found.");
            if (!update && r.any("full_name", "recipient_alias", "alias").isEmpty()) return err(4300, "The recipient's name is required.");
            if (x == null) {
                x = s.insert("recipients", o("user_profile_id", c == null ? r.p("user_profile_id") : str(c, "id"),
                        "is_active", "1", "is_international", "1", "acuity_status", "pass", "watchlist_status", "pass",
                        "remco_recipient", o("recipient_status", "pending_verify"), "collection_info", new JsonArray()));
            }
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                if (!p.getKey().equals("recipient_id") && !p.getKey().equals("user_profile_id")) x.addProperty(p.getKey(), p.getValue());
            }
            if (!r.p("alias").isEmpty() || !x.has("recipient_alias") || str(x, "recipient_alias").isEmpty()) x.addProperty("recipient_alias", r.any("alias", "full_name"));
            if (r.params.containsKey("dialing_code")) x.addProperty("recipient_dialing_code", r.p("dialing_code"));
            if (r.params.containsKey("mobile_number")) x.addProperty("recipient_mobile_number", r.p("mobile_number"));
            x.addProperty("recipient_residential_country", str(x, "residing_country_code"));
            if (!x.has("recipient_accountID")) x.addProperty("recipient_accountID", "RC" + str(x, "id"));
            x.addProperty("updated_at", Store.now());
            return env(update ? 4298 : 4301, update ? "The recipient has been updated." : "The recipient has been added.", x);
        }, "getAddRecipientUrl", "getUpdateRecipientUrl");
        route(r -> {
            JsonObject x = s.find("recipients", "id", r.p("recipient_id"));
            if (x == null) return err(4302, "Recipient not found.");
            boolean reject = r.path.contains("reject");
            if (!x.has("remco_recipient")) x.add("remco_recipient", new JsonObject());
            x.getAsJsonObject("remco_recipient").addProperty("recipient_status", reject ? "failed_verify" : "verified");
            return env(reject ? 4331 : 4301, reject ? "The recipient has been rejected." : "The recipient has been verified.", x);
        }, "getVerifyRecipientUrl", "getRejectRecipientUrl");
        route(r -> {
            JsonObject x = s.find("recipients", "id", r.any("recipient_id", "id"));
            return x == null ? err(4297, "Recipient not found.") : env(4296, "Success", x);
        }, "getRecipientDetailsUrl");
        route(r -> {
            JsonObject x = s.find("recipients", "id", r.p("recipient_id"));
            if (x == null) return err(4326, "Recipient not found.");
            JsonArray info = x.getAsJsonArray("collection_info");
            info = RemitRoutes.asOptions(info, r.p("payment_code"));
            return info.size() == 0 ? env(4326, "No collection accounts.", info) : ok(4325, info);
        }, "getCollectionModeUrl");
        route(r -> {
            JsonObject x = s.find("recipients", "id", r.p("recipient_id"));
            if (x == null) return err(4312, "Recipient not found.");
            JsonObject info = json(r.p("collection_info"));
            info.addProperty("id", s.newId());
            // the form sends no payment code for a bank account: stored without one, it is a bank account
            String code = r.any("payment_code", "payment_mode");
            if (!code.isEmpty()) info.addProperty("payment_code", code);
            x.getAsJsonArray("collection_info").add(info);
            return env(4311, "The collection account has been saved.", info);
        }, "getCollectionInfoUrl", "getAddCollectionInfoUrl");
        route(r -> {
            String id = r.p("collection_info_id");
            for (JsonElement e : s.table("recipients")) {
                JsonArray info = e.getAsJsonObject().getAsJsonArray("collection_info");
                for (int i = 0; info != null && i < info.size(); i++) {
                    if (str(info.get(i).getAsJsonObject(), "id").equals(id)) {
                        if (r.path.contains("delete")) info.remove(i);
                        else for (Map.Entry<String, JsonElement> en : json(r.p("collection_info")).entrySet()) info.get(i).getAsJsonObject().add(en.getKey(), en.getValue());
                        return env(4322, "Saved.", JsonNull.INSTANCE);
                    }
                }
            }
            return err(4323, "Collection account not found.");
        }, "getCollectionInfoDeleteUrl", "getUpdateCollectionInfoUrl");
        route(r -> ok(2107, a(o("code", "bank_code", "name", "Bank", "options", s.table("bank_names")),
                o("code", "bank_account", "name", "Account number", "options", new JsonArray()),
                o("code", "account_holder_name", "name", "Account holder", "options", new JsonArray()))),
                "getPaymentAttributesUrl"); // the banks of a bank transfer (getBankAttribute(s)Url): RemitRoutes
        route(r -> {
            double f = fee(s);
            JsonArray in = new JsonArray(), out = new JsonArray();
            for (JsonElement e : s.table("payment_modes")) {
                if (str(e.getAsJsonObject(), "type").isEmpty()) continue; // named in the list only, offered by no remittance
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("total_fee_by_payment_mode", f);
                m.addProperty("total_service_fee", String.valueOf(num(s.seed.getAsJsonObject("fees"), "service_fee")));
                m.addProperty("total_service_fee_percentage", "0");
                m.addProperty("total_payment_mode_fee", String.valueOf(num(s.seed.getAsJsonObject("fees"), "payment_mode_fee")));
                m.addProperty("total_payment_mode_fee_percentage", "0");
                m.addProperty("total_fee_percentage_per_payment_mode", "0");
                m.addProperty("is_default", "CASH".equals(str(m, "code")));
                ("cash_out".equals(str(m, "type")) ? out : in).add(m);
            }
            return ok(9200, o("cash_in_payment_mode", in, "cash_out_payment_mode", out, "cash_in_fee", o("total_fee", f),
                    "payment_mode", in));
        }, "getPaymentModeUrl");
        route(r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("remittances")) {
                JsonObject x = e.getAsJsonObject();
                if ("pending".equals(str(x, "status")) && (r.p("user_profile_id").isEmpty() || r.p("user_profile_id").equals(str(x, "sender_user_profile_id")))) out.add(x);
            }
            return out.size() == 0 ? env(4131, "No pending orders.", out) : env(4130, "Success", out);
        }, "getPendingTransactionUrl", "getPendingTransactionApi");

        // an order: confirm (pending, 4152), then purchase (paid from the agent's wallet, 4305)
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonObject info = json(r.p("payment_info"));
            String from = r.any("from_country_currency_code", "country_currency_code");
            if (from.isEmpty()) from = str(info, "country_currency_code").isEmpty() ? "SG-SGD" : str(info, "country_currency_code");
            String to = r.any("to_country_currency_code");
            if (to.isEmpty()) to = str(info, "to_country_currency_code").isEmpty() ? from : str(info, "to_country_currency_code");
            double amount = Double.parseDouble(firstNumber(r.any("from_amount", "amount"), str(info, "amount"), str(info, "from_amount")));
            double rt = rate(s, from, to);
            JsonObject rem = s.insert("remittances", o("remittanceID", "R" + s.newId(), "display_rate", rt,
                    "from_amount", amount, "to_amount", Math.round(amount * rt * 100) / 100.0, "status", "pending",
                    "in_country_currency_code", from, "out_country_currency_code", to,
                    "sender_user_profile_id", r.p("user_profile_id"), "recipient_id", r.p("recipient_id"),
                    "payment_info", info, "agent_id", str(agent, "id")));
            return env(4152, "Please confirm the order.", o("remittance", rem, "transaction", o("transaction_id", "", "created_at", Store.now()),
                    "payment", o("payment_code", r.any("payment_code")), "collection", o("payment_code", r.any("collection_payment_code"))));
        }, "getConfirmUrl");
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonObject rem = s.find("remittances", "id", r.any("remittance_id", "id"));
            if (rem == null) rem = s.find("remittances", "remittanceID", r.any("remittance_id", "remittanceID"));
            if (rem == null && !r.any("from_amount", "amount").isEmpty()) {
                String ccc = r.any("from_country_currency_code", "country_currency_code");
                double amount = Double.parseDouble(firstNumber(r.any("from_amount", "amount")));
                rem = s.insert("remittances", o("remittanceID", "R" + s.newId(), "display_rate", rate(s, ccc, r.p("to_country_currency_code")),
                        "from_amount", amount, "to_amount", amount * rate(s, ccc, r.p("to_country_currency_code")), "status", "pending",
                        "in_country_currency_code", ccc.isEmpty() ? "SG-SGD" : ccc, "out_country_currency_code", r.p("to_country_currency_code"),
                        "sender_user_profile_id", r.p("user_profile_id"), "recipient_id", r.p("recipient_id")));
            }
            if (rem == null) return err(4306, "Order not found.");
            if (!"pending".equals(str(rem, "status"))) return err(4307, "The order has already been paid.");
            // paid from the customer's e-wallet when payment_info says EWALLET, else from the agent's
            JsonObject pay = json(r.p("payment_info"));
            JsonObject sender = s.customer(r.any("user_profile_id").isEmpty() ? str(rem, "sender_user_profile_id") : r.p("user_profile_id"));
            String ccc = str(pay, "country_currency_code").isEmpty() ? str(rem, "in_country_currency_code") : str(pay, "country_currency_code");
            JsonObject w = "EWALLET".equalsIgnoreCase(str(pay, "payment_code")) && sender != null ? wallet(sender, ccc) : wallet(agent, ccc);
            double total = pay.has("amount") ? num(pay, "amount") : num(rem, "from_amount") + fee(s);
            if (num(w, "balance") < total) return err(4308, "Insufficient e-wallet balance.");
            move(w, -total);
            rem.addProperty("status", "paid");
            rem.addProperty("paid_at", Store.now());
            JsonObject t = transaction(s, agent, "remittance", "remittance", str(w, "country_currency_code"), total,
                    "Remittance " + str(rem, "remittanceID"), s.customer(str(rem, "sender_user_profile_id")), RemitRoutes.receiptOf(s, rem));
            return env(4305, "The remittance has been sent.", o("remittance", rem,
                    "transaction", o("transaction_id", str(t, "transaction_id"), "created_at", str(t, "created_at")),
                    "payment", o("payment_code", "EWALLET"), "collection", o("payment_code", "BANK", "additional_info",
                            o("dest_bankcode", "", "dest_bankacc", "", "timestamp", Store.now(), "trx_refferenceid", str(t, "transaction_id")))));
        }, "getPurchaseUrl", "getRemittancePurchaseUrl");

        // transactions: detail, history
        route(r -> {
            JsonObject t = s.find("transactions", "transaction_id", r.any("transactionID", "transaction_id", "id"));
            return t == null ? err(9093, "Transaction not found.") : env(9092, "Success", detail(t));
        }, "getTransactionDetailUrl", "getTransactionHistoryDetailUrl", "getDeliveryTransactionDetailUrl",
                "getBillDetailUrl", "getWalletDetailUrl", "getCreditLineDetailUrl");
        route(r -> {
            JsonObject agent = s.caller(r);
            String agentId = str(agent, "id");
            String module = r.p("module_code"), id = r.p("transactionID");
            String from = r.any("date_from", "datetime_from"), to = r.any("date_to", "datetime_to");
            boolean byDate = r.path.contains("by-date");
            JsonObject asked = ownWallet(agent, r.p("ewallet_id")); // the wallet of an account statement (ewallet_id): its currency's rows
            JsonArray out = new JsonArray();
            JsonArray all = s.table("transactions");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject t = all.get(i).getAsJsonObject();
                if (!agentId.equals(str(t, "agent_id"))) continue;
                if (!module.isEmpty() && !module.equalsIgnoreCase(str(t, "module_code")) && !module.equalsIgnoreCase(CounterRoutes.moduleOf(t))) continue;
                if (!id.isEmpty() && !id.equalsIgnoreCase(str(t, "transaction_id"))) continue;
                if (asked != null && !str(asked, "country_currency_code").equalsIgnoreCase(str(t, "country_currency_code"))) continue;
                String day = str(t, "created_at").length() >= 10 ? str(t, "created_at").substring(0, 10) : "";
                if (!from.isEmpty() && day.compareTo(from.substring(0, Math.min(10, from.length()))) < 0) continue;
                if (!to.isEmpty() && day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0) continue;
                if (byDate) {
                    out.add(o("transaction_id", str(t, "transaction_id"), "created_at", str(t, "created_at"),
                            "description", str(t, "description"), "module_code", str(t, "module_code"),
                            "amount", num(t, "amount"), "country_currency_code", str(t, "country_currency_code")));
                } else {
                    out.add(CounterRoutes.listed(t));
                }
            }
            return byDate ? ok(5520, o("result", out, "total", out.size())) : ok(5520, out);
        }, "getTransactionHistoryUrl", "getTransactionHistoryByDateUrl");

        // KYC
        route(r -> {
            JsonObject c = s.customer(r.p("user_profile_id"));
            if (c == null) return err(3026, "User not found.");
            // the form's flat fields in the record's shape: host address and identity parts into their objects, photos by their uploaded names
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                String[] part = KYC_PARTS.get(p.getKey());
                if (part != null) {
                    if (!c.has(part[0]) || !c.get(part[0]).isJsonObject()) c.add(part[0], new JsonObject());
                    c.getAsJsonObject(part[0]).addProperty(part[1], p.getValue());
                } else if (p.getKey().endsWith("_image_url")) {
                    c.add(p.getKey(), Store.image(p.getValue(), FarmerRoutes.FILES.getOrDefault(p.getValue(), "")));
                } else if (!p.getKey().equals("user_profile_id")) c.addProperty(p.getKey(), p.getValue());
            }
            c.addProperty("user_status", "Pending");
            return env(3025, "The KYC details have been submitted.", StartRoutes.publicCustomer(c));
        }, "getKycSubmitUrl", "getSubmitFormUrl");
        route(r -> {
            JsonObject c = s.customer(r.p("user_profile_id"));
            if (c == null) return err(4324, "User not found.");
            c.addProperty("user_status", "Verified");
            return env(4315, "The customer has been verified.", StartRoutes.publicCustomer(c));
        }, "getKycVerifyUrl");
        route(r -> {
            BackendStandIn.Upload u = FarmerRoutes.firstFile(r);
            if (u == null) return err(2151, "No file was uploaded.");
            String url = s.saveUpload(u);
            String name = url.substring(url.lastIndexOf('/') + 1);
            FarmerRoutes.FILES.put(name, url);
            JsonObject c = s.customer(r.p("user_profile_id"));
            if (c != null && !r.p("type").isEmpty()) c.add(r.p("type"), Store.image(name, url));
            // an ATM transfer's receipt photo (2150) is answered with the stored file's name, which the top-up request then names
            if (r.path.equals("/upload-receipt")) return env(2150, "Uploaded.", new com.google.gson.JsonPrimitive(name));
            // the KYC photo reads 3500; the loan screens' uploads (a business's logo, the borrower forms' pictures, a buyer's
            // purchase-order photo, which alone sends its "photo" parameter) 16798 with the media_name and photo_name
            JsonObject image = Store.image(name, url);
            image.addProperty("media_name", name);
            image.addProperty("photo_name", name);
            return env(r.path.equals("/upload-photo") && r.p("photo").isEmpty() ? 3500 : 16798, "Uploaded.", image);
        }, "getUploadPhotoUrl", "getUploadReceiptUrl", "getPhotoUploadCall", "getSelfieUploadCall",
                "getSelfieUploadCallAlt", "getIdFrontUploadCall", "getTaxUploadCall", "getBusinessUploadCall", "uploadPhotoCall");
        // OCR of an ID card: the stand-in reads nothing from the picture; it answers the fields of
        // the customer the card is for when the request names one, else empty fields; dates as printed, dd-MM-yyyy
        route(r -> {
            if (FarmerRoutes.firstFile(r) == null) return err(12903, "No picture was uploaded.");
            JsonObject c = s.customer(r.p("user_profile_id"));
            JsonObject id = c == null || !c.has("host_identity") ? new JsonObject() : c.getAsJsonObject("host_identity");
            java.util.function.UnaryOperator<String> printed = d -> d.length() < 10 ? d : d.substring(8, 10) + "-" + d.substring(5, 7) + "-" + d.substring(0, 4);
            return ok(12902, o("name", str(c, "full_name"), "address", c == null ? "" : str(c.getAsJsonObject("host_address"), "address"),
                    "date_expire", printed.apply(str(id, "expiry_date")), "date_issue", printed.apply(str(id, "issue_date")), "dob", printed.apply(str(c, "dob")),
                    "employer_name", "", "nationality", str(s.find("countries", "code", str(c, "nationality")), "nationality"), "occupation", "",
                    "postal", c == null ? "" : str(c.getAsJsonObject("host_address"), "postal_code"), "id_no", str(id, "number"),
                    "gender", str(c, "gender"), "description", new JsonArray()));
        }, "getOcrUrl");
    }

    static String firstNumber(String... values) {
        for (String v : values) {
            try {
                Double.parseDouble(v.replace(",", ""));
                return v.replace(",", "");
            } catch (RuntimeException notNumber) {
                // next
            }
        }
        return "0";
    }

    // ------------------------------------------------------------- payments

    static void payments(Store s) {
        // top-up of a customer's wallet from the agent's: request (5500) -> complete (5502)
        route(r -> {
            JsonObject agent = s.caller(r);
            String ccc = r.any("country_currency_code");
            JsonObject info = json(r.p("payment_info"));
            if (ccc.isEmpty()) ccc = str(info, "country_currency_code");
            double amount = Double.parseDouble(firstNumber(r.p("amount"), str(info, "amount")));
            if (amount <= 0) return err(5516, "Please enter an amount.");
            JsonObject c = s.customer(r.p("user_profile_id"));
            // the customer pays the amount plus the channel's fee for the payment mode (PayRoutes)
            double total = amount + PayRoutes.feeOf(s, str(info, "payment_code"), amount);
            if (c != null && info.has("amount") && Math.abs(num(info, "amount") - total) > 0.005) return err(5518, "The amount does not match the fees.");
            String token = "RQ" + s.newId();
            JsonObject req = o("token", token, "kind", c == null ? "agent_top_up" : "top_up", "agent_id", str(agent, "id"),
                    "user_profile_id", c == null ? "" : str(c, "id"), "country_currency_code", ccc, "amount", amount,
                    "transaction_id", "TX" + s.newId(), "created_at", Store.now());
            REQUESTS.put(token, req);
            REQUESTS.put(str(req, "transaction_id"), req);
            if (c == null) {
                // the agent's own top-up by bank transfer waits for the back office: listed as pending
                transaction(s, agent, "agent_top_up", "agent_top_up", ccc, amount, "E-wallet top-up by bank transfer", null,
                        o("transaction_id", str(req, "transaction_id"), "transactionID", str(req, "transaction_id"),
                                "status", "pending", "payment_info", info, "request_token", token));
            }
            return env(5500, "The top-up request has been created.", o("token", token, "transaction_info",
                    o("transaction_id", str(req, "transaction_id"), "transaction_no", str(req, "transaction_id"), "created_at", str(req, "created_at"),
                            "total_amount", total, "country_currency_code", ccc)));
        }, "getTopUpRequestUrl");
        route(r -> {
            JsonObject req = REQUESTS.remove(r.any("request_token", "token"));
            if (req == null) return err(5503, "The request has expired.");
            REQUESTS.remove(str(req, "transaction_id"));
            if ("withdrawal".equals(str(req, "kind"))) return PayRoutes.completeWithdrawal(s, req);
            JsonObject agent = s.find("agents", "id", str(req, "agent_id"));
            double amount = num(req, "amount");
            String ccc = str(req, "country_currency_code");
            JsonObject c = s.customer(str(req, "user_profile_id"));
            if (c != null) {
                JsonObject aw = wallet(agent, ccc);
                if (num(aw, "balance") < amount) return err(5504, "Insufficient e-wallet balance.");
                move(aw, -amount);
                move(wallet(c, ccc), amount);
            } else {
                move(wallet(agent, ccc), amount);
            }
            JsonObject t = transaction(s, agent, "top_up", "top_up", ccc, amount, "Top-up", c, o("transaction_id", str(req, "transaction_id"), "transactionID", str(req, "transaction_id")));
            return env(5502, "The top-up is complete.", o("transaction", o("transaction_id", str(t, "transaction_id"), "created_at", str(t, "created_at")),
                    "amount", amount, "country_currency_code", ccc));
        }, "getTopUpCompleteUrl");
        route(r -> {
            JsonObject req = REQUESTS.remove(r.any("request_token", "token"));
            if (req != null) REQUESTS.remove(str(req, "transaction_id"));
            return env(5503, "The top-up has been cancelled.", JsonNull.INSTANCE);
        }, "getTopUpCancelUrl");

        // withdrawal: channels (9150) and the passcode request (5500) are PayRoutes'

        // bills: beneficiary countries (6012), biller types with billers and products (6030),
        // check a bill (6035, bill_request_id), pay it (6060)
        route(r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("billers")) {
                String cc = str(e.getAsJsonObject(), "country_code");
                if (!out.contains(new com.google.gson.JsonPrimitive(cc))) out.add(cc);
            }
            return ok(6012, out);
        }, "getBeneficiaryCountryListUrl");
        route(r -> {
            String cc = r.any("beneficiary_country_code", "country_code");
            Map<String, JsonObject> types = new java.util.LinkedHashMap<>();
            for (JsonElement e : s.table("billers")) {
                JsonObject b = e.getAsJsonObject();
                if (!cc.isEmpty() && !cc.equalsIgnoreCase(str(b, "country_code"))) continue;
                JsonObject type = types.computeIfAbsent(str(b, "biller_type"), k -> o("name", BILLER_TYPE_NAMES.getOrDefault(k, k), "code", k,
                        "logo_image_name", Store.image(k + ".png", ""), "biller", new JsonArray()));
                type.getAsJsonArray("biller").add(o("id", str(b, "id"), "name", str(b, "name"), "logo_image_name", Store.image(str(b, "id") + ".png", ""),
                        "product", a(o("id", str(b, "product_id"), "transaction_type_code", "prepaid",
                                "name", str(b, "name"), "country_currency_code", str(b, "currency")))));
            }
            JsonArray out = new JsonArray();
            for (JsonObject t : types.values()) out.add(t);
            return ok(6030, out);
        }, "getBillerTypeConfigUrl", "getBillerConfigUrl");
        route(r -> {
            JsonObject b = s.find("billers", "product_id", r.p("product_id"));
            if (b == null) b = s.find("billers", "id", r.p("product_id"));
            if (b == null) return err(6036, "Unknown biller.");
            if (r.p("customer_id").isEmpty()) return err(6037, "Please enter the customer number.");
            JsonObject f = s.seed.getAsJsonObject("fees");
            String id = "BR" + s.newId();
            JsonObject bill = o("bill_request_id", id, "customer_id", r.p("customer_id"), "customer_name", "Customer " + r.p("customer_id"),
                    "product_id", str(b, "product_id"), "product_name", str(b, "name"), "amount", str(b, "amount"),
                    "selling_price", str(b, "amount"), "is_inquirable", true,
                    "inquiry_response", o("screen_format", "Customer ID: " + r.p("customer_id") + "|Name: Customer " + r.p("customer_id")
                            + "|Amount: " + str(b, "amount") + "|"),
                    "country_currency_code", str(b, "currency"), "user_profile_id", r.p("user_profile_id"),
                    "product_fee", o("payment_mode", a(o("payment_code", "EWALLET", "total_service_fee", num(f, "service_fee"),
                            "total_service_fee_percentage", 0.0, "total_payment_mode_fee", num(f, "payment_mode_fee"),
                            "total_payment_mode_fee_percentage", 0.0))));
            REQUESTS.put(id, bill);
            return env(6035, "Bill found.", bill);
        }, "getCheckBillUrl");
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonObject bill = REQUESTS.get(r.p("bill_request_id"));
            if (bill == null) return err(6061, "The bill request has expired. Please check the bill again.");
            JsonObject pay = json(r.p("payment_info"));
            // the bill's amount plus the fees quoted at the check; a different total from the app is refused
            double total = num(bill, "amount") + fee(s);
            if (pay.has("amount") && Math.abs(num(pay, "amount") - total) > 0.005) return err(6062, "The amount does not match the bill.");
            String ccc = str(bill, "country_currency_code");
            JsonObject w = wallet(agent, ccc);
            if (num(w, "balance") < total) return err(6056, "Insufficient e-wallet balance.");
            if (r.path.contains("confirm")) return env(6070, "Confirmed.", bill);
            REQUESTS.remove(r.p("bill_request_id"));
            move(w, -total);
            JsonObject t = transaction(s, agent, "bill_payment", "bill_payment", ccc, total,
                    str(bill, "product_name") + " " + str(bill, "customer_id"), s.customer(str(bill, "user_profile_id")),
                    o("product_id", str(bill, "product_id"), "customer_id", str(bill, "customer_id"), "user_profile_id", str(bill, "user_profile_id"),
                            // the receipt's lines: the bill, the service fee and the payment-mode fee quoted at the check
                            "receipt_items", a(o("item_type", "corporate_service", "net_amount", str(bill, "amount"), "name", str(bill, "product_name"),
                                            "description", a(o("title", "Customer ID", "value", str(bill, "customer_id"))).toString()),
                                    o("item_type", "corporate_service_fee", "net_amount", String.valueOf(num(s.seed.getAsJsonObject("fees"), "service_fee")), "name", "Service fee"),
                                    o("item_type", "payment_fee", "net_amount", String.valueOf(num(s.seed.getAsJsonObject("fees"), "payment_mode_fee")), "name", "Payment fee"))));
            return env(6060, "The bill has been paid.", o("confirm_response", o("customer_id", str(bill, "customer_id"),
                    "transactionID", str(t, "transaction_id"), "receipt_format", JsonNull.INSTANCE, "customer_name", str(bill, "customer_name")),
                    "payment", o("amount", total, "country_currency_code", ccc), "SMS_message", ""));
        }, "getBillPaymentUrl", "getBillConfirmUrl");
        route(r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("transactions")) {
                JsonObject t = e.getAsJsonObject();
                if ("bill_payment".equals(str(t, "module_code")) && (r.p("user_profile_id").isEmpty() || r.p("user_profile_id").equals(str(t, "user_profile_id")))) out.add(t);
            }
            return ok(6042, out);
        }, "getBillHistoryUrl");
        route(r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("billers")) {
                JsonObject b = e.getAsJsonObject();
                // a section per biller type and transaction type (model pricelist.Result), each row with the agent's commission
                out.add(o("biller_type_code", str(b, "biller_type"), "biller_type_name", str(b, "biller_type"), "transaction_type_code", "prepaid",
                        "name", str(b, "name"), "price", num(b, "amount"), "fee", fee(s),
                        "commission", num(s.seed.getAsJsonObject("fees"), "agent_commission"), "country_currency_code", str(b, "currency")));
            }
            return ok(6180, out);
        }, "getPriceListUrl");

        // money exchange (channels, fees and a customer's orders: CounterRoutes)
        route(r -> {
            double rt = rate(s, r.any("from_currency", "from_country_currency_code"), r.any("to_currency", "to_country_currency_code"));
            String from = r.any("from_currency", "from_country_currency_code"), to = r.any("to_currency", "to_country_currency_code");
            return ok(r.path.contains("loan") ? 16420 : 17503, a(o("id", from + ":" + to, "from_country_currency_code", from,
                    "to_country_currency_code", to, "from_currency_code", from.contains("-") ? from.split("-")[1] : from,
                    "to_currency_code", to.contains("-") ? to.split("-")[1] : to, "rate", rt, "display_rate", rt,
                    "min_amount", "1", "max_amount", "10000", "from_currency_denominator", "2", "to_currency_denominator", "2",
                    "created_at", Store.now(), "updated_at", Store.now())));
        }, "getMoneyExchangeCurrencyListUrl", "getExchangeRateUrl");
        route(r -> {
            JsonObject agent = s.caller(r);
            String id = "TX" + s.newId();
            JsonObject req = o("transaction_id", id, "kind", "exchange", "agent_id", str(agent, "id"), "user_profile_id", r.p("user_profile_id"),
                    "from_amount", Double.parseDouble(firstNumber(r.p("from_amount"))), "to_amount", Double.parseDouble(firstNumber(r.p("to_amount"))),
                    "from_country_currency_code", r.p("from_country_currency_code"), "to_country_currency_code", r.p("to_country_currency_code"),
                    "remark", r.p("remark"), "created_at", Store.now());
            REQUESTS.put(id, req);
            req.addProperty("payment_info", r.p("payment_info"));
            req.addProperty("channel_id", r.p("channel_id"));
            return env(17600, "The exchange has been requested.", o("transaction_id", id, "transactionID", id, "created_at", str(req, "created_at"),
                    "transaction_info", o("transaction_id", id)));
        }, "getMoneyExchangeRequestUrl");
        route(r -> {
            JsonObject req = REQUESTS.remove(r.p("transactionID"));
            if (req == null) return err(17601, "Order not found.");
            JsonObject agent = s.find("agents", "id", str(req, "agent_id"));
            JsonObject give = wallet(agent, str(req, "to_country_currency_code"));
            if (num(give, "balance") < num(req, "to_amount")) return err(17602, "Insufficient e-wallet balance.");
            JsonObject cust = s.customer(str(req, "user_profile_id"));
            if ("EWA".equalsIgnoreCase(r.p("payment_code")) && cust != null) {
                // paid from the customer's e-wallet: the amount and fee recorded in payment_info
                JsonObject cw = wallet(cust, str(req, "from_country_currency_code"));
                double due = num(json(str(req, "payment_info")), "from_amount");
                if (num(cw, "balance") < due) return err(17603, "The customer's balance is too low.");
                move(cw, -due);
            } else {
                move(wallet(agent, str(req, "from_country_currency_code")), num(req, "from_amount"));
            }
            move(give, -num(req, "to_amount"));
            JsonObject t = transaction(s, agent, "money_exchange", "money_exchange", str(req, "from_country_currency_code"),
                    num(req, "from_amount"), "Money exchange", s.customer(str(req, "user_profile_id")), o("transaction_id", str(req, "transaction_id"), "transactionID", str(req, "transaction_id"), "exchange", req));
            return env(17600, "The exchange is complete.", o("transaction_id", str(t, "transaction_id"), "created_at", str(t, "created_at")));
        }, "getMoneyExchangePaymentUrl");
        route(r -> {
            JsonObject t = s.find("transactions", "transaction_id", r.any("transactionID", "transaction_id", "order_id"));
            return t == null ? err(17605, "Order not found.") : env(9092, "Success", PayRoutes.orderDetail(s, t));
        }, "getOrderDetailUrl");

        // QR: look-ups, generate, scan status, collection
        route(r -> {
            JsonObject a = s.agentByLogin(r.any("user_id", "accountID"));
            JsonObject c = a == null ? s.customer(r.any("user_id", "accountID")) : null;
            if (a == null && c == null) return err(17038, "Unknown QR code.");
            return env(17037, "Success", a != null ? StartRoutes.publicAgent(a) : StartRoutes.publicCustomer(c));
        }, "getQrCheckUserApi");
        // QR collect / POS: the agent shows a QR (17032); a customer scanning and paying it is what
        // BackendStandIn.customerPaysQr does; the app polls qr-scan (17035 once scanned, else 17036)
        // and collection-remittance (9052 once paid, else 9053)
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonObject m = json(r.p("message"));
            String code = "SLIDE" + str(agent, "account_id") + "." + s.newId();
            if (!m.has("CURRENCY_CODE")) m.add("CURRENCY_CODE", m.get("currency_code")); // the POS screen sends lower-case keys
            if (!m.has("AMOUNT")) m.add("AMOUNT", m.get("amount"));
            String ccc = str(m, "CURRENCY_CODE").isEmpty() ? str(wallet(agent, "").getAsJsonObject(), "country_currency_code") : str(m, "CURRENCY_CODE");
            String url = s.saveUpload(new BackendStandIn.Upload("qr", code + ".png", "image/png", qrPicture(code)));
            s.insert("qr_codes", o("code", code, "agent_id", str(agent, "id"), "action", r.p("action"), "message", m,
                    "amount", str(m, "AMOUNT"), "country_currency_code", ccc, "url", url, "scanned_by", "", "paid", false));
            JsonObject answer = env(17032, "Success", o("qr", url, "code", code));
            answer.addProperty("currency_code", ccc);
            return answer;
        }, "getGenerateQrCodeApi", "getGenerateQrCodeUrl");
        route(r -> {
            JsonObject q = latestQr(s, str(s.caller(r), "id"));
            if (q == null || str(q, "scanned_by").isEmpty()) return err(17036, "Waiting for a scan.");
            JsonObject c = s.customer(str(q, "scanned_by"));
            JsonObject res = c == null ? new JsonObject() : StartRoutes.publicCustomer(c);
            res.add("qr", o("scanned_by", str(q, "scanned_by"), "created_at", str(q, "scanned_at")));
            res.addProperty("last", (int) Double.parseDouble(firstNumber(str(q, "id"))));
            res.addProperty("transaction_id", str(q, "transaction_id"));
            res.addProperty("country_currency_code", str(q, "country_currency_code"));
            res.addProperty("transaction_amount", str(q, "amount"));
            return env(17035, "Scanned.", res);
        }, "getQrScanUrl", "getScanQrCodeUrl");
        route(r -> {
            JsonObject q = latestQr(s, str(s.caller(r), "id"));
            if (q == null || !q.get("paid").getAsBoolean()) return env(9053, "Not paid yet.", new JsonArray());
            return env(9052, "Paid.", a(o("transaction_id", str(q, "transaction_id"), "transactionID", str(q, "transaction_id"),
                    "country_currency_code", str(q, "country_currency_code"), "transaction_amount", str(q, "amount"),
                    "account_id", str(q, "scanned_by"), "created_at", str(q, "paid_at"))));
        }, "getCollectionRemittanceUrl");
        // the agent's credit line for QR pay (18002); its list, card and repayment: CounterRoutes
        route(r -> {
            String ccc = r.p("country_currency_code").isEmpty() ? "SG-SGD" : r.p("country_currency_code");
            return ok(18002, a(o("credit_line_id", "CL1", "alias", "Agent credit line", "country_currency_code", ccc, "balance", 1000.0)));
        }, "getCreditLineUrl");

        // home pick-up: new orders (seeded), scheduled (10179), cancelled (10130), paid (10112)
        route(r -> {
            String want = r.path.contains("scheduled") ? "scheduled" : "new";
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("pickups")) {
                JsonObject p = e.getAsJsonObject();
                // the agent's schedule holds every order taken off the new list (Arranged, Cancel, Completed)
                if (want.equals("new") == "new".equals(str(p.getAsJsonObject("delivery"), "status"))) out.add(p);
            }
            JsonObject answer = out.size() == 0 ? env(10115, "No pick-up orders.", out) : ok(10178, out);
            answer.addProperty("status", want);
            answer.addProperty("date", Store.now());
            return answer;
        }, "getHomePickUpListUrl", "getNewPickUpListUrl", "getScheduledPickUpListUrl");
        route(r -> {
            JsonObject p = s.find("pickups", "id", r.p("delivery_id"));
            if (p == null) return err(10131, "Pick-up order not found.");
            JsonObject d = p.getAsJsonObject("delivery");
            boolean cancel = r.path.contains("cancel");
            d.addProperty("status", cancel ? "Cancel" : "Arranged");
            // a cancelled order is listed in the agent's schedule on the day it was cancelled, unless it had a date
            if (cancel && str(d, "scheduled_at").isEmpty()) d.addProperty("scheduled_at", Store.now());
            if (!cancel) {
                d.addProperty("scheduled_at", r.p("scheduled_date"));
                d.addProperty("scheduled_by_name", str(s.caller(r), "name"));
            }
            return env(cancel ? 10130 : 10179, cancel ? "The order has been cancelled." : "The delivery has been scheduled.", p);
        }, "getScheduleDeliveryUrl", "getCancelDeliveryUrl");
        route(r -> {
            JsonObject p = s.find("pickups", "id", r.p("delivery_id"));
            if (p == null) return err(10113, "Pick-up order not found.");
            JsonObject pay = json(r.p("payment_info"));
            JsonObject item = p.getAsJsonArray("item").get(0).getAsJsonObject();
            double amount = pay.has("amount") ? num(pay, "amount") : num(item, "total_fee");
            String ccc = str(item, "country_currency_code");
            JsonObject cust = s.customer(str(p.getAsJsonObject("shipping_address"), "user_profile_id"));
            if (("EWALLET".equalsIgnoreCase(str(pay, "payment_code")) || "EWA".equalsIgnoreCase(str(pay, "payment_code"))) && cust != null) {
                JsonObject w = wallet(cust, ccc);
                if (num(w, "balance") < amount) return err(10114, "The customer's balance is too low.");
                move(w, -amount);
            }
            JsonObject agent = s.caller(r);
            move(wallet(agent, ccc), amount);
            p.getAsJsonObject("delivery").addProperty("status", "Completed");
            p.getAsJsonObject("delivery").addProperty("completed_at", Store.now());
            p.getAsJsonObject("delivery").add("payment_info", pay);
            JsonObject t = transaction(s, agent, "home_pickup", "home_pickup", ccc, amount, "Home pick-up " + r.p("delivery_id"), cust, null);
            p.getAsJsonObject("delivery").addProperty("transaction_id", str(t, "transaction_id"));
            return env(10112, "The pick-up has been paid.", p);
        }, "getHomePickUpPaymentUrl");
        // the agent's own bank-transfer top-ups: status list (2060) and cancel (5501) are PayRoutes'

        // linking a bank account to the agent's wallet: register (35245, OTP to the phone), verify (35250); BNI's inquiry (35250)
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonObject opt = json(r.p("option"));
            if (str(opt, "account_number").isEmpty()) return err(400, "Please enter the account number.");
            // a BNI e-wallet's link screen confirms its account with the account number alone: BNI's inquiry
            if ("BNI".equalsIgnoreCase(r.p("bank_code"))) return linkBank(s, agent, "BNI", opt);
            REQUESTS.put("bank:" + str(agent, "id"), o("agent_id", str(agent, "id"), "bank_code", r.p("bank_code"), "option", opt));
            s.issueOtp("bank:" + str(agent, "id"), str(opt, "phone_number"));
            return env(35245, "An OTP has been sent to the phone number of the account.", o("bank_code", r.p("bank_code"),
                    "account_number", str(opt, "account_number"), "name", str(opt, "name")));
        }, "getBankRegistrationUrl");
        // a BNI account's inquiry: the bank checks the account and it is linked at once, with no OTP
        route(r -> {
            JsonObject opt = json(r.p("option"));
            return str(opt, "account_number").isEmpty() ? err(400, "Please enter the account number.") : linkBank(s, s.caller(r), r.p("bank_code"), opt);
        }, "getBankInquiryUrl");
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonObject link = REQUESTS.get("bank:" + str(agent, "id"));
            if (link == null) return err(400, "No bank account is waiting to be linked.");
            s.issueOtp("bank:" + str(agent, "id"), str(link.getAsJsonObject("option"), "phone_number"));
            return env(35246, "A new OTP has been sent.", o("resend_period", "1"));
        }, "getLinkBankResendOtpUrl");
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonObject link = REQUESTS.get("bank:" + str(agent, "id"));
            if (link == null) return err(400, "No bank account is waiting to be linked.");
            if (!s.checkOtp(str(json(r.p("option")), "otp"), "bank:" + str(agent, "id"))) return err(35251, "Invalid OTP.");
            REQUESTS.remove("bank:" + str(agent, "id"));
            s.insert("linked_banks", link);
            return env(35250, "The bank account has been linked.", link);
        }, "getLinkBankVerifyOtpUrl");
        // an e-wallet's link: the bank account it is on (empty fields while it has none)
        route(r -> {
            JsonObject w = ownWallet(s.caller(r), r.p("ewallet_id"));
            return w == null ? err(400, "Unknown e-wallet.") : ok(35240, o("ewallet_id", str(w, "id"), "bank_code", str(w, "bank_code"),
                    "account_number", str(w, "account_number"), "account_holder_name", str(w, "account_holder_name")));
        }, "getLinkBankUrl");

        // a linked bank wallet's balance: BNI's at once (35260); Danamon's after an 8-digit OTP sent to the agent's phone (35261),
        // asked again with the OTP's two references (35262, or 35263 for a wrong OTP)
        route(r -> {
            JsonObject agent = s.caller(r), w = ownWallet(agent, r.p("ewallet_id"));
            boolean bank = w != null && ("work_bni".equals(str(w, "ewallet_type")) || "work_bank".equals(str(w, "ewallet_type")));
            if (!bank || !"1".equals(str(w, "is_active"))) return err(400, "No bank account is linked to this e-wallet.");
            if ("work_bni".equals(str(w, "ewallet_type"))) return ok(35260, o("balance", num(w, "balance")));
            String otp = s.issueOtp(8, str(agent, "dialing_code").replace("+", "") + str(agent, "mobile_number"));
            String reference = "OTP" + s.newId(), user = "URN" + s.newId();
            REQUESTS.put("balance:" + reference, o("agent_id", str(agent, "id"), "ewallet_id", str(w, "id"), "user_reference_number", user, "otp", otp));
            return env(35261, "An OTP has been sent to the phone number of the account.", o("otp_reference_id", reference, "user_reference_number", user));
        }, "getBankBalanceUrl");
        route(r -> {
            JsonObject agent = s.caller(r), asked = REQUESTS.get("balance:" + r.p("otp_reference_id"));
            if (asked == null || !str(asked, "agent_id").equals(str(agent, "id")) || !str(asked, "ewallet_id").equals(r.p("ewallet_id"))
                    || !str(asked, "user_reference_number").equals(r.p("user_reference_number"))) return err(400, "No balance check is waiting for this OTP.");
            if (!str(asked, "otp").equals(r.p("otp_code"))) return err(35263, "Invalid OTP.");
            REQUESTS.remove("balance:" + r.p("otp_reference_id"));
            return ok(35262, o("balance", num(ownWallet(agent, r.p("ewallet_id")), "balance")));
        }, "getBankBalanceOtpUrl");
    }

    /** The caller's own wallet with the id, or null. */
    static JsonObject ownWallet(JsonObject agent, String id) {
        for (JsonElement e : StartRoutes.wallets(agent)) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Links the account that the bank checked, with no OTP; a BNI account makes the agent's BNI e-wallet active on it. */
    static JsonObject linkBank(Store s, JsonObject agent, String bankCode, JsonObject opt) {
        opt.addProperty("name", str(agent, "name"));
        JsonObject link = s.insert("linked_banks", o("agent_id", str(agent, "id"), "bank_code", bankCode, "option", opt));
        for (JsonElement e : StartRoutes.wallets(agent)) {
            JsonObject w = e.getAsJsonObject();
            if (!"BNI".equalsIgnoreCase(bankCode) || !"work_bni".equals(str(w, "ewallet_type"))) continue;
            w.addProperty("account_number", str(opt, "account_number"));
            w.addProperty("account_holder_name", str(opt, "name"));
            w.addProperty("is_active", "1");
            break;
        }
        return env(35250, "The bank account has been linked.", o("bank_code", str(link, "bank_code"),
                "account_number", str(opt, "account_number"), "name", str(opt, "name")));
    }

    // ------------------------------------------------------------- loans

    /** The tab (status group) a loan status belongs to. */
    static String statusGroup(String status) {
        switch (status) {
            case "published":
            case "fundraising":
                return "new";
            case "disbursing":
            case "disbursed":
            case "current":
            case "late":
            case "servicing":
            case "defaulted":
                return "servicing";
            case "closed":
            case "completed":
            case "repaid":
                return "closed";
            default:
                return "application";
        }
    }

    static JsonObject organizer(JsonObject agent) {
        JsonObject addr = agent.has("host_address") ? agent.getAsJsonObject("host_address") : new JsonObject();
        return o("id", str(agent, "id"), "alias", agent.has("loan_organizer_alias") ? str(agent, "loan_organizer_alias") : str(agent, "name"), "fully_filled", true, "service_provider_id", "1",
                "timezone", "Asia/Singapore", "rating", "0", "type", o("code", "agent"), "status", o("display_name", "Active"),
                "country_currency_code", "SG-SGD", "loan_organizer_story", str(agent, "loan_organizer_story"),
                "loan_organizer_mission", str(agent, "loan_organizer_mission"),
                "reason_for_collaboration", str(agent, "reason_for_collaboration"), "terms_and_condition_url", o("url", ""),
                "corporate_info", o("name", str(agent, "name"), "email", str(agent, "email"), "host_address", addr,
                        "profile_image_url", agent.get("profile_image_url")),
                "loan_organizer_attributes", agent.has("loan_organizer_attributes") ? agent.get("loan_organizer_attributes") : new JsonArray(),
                "performance_metrics", o("time_on_slide", "1", "avg_cost", 0, "default_rate", 0, "slide_borrower", 0,
                        "total_loan", 0, "profitability", 0, "rating", 0));
    }

    /** A stored loan in the shape of loandetail.Result / mylist.Result. */
    static JsonObject loanView(Store s, JsonObject loan) {
        JsonObject agent = s.find("agents", "id", str(loan, "loan_organizer_id"));
        if (agent == null) agent = s.agent();
        String status = str(loan, "status");
        JsonArray borrowers = loan.has("borrowers") ? loan.getAsJsonArray("borrowers") : new JsonArray();
        JsonObject l = o("id", str(loan, "id"), "loanID", str(loan, "loanID"), "loan_alias", str(loan, "loan_alias"),
                "loan_organizer_id", str(loan, "loan_organizer_id"), "created_at", str(loan, "created_at"),
                "updated_at", str(loan, "updated_at"), "created_by", str(loan, "loan_organizer_id"),
                "country_currency_code", str(loan, "country_currency_code"), "loan_amount", str(loan, "loan_amount"),
                "actual_loan_amount", str(loan, "loan_amount"), "repayment_amount", str(loan, "repayment_amount"),
                "fundraised_amount", loan.has("fundraised_amount") ? str(loan, "fundraised_amount") : "0", "paid_amount", "0", "status", status, "is_empty", false, "tnc_accepted", str(loan, "tnc_accepted"),
                "loan_period", str(loan, "loan_period"), "loan_term", str(loan, "loan_period"), "loan_sector", str(loan, "loan_sector"),
                "loan_charge_cycle", "monthly", "fundraising_period", "30", "loan_repayment_type", "monthly",
                "loan_frozen_deposit", "0", "is_applied_by_borrower", "0", "is_group_loan", borrowers.size() > 1,
                "group_members", borrowers.size(), "deposit_offset", 0.0, "loan_project_account_balance", 0.0);
        JsonObject info = loan.has("loan_information") ? loan.getAsJsonObject("loan_information") : o("id", "", "is_empty", true, "fully_filled", false);
        JsonObject view = o("loan", l,
                "loan_term", loan.has("terms") ? loan.get("terms").deepCopy() : o("id", str(loan, "id"), "is_empty", true, "fully_filled", false, "interest_rate", "0", "min_raised_percentage", "100"),
                "loan_information", info, "loan_borrower", borrowers, "loan_borrowers", borrowers,
                "loan_organizer", organizer(agent), "loan_investors", new JsonArray(),
                "loan_status", a(o("status_code", status, "status_name", status, "status", status, "status_group_code", statusGroup(status),
                        "description", "", "remarks", "", "expired_date", "", "created_at", str(loan, "updated_at"))),
                "statement", o("total_amount", 0.0, "total_paid", 0.0, "total_arrears", 0.0, "total_outstanding", 0.0,
                        "next_payment_total_amount", 0.0, "loan_borrowers", new JsonArray(), "due_date", "", "next_payment_date", ""));
        LoanActionRoutes.enrich(s, loan, view);
        return view;
    }

    static JsonObject findLoan(Store s, BackendStandIn.Req r) {
        return s.find("loans", "id", r.any("loan_id", "id"));
    }

    static void loans(Store s) {
        route(r -> {
            JsonObject agent = s.find("agents", "id", r.any("loan_organizer_id", "agent_id"));
            return env(16506, "Success", LoanRoutes.withMetrics(s, organizer(agent == null ? s.caller(r) : agent)));
        }, "getLoanOrganizerProfileUrl", "getLoanOrganizerProfileDetailUrl", "getOrganizerProfileUrl");
        route(r -> {
            String org = r.p("loan_organizer_id");
            Map<String, Integer> counts = new java.util.LinkedHashMap<>();
            for (String g : new String[]{"application", "new", "servicing", "closed"}) counts.put(g, 0);
            for (JsonElement e : s.table("loans")) {
                JsonObject l = e.getAsJsonObject();
                if (org.isEmpty() || org.equals(str(l, "loan_organizer_id"))) counts.merge(statusGroup(str(l, "status")), 1, Integer::sum);
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Integer> c : counts.entrySet()) out.add(o("code", c.getKey(), "name", c.getKey(), "total", c.getValue()));
            JsonObject answer = ok(16502, out);
            answer.addProperty("total", s.table("loans").size());
            return answer;
        }, "getMyLoanHeaderUrl");
        route(r -> {
            String alias = r.p("loan_alias");
            if (alias.isEmpty()) return err(16005, "Please name the loan project.");
            String org = r.any("agent_id", "loan_organizer_id");
            if (org.isEmpty()) org = str(s.caller(r), "id");
            JsonObject loan = s.insert("loans", o("loanID", "L" + s.newId(), "loan_alias", alias, "loan_organizer_id", org,
                    "status", "draft", "country_currency_code", "SG-SGD", "loan_amount", "0", "repayment_amount", "0",
                    "loan_period", "", "loan_sector", "", "tnc_accepted", "0", "borrowers", new JsonArray()));
            return env(16004, "The loan project has been created.", o("id", str(loan, "id")));
        }, "getCreateLoanUrl");
        route(r -> {
            String group = r.p("status_group_code"), q = r.p("loan_alias").toLowerCase();
            int limit = (int) Math.max(1, Double.parseDouble(firstNumber(r.p("limit"), "10")));
            int page = (int) Math.max(1, Double.parseDouble(firstNumber(r.p("page"), "1")));
            JsonArray matched = new JsonArray();
            for (JsonElement e : s.table("loans")) {
                JsonObject l = e.getAsJsonObject();
                if (!group.isEmpty() && !group.equals(statusGroup(str(l, "status")))) continue;
                if (!q.isEmpty() && !str(l, "loan_alias").toLowerCase().contains(q)) continue;
                matched.add(loanView(s, l));
            }
            JsonArray pageRows = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(matched.size(), page * limit); i++) pageRows.add(matched.get(i));
            JsonObject answer = ok(16504, pageRows);
            answer.addProperty("total", String.valueOf(matched.size()));
            return answer;
        }, "getMyLoanListUrl");
        route(r -> {
            JsonObject loan = findLoan(s, r);
            if (loan == null && !r.p("transactionID").isEmpty()) {
                JsonObject t = s.find("transactions", "transaction_id", r.p("transactionID"));
                return t == null ? LoanActionRoutes.receipt(s, r.p("transactionID")) : env(9092, "Success", detail(t));
            }
            return loan == null ? err(16003, "Loan not found.") : env(16002, "Success", loanView(s, loan));
        }, "getLoanDetailUrl");
        route(r -> {
            JsonObject loan = findLoan(s, r);
            if (loan == null) return err(16003, "Loan not found.");
            String status = r.path.contains("publish") ? (str(loan, "status").equals("reviewing") ? "approved" : "pending_publish")
                    : r.path.contains("reject") ? "rejected" : "deleted";
            loan.addProperty("status", status);
            loan.addProperty("updated_at", Store.now());
            if (!r.p("remarks").isEmpty()) loan.addProperty("remarks", r.p("remarks"));
            if (status.equals("deleted")) s.table("loans").remove(loan);
            int code = r.path.contains("publish") ? 16361 : r.path.contains("reject") ? 16260 : 16012;
            return env(code, "The loan is now " + status + ".", loanView(s, loan));
        }, "getPublishLoanUrl", "getRejectLoanUrl", "getDeleteLoanUrl");
        route(r -> {
            JsonObject loan = findLoan(s, r);
            if (loan != null && !r.p("tnc_accepted").isEmpty()) loan.addProperty("tnc_accepted", r.p("tnc_accepted"));
            return env(16002, "Success", o("content", "Loan terms and conditions of the stand-in back end.", "url", "",
                    "tnc_accepted", loan == null ? "0" : str(loan, "tnc_accepted")));
        }, "getLoanTncUrl");

        // loan information and its files
        route(r -> {
            String q = r.any("keyword", "search", "name").toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("loan_categories")) if (q.isEmpty() || str(e.getAsJsonObject(), "name").toLowerCase().contains(q)) out.add(e);
            return ok(16152, out);
        }, "getLoanCategoryListUrl");
        route(r -> s.remove("loan_categories", "id", r.any("loan_category_id", "id"))
                ? env(16160, "The loan category has been deleted.", JsonNull.INSTANCE) : err(16161, "Loan category not found."), "getDeleteLoanCategoryUrl");
        route(r -> {
            JsonObject loan = s.find("loans", "id", r.any("loan_id", "reference_id"));
            if (loan == null) return err(16248, "Loan not found.");
            JsonObject info = loan.has("loan_information") ? loan.getAsJsonObject("loan_information") : o("id", str(loan, "id"), "is_empty", true, "fully_filled", false);
            return env(16247, "Success", info);
        }, "getLoanInformationDetailUrl");
        route(r -> {
            JsonObject loan = findLoan(s, r);
            if (loan == null) return err(16250, "Loan not found.");
            JsonObject info = o("id", str(loan, "id"), "is_empty", false, "fully_filled", true, "reference_id", str(loan, "id"));
            for (Map.Entry<String, String> p : r.params.entrySet()) info.addProperty(p.getKey(), p.getValue());
            if (!r.p("loan_amount").isEmpty()) loan.addProperty("loan_amount", r.p("loan_amount"));
            if (!r.p("country_currency_code").isEmpty()) loan.addProperty("country_currency_code", r.p("country_currency_code"));
            loan.add("loan_information", info);
            return env(16251, "The loan information has been saved.", info);
        }, "getLoanInformationSaveUrl");
        // a loan's pictures (media_library) and files (supporting_document), each listed under its own media_type
        route(r -> {
            JsonArray media = new JsonArray();
            for (JsonElement e : s.where("loan_media", "reference_id", r.any("reference_id", "loan_id"))) {
                if (str(e.getAsJsonObject(), "media_type").equals(r.p("media_type"))) media.add(e);
            }
            return env(media.size() == 0 ? 16066 : 16065, "Success", o("loan_media", media));
        }, "getMediaListingUrl");
        route(r -> {
            BackendStandIn.Upload u = FarmerRoutes.firstFile(r);
            if (u == null) return err(16070, "No file was uploaded.");
            if (r.any("reference_id", "loan_id").isEmpty() || r.p("media_type").isEmpty()) return err(16070, "The file belongs to no loan.");
            String url = s.saveUpload(u);
            String name = r.p("media_name").isEmpty() ? u.fileName : r.p("media_name");
            JsonObject m = s.insert("loan_media", o("reference_id", r.any("reference_id", "loan_id"), "media_type", r.p("media_type"),
                    "media_name", name, "media_url", Store.image(name, url)));
            return env(16069, "Uploaded.", m);
        }, "getMediaUploadUrl");
        route(r -> s.remove("loan_media", "id", r.any("media_id", "loan_media_id", "id"))
                ? env(16071, "Deleted.", JsonNull.INSTANCE) : err(16072, "Media not found."), "getMediaDeleteUrl");
    }

    // ------------------------------------------------------------- the rest

    /**
     * The other payment addresses: the success code its screen tests (where it tests one) and an
     * empty result — a list for list-like names, an object otherwise. Loan calls have their own
     * routes (LoanRoutes, LoanActionRoutes); one not served there fails visibly.
     */
    static void generic(Store s) {
        String[] table = {"getCancelDeliveryUrl 10130", "getHomePickUpPaymentUrl 10112", "getLinkBankVerifyOtpUrl 35250",
                "getScheduleDeliveryUrl 10179"};
        Map<String, Integer> codes = new HashMap<>();
        for (String t : table) codes.put(t.split(" ")[0], Integer.parseInt(t.split(" ")[1]));
        String[] all = {"getBankBalanceOtpUrl", "getBankBalanceUrl", "getBankInquiryUrl", "getBankRegistrationUrl", "getCancelApi",
                "getCancelDeliveryUrl", "getCardDetailUrl", "getCompleteUrl", "getCreditLineFeeUrl", "getCreditLineHistoryUrl",
                "getCreditLineStatementUrl", "getHomePickUpApi", "getHomePickUpPaymentUrl", "getLinkBankResendOtpUrl", "getLinkBankUrl",
                "getLinkBankVerifyOtpUrl", "getRepayUrl", "getScheduleDeliveryUrl", "getSetDefaultWalletUrl", "getStatementDateUrl",
                "getStatementDetailUrl", "getStatusApi"};
        for (String g : all) {
            if (BackendStandIn.ROUTES.containsKey(BackendStandIn.pathOf(g))) continue;
            int code = codes.getOrDefault(g, 200);
            String lower = g.toLowerCase();
            boolean list = lower.contains("list") || lower.contains("history") || lower.contains("schedule") || lower.endsWith("borrowersurl");
            route(r -> {
                // what a save/remove call sends is kept, so later generic reads of the same kind can show it
                if (lower.contains("save") || lower.contains("update") || lower.contains("set")) {
                    JsonObject row = new JsonObject();
                    for (Map.Entry<String, String> p : r.params.entrySet()) row.addProperty(p.getKey(), p.getValue());
                    row.addProperty("call", g);
                    s.insert("generic_saves", row);
                    return env(code, "Saved.", row);
                }
                return env(code, "Success", list ? new JsonArray() : new JsonObject());
            }, g);
        }
    }
}
