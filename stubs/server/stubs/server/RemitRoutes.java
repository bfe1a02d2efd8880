/* STAND-IN for the app's back end (not the real server): the remittance routes of the home part that
 * HomeRoutes does not answer, and the receipt shape of a sent remittance. Answers are computed from the
 * request and the store. */
package stubs.server;

import static stubs.server.BackendStandIn.a;
import static stubs.server.BackendStandIn.o;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class RemitRoutes {

    private RemitRoutes() {
    }

    static void register(Store s) {
        // the banks a payout account can be at (model bankattribute, 2107): each with the lengths its
        // account numbers may have ("10", or "10, 12" for either)
        BackendStandIn.route(r -> {
            JsonArray banks = new JsonArray();
            for (com.google.gson.JsonElement e : s.table("bank_names")) {
                JsonObject b = e.getAsJsonObject();
                String lengths = "BNI".equals(str(b, "code")) ? "10, 12" : "10";
                banks.add(o("value", str(b, "name"), "code", str(b, "code"), "option",
                        o("validation", o("bank_account", a(o("length", lengths))))));
            }
            return BackendStandIn.ok(2107, a(o("attribute", "bank_code", "value", banks)));
        }, "getBankAttributeUrl", "getBankAttributesUrl");
        qrPay(s);
    }

    /**
     * Paying a scanned QR (ConfirmPayFragment): the payment modes for a currency pair (4201: the agent's work
     * credit and credit line), the agent's credit lines in a currency (18002), the order (confirm, 4152) and
     * its payment (purchase, 4305): the agent's credit line or e-wallet is debited, the payee's wallet credited.
     * Requests that are not a QR payment go on to the routes registered before.
     */
    static void qrPay(Store s) {
        BackendStandIn.Handler modes = BackendStandIn.ROUTES.get(BackendStandIn.pathOf("getPaymentModeUrl"));
        BackendStandIn.route(r -> {
            // the modes of a remittance service are asked by its id; a QR payment asks by the currency pair
            if (!r.p("id").isEmpty() || r.p("from_country_currency_code").isEmpty()) return modes.handle(r);
            String from = r.p("from_country_currency_code"), to = r.any("to_country_currency_code");
            JsonArray in = a(o("payment_code", "WC1", "direction", "in", "is_default", true));
            if (s.where("credit_lines", "agent_id", str(s.caller(r), "id")).size() > 0) in.add(o("payment_code", "CL1", "direction", "in", "is_default", false));
            return BackendStandIn.ok(4201, a(o("id", "QR:" + from + ":" + to, "cash_in_payment_mode", in,
                    "cash_out_payment_mode", a(o("payment_code", "WC1", "direction", "out", "is_default", true)))));
        }, "getPaymentModeUrl");
        BackendStandIn.Handler lines = BackendStandIn.ROUTES.get(BackendStandIn.pathOf("getCreditLineUrl"));
        BackendStandIn.route(r -> {
            JsonArray out = new JsonArray();
            for (com.google.gson.JsonElement e : s.where("credit_lines", "agent_id", str(s.caller(r), "id"))) {
                JsonObject cl = CounterRoutes.creditLine(e.getAsJsonObject());
                if (r.p("country_currency_code").isEmpty() || r.p("country_currency_code").equalsIgnoreCase(str(cl, "country_currency_code"))) {
                    out.add(o("credit_line_id", str(cl, "credit_line_id"), "alias", str(cl, "alias"),
                            "country_currency_code", str(cl, "country_currency_code"), "balance", num(cl, "balance")));
                }
            }
            return out.size() == 0 ? lines.handle(r) : BackendStandIn.ok(18002, out);
        }, "getCreditLineUrl");
        BackendStandIn.Handler confirm = BackendStandIn.ROUTES.get(BackendStandIn.pathOf("getConfirmUrl"));
        BackendStandIn.route(r -> {
            JsonObject payee = s.customer(r.p("recipient_accountID"));
            if (r.p("recipient_accountID").isEmpty()) return confirm.handle(r);
            if (payee == null) return BackendStandIn.err(4153, "Unknown payee.");
            JsonObject pay = HomeRoutes.json(r.p("payment_info"));
            JsonObject rem = s.insert("remittances", o("remittanceID", "R" + s.newId(), "status", "pending", "qr_payee", str(payee, "account_id"),
                    "from_amount", num(pay, "amount"), "to_amount", num(pay, "amount"), "display_rate", 1.0,
                    "in_country_currency_code", str(pay, "country_currency_code"), "out_country_currency_code", str(pay, "country_currency_code"),
                    "payment_info", pay, "collection_info", HomeRoutes.json(r.p("collection_info")), "remarks", r.p("remarks"),
                    "agent_id", str(s.caller(r), "id")));
            return BackendStandIn.env(4152, "Please confirm the payment.", o("remittance", rem,
                    "transaction", o("transaction_id", "", "created_at", Store.now())));
        }, "getConfirmUrl");
        BackendStandIn.Handler purchase = BackendStandIn.ROUTES.get(BackendStandIn.pathOf("getPurchaseUrl"));
        BackendStandIn.route(r -> {
            JsonObject rem = s.find("remittances", "id", r.any("remittance_id", "id"));
            if (rem == null || str(rem, "qr_payee").isEmpty()) return purchase.handle(r);
            if (!"pending".equals(str(rem, "status"))) return BackendStandIn.err(4307, "The payment has already been made.");
            JsonObject agent = s.caller(r), pay = rem.getAsJsonObject("payment_info");
            String ccc = str(pay, "country_currency_code");
            double amount = num(pay, "amount");
            if ("CL1".equalsIgnoreCase(str(pay, "payment_code"))) {
                String id = pay.has("option") ? str(pay.getAsJsonObject("option"), "creditLineID") : "";
                JsonObject cl = s.find("credit_lines", "credit_line_id", id);
                if (cl == null || !str(agent, "id").equals(str(cl, "agent_id"))) return BackendStandIn.err(4309, "Unknown credit line.");
                if (num(CounterRoutes.creditLine(cl), "balance") < amount) return BackendStandIn.err(4308, "Insufficient credit line balance.");
                cl.addProperty("spent", num(cl, "spent") + amount);
                s.insert("credit_line_history", o("credit_line_id", str(cl, "id"), "description", "QR payment to " + str(s.customer(str(rem, "qr_payee")), "name"),
                        "amount", String.format("%.2f", amount)));
            } else {
                JsonObject w = HomeRoutes.wallet(agent, ccc);
                if (num(w, "balance") < amount) return BackendStandIn.err(4308, "Insufficient e-wallet balance.");
                HomeRoutes.move(w, -amount);
            }
            JsonObject payee = s.customer(str(rem, "qr_payee"));
            HomeRoutes.move(HomeRoutes.wallet(payee, ccc), amount);
            rem.addProperty("status", "paid");
            rem.addProperty("paid_at", Store.now());
            JsonObject t = HomeRoutes.transaction(s, agent, "qr_payment", "qr_payment", ccc, amount,
                    "QR payment to " + str(payee, "name"), payee, o("payment_code", str(pay, "payment_code"),
                    // its receipt (model remittance_local_detail): a local cash-in of the amount to the payee's wallet
                    "transaction_type_code", "local_cashin", "items", a(o("item_type", "corporate_service", "net_amount", String.valueOf(amount), "description", "")),
                    "remittance", o("is_international", false, "from_country_currency_code", ccc, "remittance_id", str(rem, "remittanceID"), "recipient", o("recipient_alias", str(payee, "name"),
                            "recipient_dialing_code", str(payee, "dialing_code").replace("+", ""), "recipient_mobile_number", str(payee, "mobile_number"),
                            "account_id", str(payee, "account_id"), "collection_info", o("payment_mode_name", "E-Wallet")))));
            return BackendStandIn.env(4305, "Paid.", o("remittance", rem,
                    "transaction", o("transaction_id", str(t, "transaction_id"), "created_at", str(t, "created_at"))));
        }, "getPurchaseUrl", "getRemittancePurchaseUrl");
    }

    /**
     * A stored recipient as the recipient lists give it, with its details as attributes (model
     * recipientdetails.Attribute): the texts, the picked values' names and ids, the address codes.
     */
    static JsonObject withAttributes(JsonObject x) {
        JsonObject out = x.deepCopy();
        JsonArray at = a(o("attribute_code", "full_name", "value", str(x, "full_name")), o("attribute_code", "residential_address", "value", str(x, "residing_address")),
                o("attribute_code", "residential_country", "value", str(x, "residing_country_code")), o("attribute_code", "residential_province", "value", str(x, "residing_province_code")),
                o("attribute_code", "residential_city", "value", str(x, "residing_city_code")), o("attribute_code", "residential_post_code", "value", str(x, "residing_postal_code")));
        for (com.google.gson.JsonElement e : StartRoutes.remittanceAttributes("")) {
            String code = str(e.getAsJsonObject(), "code"), value = valueName(code, str(x, code));
            if (!value.isEmpty()) at.add(o("attribute_code", code, "value", value, "attribute_value_id", str(x, code)));
        }
        out.add("attributes", at);
        return out;
    }

    /** The name of a remittance attribute's value (what a recipient stores is its id), or "" when none. */
    static String valueName(String code, String id) {
        for (com.google.gson.JsonElement e : StartRoutes.remittanceAttributes("")) {
            if (!code.equals(str(e.getAsJsonObject(), "code"))) continue;
            for (com.google.gson.JsonElement v : e.getAsJsonObject().getAsJsonObject("list").getAsJsonArray("none")) {
                if (id.equals(str(v.getAsJsonObject(), "id"))) return str(v.getAsJsonObject(), "value");
            }
        }
        return "";
    }

    /** The balance of a customer's wallet in a currency (what a QR payment to the customer credits). */
    public static double walletBalance(String customer, String countryCurrency) {
        return num(HomeRoutes.wallet(BackendStandIn.store().customer(customer), countryCurrency), "balance");
    }

    /** A recipient's payout accounts as the app lists them: id, payment_code and the account as an option (JSON text). */
    static JsonArray asOptions(JsonArray accounts, String paymentCode) {
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement e : accounts) {
            JsonObject account = e.getAsJsonObject().deepCopy();
            // an account saved without a payment code (the form sends none) is a bank account
            if (!paymentCode.isEmpty() && !str(account, "payment_code").isEmpty() && !paymentCode.equalsIgnoreCase(str(account, "payment_code"))) continue;
            String id = str(account, "id"), code = str(account, "payment_code");
            account.remove("id");
            account.remove("payment_code");
            out.add(o("id", id, "payment_code", code, "option", account.toString()));
        }
        return out;
    }

    /**
     * The QR code a payee's app shows to be paid: "SLIDEPAY.accountID.name.base64(message).signature", the
     * message {AMOUNT, CURRENCY_CODE, COLLECTION_MODE}, signed (SHA1withRSA over the first four parts
     * joined by dots) with the stand-in's QR key.
     */
    public static String payeeQr(String accountId, String name, double amount, String countryCurrency) {
        Store s = BackendStandIn.store();
        try {
            String message = java.util.Base64.getEncoder().encodeToString(o("AMOUNT", amount, "CURRENCY_CODE", countryCurrency,
                    "COLLECTION_MODE", "WC1").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            String signed = "SLIDEPAY." + accountId + "." + name + "." + message;
            java.security.PrivateKey key = java.security.KeyFactory.getInstance("RSA").generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(
                    java.util.Base64.getDecoder().decode(str(s.seed, "qr_private_key_pkcs8"))));
            java.security.Signature sig = java.security.Signature.getInstance("SHA1withRSA");
            sig.initSign(key);
            sig.update(signed.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return signed + "." + java.util.Base64.getEncoder().encodeToString(sig.sign());
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What a paid remittance's transaction carries for its receipt (model remittance.Receipt): the order
     * with its sender and recipient, and the transaction's items (amount sent, service fee, payment fee).
     */
    static JsonObject receiptOf(Store s, JsonObject rem) {
        JsonObject sender = s.customer(str(rem, "sender_user_profile_id"));
        JsonObject recipient = s.find("recipients", "id", str(rem, "recipient_id"));
        JsonObject fees = s.seed.getAsJsonObject("fees");
        rem.addProperty("from_country_currency_code", str(rem, "in_country_currency_code"));
        rem.addProperty("to_country_currency_code", str(rem, "out_country_currency_code"));
        rem.addProperty("is_international", true);
        if (sender != null) {
            JsonObject id = sender.has("host_identity") ? sender.getAsJsonObject("host_identity") : new JsonObject();
            rem.add("sender", o("name", str(sender, "full_name"), "account_id", str(sender, "account_id"),
                    "host_address", sender.get("host_address"), "id_type", str(id, "type"), "host_identity_card", str(id, "number"),
                    "nationality", str(sender, "nationality"), "mobile_no", o("dialing_code", str(sender, "dialing_code").replace("+", ""),
                            "mobile_number", str(sender, "mobile_number"))));
        }
        if (recipient != null) {
            JsonArray accounts = recipient.getAsJsonArray("collection_info");
            JsonObject account = accounts == null || accounts.size() == 0 ? new JsonObject() : accounts.get(0).getAsJsonObject();
            rem.add("recipient", o("full_name", str(recipient, "full_name"), "recipient_alias", str(recipient, "recipient_alias"),
                    "residential_country", str(recipient, "recipient_residential_country"),
                    "recipient_dialing_code", str(recipient, "recipient_dialing_code"),
                    "recipient_mobile_number", str(recipient, "recipient_mobile_number"),
                    "relationship_to_sender", valueName("relationship_to_sender", str(recipient, "relationship_to_sender")),
                    "remittance_purpose", valueName("remittance_purpose", str(recipient, "remittance_purpose")), "accountID", str(recipient, "recipient_accountID"),
                    "collectionInfo", o("payment_code", account.has("payment_code") ? str(account, "payment_code") : "BANK",
                            "option", o("account_no", str(account, "bank_account"), "bank_name", str(account, "bank_name"),
                                    "bank_code", str(account, "bank_code"), "account_holder_name", str(account, "account_holder_name")).toString())));
        }
        // the breakdown rows (the corporate service's description): the order's rate and the amount its recipient gets
        String from = str(rem, "in_country_currency_code"), to = str(rem, "out_country_currency_code");
        from = from.substring(from.indexOf('-') + 1);
        to = to.substring(to.indexOf('-') + 1);
        String breakdown = a(o("title", "Exchange rate", "value", String.format(java.util.Locale.US, "1 %s = %,.2f %s", from, num(rem, "display_rate"), to)),
                o("title", "Amount received", "value", String.format(java.util.Locale.US, "%s %,.2f", to, num(rem, "to_amount")))).toString();
        return o("remittance", rem, "transaction_type_code", "cashin", "items", a(
                o("item_type", "corporate_service", "net_amount", String.valueOf(num(rem, "from_amount")), "description", breakdown),
                o("item_type", "corporate_service_fee", "net_amount", String.valueOf(num(fees, "service_fee")), "description", ""),
                o("item_type", "payment_fee", "net_amount", String.valueOf(num(fees, "payment_mode_fee")), "description", "")));
    }
}
