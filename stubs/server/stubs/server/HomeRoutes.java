/*
 * STAND-IN for the app's back end (not the real server): home, remittance and KYC, payments
 * (top-up, withdrawal, bills, money exchange, QR pay/collect, home pick-up) and loans. Money moves
 * between the agent's wallets and the customers' wallets, and every payment is kept as a
 * transaction that the history and receipt calls list. Calls not served here in detail get the
 * generic answer at the end (the success code the screen tests, an empty result).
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
        w.addProperty("balance", Math.round((num(w, "balance") + delta) * 100.0) / 100.0);
    }

    static double rate(Store s, String from, String to) {
        if (from.equalsIgnoreCase(to)) return 1.0;
        for (JsonElement e : s.table("rates")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "from").equalsIgnoreCase(from) && str(r, "to").equalsIgnoreCase(to)) return num(r, "rate");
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
                        "description", str(t, "description")),
                "transaction_items", a(o("item_type", "amount", "net_amount", str(t, "transaction_amount"),
                        "description", str(t, "description"), "name", str(t, "transaction_type"))),
                "payment", a(o("payment_code", t.has("payment_code") ? str(t, "payment_code") : "EWALLET", "description1", "",
                        "payment_mode_name", "E-Wallet", "country_currency_code", str(t, "country_currency_code"),
                        "amount", str(t, "transaction_amount"))),
                "user", t.get("user"), "provider_response", JsonNull.INSTANCE, "credit_line", JsonNull.INSTANCE,
                "loan", JsonNull.INSTANCE, "remittance", t.has("remittance") ? t.get("remittance") : JsonNull.INSTANCE);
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
        route(r -> ok(4880, o("id", "1", "name", "Stand-in Remittance", "required_face_to_face_recipient", "0",
                "required_acuity_check", "0")), "getRemittanceCompanyUrl");
        route(r -> ok(4165, o("min_amount", "10", "max_amount", "5000", "otp_required", "1")), "getSettingUrl");

        route(r -> {
            JsonArray out = new JsonArray();
            String uid = r.p("user_profile_id"), status = r.p("status");
            for (JsonElement e : s.table("recipients")) {
                JsonObject x = e.getAsJsonObject();
                if (!uid.isEmpty() && !uid.equals(str(x, "user_profile_id"))) continue;
                if (!status.isEmpty() && !status.equalsIgnoreCase(str(x.getAsJsonObject("remco_recipient"), "recipient_status"))) continue;
                out.add(x);
            }
            return out.size() == 0 ? env(4333, "No recipients.", out) : ok(4334, out);
        }, "getRecipientListUrl");
        route(r -> {
            boolean update = r.path.contains("update");
            JsonObject c = s.customer(r.p("user_profile_id"));
            JsonObject x = update ? s.find("recipients", "id", r.p("recipient_id")) : null;
            if (update && x == null) return err(4299, "Recipient not found.");
            if (!update && r.any("full_name", "recipient_alias").isEmpty()) return err(4300, "The recipient's name is required.");
            if (x == null) {
                x = s.insert("recipients", o("user_profile_id", c == null ? r.p("user_profile_id") : str(c, "id"),
                        "is_active", "1", "is_international", "1", "acuity_status", "pass", "watchlist_status", "pass",
                        "remco_recipient", o("recipient_status", "pending_verify"), "collection_info", new JsonArray()));
            }
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                if (!p.getKey().equals("recipient_id") && !p.getKey().equals("user_profile_id")) x.addProperty(p.getKey(), p.getValue());
            }
            if (!x.has("recipient_alias") || str(x, "recipient_alias").isEmpty()) x.addProperty("recipient_alias", r.any("full_name", "alias"));
            if (r.params.containsKey("dialing_code")) x.addProperty("recipient_dialing_code", r.p("dialing_code"));
            if (r.params.containsKey("mobile_number")) x.addProperty("recipient_mobile_number", r.p("mobile_number"));
            x.addProperty("recipient_residential_country", str(x, "residing_country_code"));
            x.addProperty("updated_at", Store.now());
            return env(update ? 4298 : 4301, update ? "The recipient has been updated." : "The recipient has been added.", x);
        }, "getAddRecipientUrl", "getUpdateRecipientUrl");
        route(r -> {
            JsonObject x = s.find("recipients", "id", r.p("recipient_id"));
            if (x == null) return err(4302, "Recipient not found.");
            boolean reject = r.path.contains("reject");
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
            return info.size() == 0 ? env(4326, "No collection accounts.", info) : ok(4325, info);
        }, "getCollectionModeUrl");
        route(r -> {
            JsonObject x = s.find("recipients", "id", r.p("recipient_id"));
            if (x == null) return err(4312, "Recipient not found.");
            JsonObject info = json(r.p("collection_info"));
            info.addProperty("id", s.newId());
            info.addProperty("payment_code", r.any("payment_code", "payment_mode"));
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
                "getBankAttributeUrl", "getBankAttributesUrl", "getPaymentAttributesUrl");
        route(r -> {
            double f = fee(s);
            JsonArray in = new JsonArray(), out = new JsonArray();
            for (JsonElement e : s.table("payment_modes")) {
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
            return ok(2010, o("cash_in_payment_mode", in, "cash_out_payment_mode", out, "cash_in_fee", o("total_fee", f),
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
                    "Remittance " + str(rem, "remittanceID"), s.customer(str(rem, "sender_user_profile_id")), o("remittance", rem));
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
            String agentId = str(s.caller(r), "id");
            JsonArray out = new JsonArray();
            JsonArray all = s.table("transactions");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject t = all.get(i).getAsJsonObject();
                if (agentId.equals(str(t, "agent_id"))) out.add(t);
            }
            return r.path.contains("by-date") ? ok(5520, o("result", out, "total", out.size())) : ok(5520, out);
        }, "getTransactionHistoryUrl", "getTransactionHistoryByDateUrl");

        // KYC
        route(r -> {
            JsonObject c = s.customer(r.p("user_profile_id"));
            if (c == null) return err(3026, "User not found.");
            for (Map.Entry<String, String> p : r.params.entrySet()) if (!p.getKey().equals("user_profile_id")) c.addProperty(p.getKey(), p.getValue());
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
            return env(2150, "Uploaded.", Store.image(name, url));
        }, "getUploadPhotoUrl", "getUploadReceiptUrl", "getMediaUploadUrl", "getPhotoUploadCall", "getSelfieUploadCall",
                "getSelfieUploadCallAlt", "getIdFrontUploadCall", "getTaxUploadCall", "getBusinessUploadCall", "uploadPhotoCall");
        route(r -> ok(12902, o("name", "", "id_number", "", "dob", "", "gender", "", "nationality", "", "address", "")), "getOcrUrl");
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
            String token = "RQ" + s.newId();
            JsonObject req = o("token", token, "kind", c == null ? "agent_top_up" : "top_up", "agent_id", str(agent, "id"),
                    "user_profile_id", c == null ? "" : str(c, "id"), "country_currency_code", ccc, "amount", amount,
                    "transaction_id", "TX" + s.newId(), "created_at", Store.now());
            REQUESTS.put(token, req);
            REQUESTS.put(str(req, "transaction_id"), req);
            return env(5500, "The top-up request has been created.", o("token", token, "transaction_info",
                    o("transaction_id", str(req, "transaction_id"), "created_at", str(req, "created_at"), "total_amount", amount)));
        }, "getTopUpRequestUrl");
        route(r -> {
            JsonObject req = REQUESTS.remove(r.any("request_token", "token"));
            if (req == null) return err(5503, "The request has expired.");
            REQUESTS.remove(str(req, "transaction_id"));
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
        route(r -> ok(5510, a(o("id", "1", "code", "BT", "name", "Bank transfer"), o("id", "2", "code", "IB", "name", "Internet banking"))),
                "getTopUpChannelUrl");

        // withdrawal: channels (9150), then the customer's passcode moves money to the agent (5500)
        route(r -> {
            JsonObject f = s.seed.getAsJsonObject("fees");
            return env(9150, "Success", o("info", o("max_value", "5000", "min_value", "10"), "payment_mode",
                    a(o("payment_code", 1, "total_service_fee", String.valueOf(num(f, "service_fee")), "total_service_fee_percentage", "0",
                            "total_payment_mode_fee", String.valueOf(num(f, "payment_mode_fee")), "total_payment_mode_fee_percentage", "0"))));
        }, "getChannelApi", "getChannelListUrl");
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonObject c = s.customer(r.p("user_profile_id"));
            if (c == null) return err(3026, "User not found.");
            if (!r.p("passcode").equals(str(c, "passcode"))) return err(5501, "The passcode is incorrect.");
            JsonObject req = REQUESTS.get(r.p("transactionID"));
            double amount = req == null ? Double.parseDouble(firstNumber(r.p("amount"))) : num(req, "amount");
            String ccc = req == null ? r.p("country_currency_code") : str(req, "country_currency_code");
            JsonObject cw = wallet(c, ccc);
            if (num(cw, "balance") < amount) return err(5504, "The customer's balance is too low.");
            move(cw, -amount);
            move(wallet(agent, str(cw, "country_currency_code")), amount);
            JsonObject t = transaction(s, agent, "withdrawal", "withdrawal", str(cw, "country_currency_code"), amount, "Withdrawal", c, null);
            return env(5500, "The withdrawal is complete.", o("token", str(t, "transaction_id"), "transaction_info",
                    o("transaction_id", str(t, "transaction_id"), "created_at", str(t, "created_at"), "total_amount", amount,
                            "items", a(o("name", "Withdrawal", "amount", amount, "item_type", "amount", "net_amount", String.valueOf(amount),
                                    "description", "Withdrawal")))));
        }, "getWithdrawalRequestApi");

        // bills
        route(r -> ok(6012, s.table("countries")), "getBeneficiaryCountryListUrl");
        route(r -> {
            JsonArray out = new JsonArray();
            String cc = r.any("beneficiary_country_code", "country_code");
            for (JsonElement e : s.table("billers")) if (cc.isEmpty() || cc.equalsIgnoreCase(str(e.getAsJsonObject(), "country_code"))) out.add(e);
            return ok(6030, out);
        }, "getBillerTypeConfigUrl", "getBillerConfigUrl");
        route(r -> {
            JsonObject b = s.find("billers", "product_id", r.p("product_id"));
            if (b == null) b = s.find("billers", "id", r.p("product_id"));
            if (b == null) return err(6036, "Unknown biller.");
            if (r.p("customer_id").isEmpty()) return err(6037, "Please enter the customer number.");
            return env(6035, "Bill found.", o("customer_id", r.p("customer_id"), "product_id", str(b, "product_id"),
                    "biller", b, "amount", num(b, "amount"), "country_currency_code", str(b, "currency"), "fee", fee(s),
                    "customer_name", "Customer " + r.p("customer_id")));
        }, "getCheckBillUrl");
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonObject b = s.find("billers", "product_id", r.p("product_id"));
            if (b == null) b = s.find("billers", "id", r.p("product_id"));
            if (b == null) return err(6036, "Unknown biller.");
            double amount = Double.parseDouble(firstNumber(r.p("amount"), str(b, "amount")));
            JsonObject w = wallet(agent, str(b, "currency"));
            if (num(w, "balance") < amount + fee(s)) return err(6056, "Insufficient e-wallet balance.");
            move(w, -(amount + fee(s)));
            JsonObject t = transaction(s, agent, "bill_payment", "bill_payment", str(b, "currency"), amount + fee(s),
                    str(b, "name") + " " + r.p("customer_id"), s.customer(r.p("user_profile_id")),
                    o("product_id", str(b, "product_id"), "customer_id", r.p("customer_id"), "user_profile_id", r.p("user_profile_id")));
            return env(6050, "The bill has been paid.", o("transaction", o("transaction_id", str(t, "transaction_id"), "created_at", str(t, "created_at")),
                    "receipt_no", str(t, "transaction_id"), "amount", amount, "fee", fee(s)));
        }, "getBillPaymentUrl", "getBillConfirmUrl");
        route(r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("transactions")) {
                JsonObject t = e.getAsJsonObject();
                if ("bill_payment".equals(str(t, "module_code")) && (r.p("user_profile_id").isEmpty() || r.p("user_profile_id").equals(str(t, "user_profile_id")))) out.add(t);
            }
            return ok(r.path.contains("status") ? 6052 : 6042, out);
        }, "getBillHistoryUrl", "getPayBillStatusListUrl");
        route(r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("billers")) {
                JsonObject b = e.getAsJsonObject();
                out.add(o("biller_type", str(b, "biller_type"), "txn_type_code", "prepaid", "name", str(b, "name"),
                        "price", num(b, "amount"), "fee", fee(s), "country_currency_code", str(b, "currency")));
            }
            return ok(6180, out);
        }, "getPriceListUrl");

        // money exchange
        route(r -> {
            double rt = rate(s, r.p("from_currency"), r.p("to_currency"));
            return ok(r.path.contains("loan") ? 16420 : 17503, a(o("from_country_currency_code", r.p("from_currency"), "to_country_currency_code", r.p("to_currency"),
                    "rate", rt, "display_rate", rt)));
        }, "getMoneyExchangeCurrencyListUrl", "getExchangeRateUrl", "getLoanExchangeRateUrl");
        route(r -> ok(9100, o("service_fee", num(s.seed.getAsJsonObject("fees"), "service_fee"), "service_fee_percentage", 0)),
                "getMoneyExchangeServiceFeeUrl");
        route(r -> {
            JsonObject agent = s.caller(r);
            String id = "TX" + s.newId();
            JsonObject req = o("transaction_id", id, "kind", "exchange", "agent_id", str(agent, "id"), "user_profile_id", r.p("user_profile_id"),
                    "from_amount", Double.parseDouble(firstNumber(r.p("from_amount"))), "to_amount", Double.parseDouble(firstNumber(r.p("to_amount"))),
                    "from_country_currency_code", r.p("from_country_currency_code"), "to_country_currency_code", r.p("to_country_currency_code"),
                    "remark", r.p("remark"), "created_at", Store.now());
            REQUESTS.put(id, req);
            return env(17600, "The exchange has been requested.", o("transaction_id", id, "transactionID", id, "created_at", str(req, "created_at")));
        }, "getMoneyExchangeRequestUrl");
        route(r -> {
            JsonObject req = REQUESTS.remove(r.p("transactionID"));
            if (req == null) return err(17601, "Order not found.");
            JsonObject agent = s.find("agents", "id", str(req, "agent_id"));
            JsonObject give = wallet(agent, str(req, "to_country_currency_code"));
            if (num(give, "balance") < num(req, "to_amount")) return err(17602, "Insufficient e-wallet balance.");
            move(give, -num(req, "to_amount"));
            move(wallet(agent, str(req, "from_country_currency_code")), num(req, "from_amount"));
            JsonObject t = transaction(s, agent, "money_exchange", "money_exchange", str(req, "from_country_currency_code"),
                    num(req, "from_amount"), "Money exchange", s.customer(str(req, "user_profile_id")), o("transaction_id", str(req, "transaction_id"), "transactionID", str(req, "transaction_id")));
            return env(17600, "The exchange is complete.", o("transaction_id", str(t, "transaction_id"), "created_at", str(t, "created_at")));
        }, "getMoneyExchangePaymentUrl");
        route(r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("transactions")) {
                JsonObject t = e.getAsJsonObject();
                if ("money_exchange".equals(str(t, "module_code"))) out.add(t);
            }
            return ok(17610, out);
        }, "getMoneyExchangePeopleUrl");
        route(r -> {
            JsonObject t = s.find("transactions", "transaction_id", r.any("transactionID", "transaction_id", "order_id"));
            return t == null ? err(17605, "Order not found.") : env(17604, "Success", t);
        }, "getOrderDetailUrl");

        // QR: look-ups, generate, scan status, collection
        route(r -> {
            JsonObject a = s.agentByLogin(r.any("user_id", "accountID"));
            JsonObject c = a == null ? s.customer(r.any("user_id", "accountID")) : null;
            if (a == null && c == null) return err(17038, "Unknown QR code.");
            return env(17037, "Success", a != null ? StartRoutes.publicAgent(a) : StartRoutes.publicCustomer(c));
        }, "getQrCheckUserApi");
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonObject m = json(r.p("message"));
            String code = "SLIDE" + str(agent, "account_id") + "." + s.newId();
            s.insert("qr_codes", o("code", code, "agent_id", str(agent, "id"), "action", r.p("action"), "message", m, "scanned", false));
            return env(17032, "Success", o("qr_code", code, "code", code, "currency_code", str(m, "CURRENCY_CODE").isEmpty() ? "SG-SGD" : str(m, "CURRENCY_CODE"),
                    "amount", str(m, "AMOUNT"), "expired_at", Store.now()));
        }, "getGenerateQrCodeApi", "getGenerateQrCodeUrl");
        route(r -> ok(17035, o("scanned", false, "last", r.p("last"), "result", new JsonArray())), "getQrScanUrl", "getScanQrCodeUrl");
        route(r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("transactions")) {
                JsonObject t = e.getAsJsonObject();
                if ("collection".equals(str(t, "module_code"))) out.add(t);
            }
            return ok(9052, out);
        }, "getCollectionRemittanceUrl");
        route(r -> ok(18002, o("credit_line_id", "CL1", "credit_balance", 1000.0, "credit_limit", 1000.0,
                "country_currency_code", r.p("country_currency_code"))), "getCreditLineUrl");
        route(r -> ok(18001, a(o("id", "CL1", "name", "Agent credit line", "credit_balance", 1000.0, "credit_limit", 1000.0,
                "country_currency_code", "SG-SGD"))), "getCreditLineListUrl");

        // home pick-up: nothing scheduled until a job adds it
        route(r -> ok(10178, s.table("pickups")), "getHomePickUpListUrl", "getNewPickUpListUrl", "getScheduledPickUpListUrl");
        route(r -> ok(10182, s.table("payment_modes")), "getHomePickUpPaymentModesUrl");
    }

    // ------------------------------------------------------------- loans

    static void loans(Store s) {
        route(r -> {
            String q = r.any("keyword", "search", "name").toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("loan_categories")) if (q.isEmpty() || str(e.getAsJsonObject(), "name").toLowerCase().contains(q)) out.add(e);
            return ok(16152, out);
        }, "getLoanCategoryListUrl", "getLoanCategorySearchUrl");
        route(r -> {
            JsonObject c = s.find("loan_categories", "id", r.any("loan_category_id", "id"));
            return c == null ? err(16155, "Loan category not found.") : env(16154, "Success", c);
        }, "getLoanCategoryDetailUrl");
        route(r -> {
            JsonObject c = s.find("loan_categories", "id", r.any("loan_category_id", "id"));
            boolean add = c == null;
            if (add) c = s.insert("loan_categories", new JsonObject());
            for (Map.Entry<String, String> p : r.params.entrySet()) if (!p.getKey().equals("loan_category_id")) c.addProperty(p.getKey(), p.getValue());
            return env(add ? 16156 : 16158, "The loan category has been saved.", c);
        }, "getSaveLoanCategoryUrl");
        route(r -> s.remove("loan_categories", "id", r.any("loan_category_id", "id"))
                ? env(16160, "The loan category has been deleted.", JsonNull.INSTANCE) : err(16161, "Loan category not found."), "getDeleteLoanCategoryUrl");
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonObject loan = s.insert("loans", o("loan_organizer_id", str(agent, "id"), "status", "draft", "loan_status", "draft"));
            for (Map.Entry<String, String> p : r.params.entrySet()) loan.addProperty(p.getKey(), p.getValue());
            return env(16001, "The loan has been created.", o("loan", loan, "id", str(loan, "id")));
        }, "getCreateLoanUrl");
        route(r -> {
            JsonArray out = new JsonArray();
            String status = r.p("status");
            for (JsonElement e : s.table("loans")) if (status.isEmpty() || status.equalsIgnoreCase(str(e.getAsJsonObject(), "status"))) out.add(e);
            return ok(16010, o("result", out, "loans", out, "total", out.size()));
        }, "getMyLoanListUrl");
        route(r -> {
            JsonObject loan = s.find("loans", "id", r.any("loan_id", "id"));
            return loan == null ? err(16013, "Loan not found.") : env(16012, "Success", o("loan", loan));
        }, "getLoanDetailUrl");
        route(r -> {
            JsonObject loan = s.find("loans", "id", r.any("loan_id", "id"));
            if (loan == null) return err(16013, "Loan not found.");
            String status = r.path.contains("publish") ? "published" : r.path.contains("reject") ? "rejected"
                    : r.path.contains("disburse") ? "servicing" : r.path.contains("default") ? "defaulted" : "deleted";
            loan.addProperty("status", status);
            if (status.equals("deleted")) s.table("loans").remove(loan);
            return env(r.path.contains("disburse") ? 16681 : 16014, "The loan is now " + status + ".", o("loan", loan));
        }, "getPublishLoanUrl", "getRejectLoanUrl", "getDisburseUrl", "getDefaultLoanUrl", "getDeleteLoanUrl");
        route(r -> {
            int n = 0;
            double amount = 0;
            for (JsonElement e : s.table("loans")) {
                n++;
                amount += num(e.getAsJsonObject(), "loan_amount");
            }
            return ok(16500, o("total_loans", n, "total_amount", amount, "new", n, "application", 0, "servicing", 0, "closed", 0));
        }, "getLoanOverviewUrl", "getMyLoanHeaderUrl");
        route(r -> ok(16002, o("content", "Loan terms and conditions of the stand-in back end.", "url", "")), "getLoanTncUrl");
        route(r -> ok(16065, o("loan_media", s.where("loan_media", "loan_id", r.p("loan_id")))), "getMediaListingUrl");
        route(r -> s.remove("loan_media", "id", r.any("media_id", "id"))
                ? env(16071, "Deleted.", JsonNull.INSTANCE) : err(16072, "Media not found."), "getMediaDeleteUrl");
    }

    // ------------------------------------------------------------- the rest

    /**
     * Every other ApiService address: the success code its screen tests (where it tests one) and
     * an empty result — a list for list-like names, an object otherwise.
     */
    static void generic(Store s) {
        String[] table = {
                "getAccountStatementUrl 15034", "getAddBorrowerUrl 16018", "getAdminFeeSetUrl 16729", "getBusinessPlanUrl 16701",
                "getCancelDeliveryUrl 10130", "getCommonAttributeUrl 16034", "getCompleteLoanRepaymentUrl 16107",
                "getDeleteTransactionUrl 16418", "getHomePickUpPaymentUrl 10112", "getLinkBankVerifyOtpUrl 35250",
                "getLoanBorrowerDetailUrl 16016", "getLoanCategoryAttributeUrl 16238", "getLoanInformationDetailUrl 16247",
                "getLoanInformationSaveUrl 16249", "getLoanOrganizerProfileDetailUrl 16506", "getLoanOrganizerProfileUrl 16506",
                "getLoanRepaymentUrl 16107", "getParameterOverviewUrl 16162", "getPersonalInformationUrl 16274",
                "getProfitabilityUrl 16322", "getRemovePurchaseOrderUrl 16418", "getRemoveUsageUrl 16707",
                "getRemoveUseOfFundUrl 16707", "getSaveTransactionUrl 16412", "getSaveUsageUrl 16701", "getSaveUseOfFundUrl 16701",
                "getScheduleDeliveryUrl 10179", "getUseOfFundListUrl 16697", "getCorporateFeeListUrl 2022"};
        Map<String, Integer> codes = new HashMap<>();
        for (String t : table) codes.put(t.split(" ")[0], Integer.parseInt(t.split(" ")[1]));
        String[] all = {"getAccountStatementUrl", "getAddBorrowerUrl", "getAdminFeeSetUrl", "getAdminFeeTypeUrl",
                "getAssignGroupRoleUrl", "getBankBalanceOtpUrl", "getBankBalanceUrl", "getBankInquiryUrl", "getBankRegistrationUrl",
                "getBorrowerPageUrl", "getBorrowerRepaySchedule", "getBusinessPlanListingUrl", "getBusinessPlanUrl",
                "getBusinessProfileUrl", "getBuyerSupplierListUrl", "getCancelApi", "getCancelDeliveryUrl", "getCardDetailUrl",
                "getCommonAttributeUrl", "getCommonAttributeValueAllUrl", "getCompleteLoanRepaymentUrl", "getCompleteUrl",
                "getCorporateFeeListUrl", "getCreditLineFeeUrl", "getCreditLineHistoryUrl", "getCreditLineStatementUrl",
                "getDeleteTransactionUrl", "getDynamicFormUrl", "getGroupLoanDetailUrl", "getGroupRepayCompleteUrl",
                "getGroupRepayRequestUrl", "getGroupRepaySchedule", "getGroupRoleUrl", "getGroupRulesUrl", "getHoldingAccountUrl",
                "getHomePickUpApi", "getHomePickUpPaymentUrl", "getHouseholdFinanceTypeUrl", "getInfoCommonUrl",
                "getLinkBankResendOtpUrl", "getLinkBankUrl", "getLinkBankVerifyOtpUrl", "getListRateBorrowerUrl",
                "getLoanBorrowerDetailUrl", "getLoanBorrowersUrl", "getLoanBorrowerUrl", "getLoanCategoryAttributeUrl",
                "getLoanCategoryParameterUrl", "getLoanFormFieldsUrl", "getLoanInformationDetailUrl", "getLoanInformationSaveUrl",
                "getLoanInvestorDetailUrl", "getLoanInvestorListUrl", "getLoanMappingUrl", "getLoanOrganizerProfileDetailUrl",
                "getLoanOrganizerProfileUrl", "getLoanOrganizerUrl", "getLoanRepaymentUrl", "getLoanTermUrl", "getMessageUrl",
                "getOrganizerProfileUrl", "getParameterOverviewUrl", "getPersonalInformationUrl", "getProfitabilityUrl",
                "getPurchasedOrderUrl", "getRateBorrowersUrl", "getRemoveBorrowerUrl", "getRemoveLoanBorrowerUrl",
                "getRemovePurchaseOrderUrl", "getRemoveUsageUrl", "getRemoveUseOfFundUrl", "getRepayUrl", "getSaveBorrowerUrl",
                "getSaveBusinessProfileUrl", "getSaveDisbursementUrl", "getSaveDynamicFormUrl", "getSaveGroupRepaymentUrl",
                "getSaveLoanFormUrl", "getSaveLoanOrganizerProfileUrl", "getSavePersonalInfoDynamicUrl",
                "getSavePersonalInfoStaticUrl", "getSaveRateBorrowerUrl", "getSaveTransactionUrl", "getSaveUsageUrl",
                "getSaveUseOfFundUrl", "getScheduleDeliveryUrl", "getSetDefaultWalletUrl", "getStatementDateUrl",
                "getStatementDetailUrl", "getStatusApi", "getUpdateGroupLoanUrl", "getUpdateLoanTermUrl", "getUseOfFundListUrl",
                "getViewBorrowerInformationUrl", "getWithdrawFrequencyUrl", "submitBuyerSupplierCall"};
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
