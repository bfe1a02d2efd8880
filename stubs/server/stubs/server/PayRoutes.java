/*
 * STAND-IN for the app's back end (not the real server): the payments that HomeRoutes answers only
 * in outline — the top-up channels and their fees, the agent's own wallets (balances, default
 * wallet, bank-transfer attributes), the status list and cancel
 * of a bank-transfer top-up. Registered after
 * HomeRoutes, so an address served here replaces HomeRoutes' generic answer for it. Answers are
 * computed from seed.json and stored state.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.server.BackendStandIn.a;
import static stubs.server.BackendStandIn.env;
import static stubs.server.BackendStandIn.err;
import static stubs.server.BackendStandIn.o;
import static stubs.server.BackendStandIn.ok;
import static stubs.server.BackendStandIn.route;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/** Stand-in for the app's back end: top-up channels, the agent's wallets and bank-transfer top-ups. */
final class PayRoutes {

    private PayRoutes() {
    }

    /** Limits of one top-up or withdrawal. */
    static final double MIN = 10, MAX = 5000;

    /**
     * The payment modes of a top-up: cash at the counter (the seeded service fee and payment-mode
     * fee) and the bank transfers BT1-BT3 (the payment-mode fee only). Fields for both the channel
     * and the top-up-channel models.
     */
    static JsonArray modes(Store s) {
        JsonObject f = s.seed.getAsJsonObject("fees");
        JsonArray out = new JsonArray();
        for (String code : new String[]{"CASH", "BT1", "BT2", "BT3"}) {
            double service = "CASH".equals(code) ? num(f, "service_fee") : 0;
            out.add(o("payment_code", code, "direction", "in", "is_default", "CASH".equals(code),
                    "total_service_fee", service, "total_service_fee_percentage", num(f, "service_fee_percentage"),
                    "total_payment_mode_fee", num(f, "payment_mode_fee"), "total_payment_mode_fee_percentage", num(f, "payment_mode_fee_percentage"),
                    "total_fee_by_payment_mode", num(f, "payment_mode_fee"), "total_fee_percentage_per_payment_mode", num(f, "payment_mode_fee_percentage")));
        }
        return out;
    }

    /** The fee of a payment mode on an amount, as the channel quotes it. */
    static double feeOf(Store s, String code, double amount) {
        for (JsonElement e : modes(s)) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "payment_code").equalsIgnoreCase(code)) {
                return num(m, "total_service_fee") + amount * num(m, "total_service_fee_percentage") / 100
                        + num(m, "total_payment_mode_fee") + amount * num(m, "total_payment_mode_fee_percentage") / 100;
            }
        }
        return 0;
    }

    /** The agent confirms a cash-out: the amount leaves the customer's wallet, and the agent is credited the total it returns (the amount less the fees), which the agent hands out in cash. */
    static JsonObject completeWithdrawal(Store s, JsonObject req) {
        JsonObject agent = s.find("agents", "id", str(req, "agent_id"));
        JsonObject c = s.customer(str(req, "user_profile_id"));
        JsonObject wd = s.find("withdrawal_requests", "transaction_id", str(req, "withdrawal_id"));
        String ccc = str(req, "country_currency_code");
        double amount = num(req, "amount"), receivable = num(req, "receivable");
        JsonObject cw = HomeRoutes.wallet(c, ccc);
        if (num(cw, "balance") < amount) return err(5504, "The customer's balance is too low.");
        HomeRoutes.move(cw, -amount);
        HomeRoutes.move(HomeRoutes.wallet(agent, ccc), receivable);
        wd.addProperty("status", "paid");
        JsonObject t = HomeRoutes.transaction(s, agent, "withdrawal", "withdrawal", ccc, receivable, "Withdrawal " + str(wd, "transaction_id"), c,
                o("transaction_id", str(req, "transaction_id"), "transactionID", str(req, "transaction_id")));
        return env(5502, "The withdrawal is complete.", o("transaction", o("transaction_id", str(t, "transaction_id"), "created_at", str(t, "created_at")),
                "transaction_info", o("transaction_id", str(t, "transaction_id"), "created_at", str(t, "created_at"), "total_amount", receivable),
                "amount", receivable, "country_currency_code", ccc));
    }

    /**
     * A paid money exchange as the order screen reads it (9092): the channel's rate, and the total
     * the customer paid, the amount plus the country's fee percentages on it; collected at the
     * agent's counter (SC1).
     */
    static JsonObject orderDetail(Store s, JsonObject t) {
        JsonObject x = t.has("exchange") ? t.getAsJsonObject("exchange") : t;
        JsonObject agent = s.find("agents", "id", str(t, "agent_id"));
        String from = str(x, "from_country_currency_code"), to = str(x, "to_country_currency_code");
        double amount = num(x, "from_amount"), percent = 0;
        for (JsonElement e : s.table("exchange_fees")) {
            if (from.startsWith(str(e.getAsJsonObject(), "country_code") + "-")) percent += num(e.getAsJsonObject(), "transaction_fee");
        }
        double total = java.math.BigDecimal.valueOf(amount + amount * percent / 100).setScale(2, java.math.RoundingMode.HALF_UP).doubleValue();
        String payment = str(HomeRoutes.json(str(x, "payment_info")), "payment_code");
        return o("transaction", o("transaction_id", str(t, "transaction_id"), "created_at", str(t, "created_at"),
                        "from_country_currency_code", from, "to_country_currency_code", to, "selling_price", HomeRoutes.rate(s, from, to),
                        "collection_store_name", str(agent, "name"), "confirm_collection_mode", "SC1",
                        "collection_addr", str(agent == null ? null : agent.getAsJsonObject("host_address"), "address"),
                        "confirm_payment_code", payment, "total_amount", total, "remark", str(x, "remark")),
                "channel_info", o("request", o("from_amount", amount, "to_amount", num(x, "to_amount"), "status", "success")));
    }

    static void register(Store s) {
        // a paid home pick-up's receipt by its transaction (9092): the delivery, its address and the fee paid
        route(r -> {
            JsonObject t = s.find("transactions", "transaction_id", r.p("transactionID"));
            JsonObject p = null;
            for (JsonElement e : s.table("pickups")) {
                JsonObject d = e.getAsJsonObject().getAsJsonObject("delivery");
                if (t != null && str(t, "transaction_id").equals(str(d, "transaction_id"))) p = e.getAsJsonObject();
            }
            if (p == null) return err(10116, "Pick-up not found.");
            JsonObject d = p.getAsJsonObject("delivery");
            JsonObject pay = d.has("payment_info") && d.get("payment_info").isJsonObject() ? d.getAsJsonObject("payment_info") : new JsonObject();
            return env(9092, "Success", o("transaction", o("transaction_id", str(t, "transaction_id"), "country_currency_code", str(t, "country_currency_code"),
                            "total_amount", num(t, "amount"), "description", str(t, "description"), "confirm_payment_code", str(pay, "payment_code")),
                    "delivery_info", o("delivery", o("delivery_id", str(d, "delivery_id"), "completed_at", str(d, "completed_at")),
                            "shipping_address", p.get("shipping_address"))));
        }, "getHomePickUpApi");

        // top-up channels of a currency (9150): limits and payment modes with their fees
        route(r -> {
            if (s.find("country_currencies", "code", r.p("country_currency_code")) != null) {
                return env(9150, "Success", o("info", o("min_value", String.valueOf((int) MIN), "max_value", String.valueOf((int) MAX)),
                        "payment_mode", modes(s), "total_fee", 0));
            }
            return err(9151, "No top-up channel for this currency.");
        }, "getTopUpChannelUrl", "getChannelApi", "getChannelListUrl");

        // cash-out: the customer's passcode opens the withdrawal the customer asked for (its
        // transactionID is what the agent types in); the amount less the cash fee is handed out
        // once the agent confirms it (getTopUpCompleteUrl with the request token, 5502)
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonObject c = s.customer(r.p("user_profile_id"));
            if (c == null) return err(3026, "User not found.");
            if (!r.p("passcode").equals(str(c, "passcode"))) return err(5501, "The passcode is incorrect.");
            JsonObject wd = s.find("withdrawal_requests", "transaction_id", r.p("transactionID"));
            if (wd == null || !str(wd, "user_profile_id").equals(str(c, "id"))) return err(5506, "Unknown withdrawal transaction ID.");
            if (!"pending".equals(str(wd, "status"))) return err(5505, "This withdrawal has already been paid out.");
            double amount = num(wd, "amount");
            if (num(HomeRoutes.wallet(c, str(wd, "country_currency_code")), "balance") < amount) return err(5504, "The customer's balance is too low.");
            JsonObject f = s.seed.getAsJsonObject("fees");
            double serviceFee = num(f, "service_fee") + amount * num(f, "service_fee_percentage") / 100;
            double modeFee = num(f, "payment_mode_fee") + amount * num(f, "payment_mode_fee_percentage") / 100;
            String token = "WR" + s.newId();
            JsonObject req = o("token", token, "kind", "withdrawal", "agent_id", str(agent, "id"), "user_profile_id", str(c, "id"),
                    "withdrawal_id", str(wd, "transaction_id"), "country_currency_code", str(wd, "country_currency_code"),
                    "amount", amount, "receivable", amount - serviceFee - modeFee, "transaction_id", "TX" + s.newId(), "created_at", Store.now());
            HomeRoutes.REQUESTS.put(token, req);
            return env(5500, "Confirm the withdrawal.", o("token", token, "transaction_info", o("transaction_id", str(req, "transaction_id"),
                    "created_at", str(req, "created_at"), "total_amount", num(req, "receivable"),
                    "items", a(o("name", "Withdrawal", "item_type", "corporate_service", "net_amount", String.valueOf(-amount)),
                            o("name", "Service fee", "item_type", "corporate_service_fee", "net_amount", String.valueOf(serviceFee)),
                            o("name", "Payment fee", "item_type", "payment_fee", "net_amount", String.valueOf(modeFee))))));
        }, "getWithdrawalRequestApi");

        // the agent's default wallet (the one the home header shows and payments draw on)
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonObject chosen = HomeRoutes.ownWallet(agent, r.p("ewallet_id"));
            if (chosen == null) return err(5112, "Unknown e-wallet.");
            for (JsonElement e : StartRoutes.wallets(agent)) e.getAsJsonObject().addProperty("is_default", e == chosen ? "1" : "0");
            return env(5111, "The default e-wallet has been changed.", chosen);
        }, "getSetDefaultWalletUrl");

        // the agent's paid bills, newest first (6052): a completed payment is "success" to the app
        route(r -> {
            String agentId = str(s.caller(r), "id");
            JsonArray out = new JsonArray();
            JsonArray all = s.table("transactions");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject t = all.get(i).getAsJsonObject();
                if (!"bill_payment".equals(str(t, "module_code")) || !agentId.equals(str(t, "agent_id"))) continue;
                String st = str(t, "status");
                out.add(o("id", str(t, "transaction_id"), "transaction_id", str(t, "transaction_id"), "created_at", str(t, "created_at"),
                        "status", "completed".equals(st) ? "success" : st, "description", str(t, "description"),
                        "customer_id", str(t, "customer_id"), "amount", str(t, "transaction_amount")));
            }
            return ok(6052, out);
        }, "getPayBillStatusListUrl");

        // the banks of a bank-transfer top-up (2107): the agent's banks to pay from and the
        // accounts to pay into, by country
        route(r -> {
            JsonObject from = new JsonObject(), to = new JsonObject();
            for (JsonElement e : s.table("bank_names")) {
                JsonObject b = e.getAsJsonObject();
                String cc = str(b, "country_code");
                if (!from.has(cc)) from.add(cc, new JsonArray());
                from.getAsJsonArray(cc).add(o("code", str(b, "code"), "value", str(b, "name")));
                if (!to.has(cc)) to.add(cc, new JsonArray());
                to.getAsJsonArray(cc).add(o("code", str(b, "code"), "value", str(b, "name") + " - SLIDE collection account"));
            }
            // the attribute's name is its code (the ATM form matches the name, the top-up screen the code)
            return env(2107, "Success", a(o("attribute", o("attribute", "bank_code", "code", "bank_code"), "list", from),
                    o("attribute", o("attribute", "slide_bank_code", "code", "slide_bank_code"), "list", to)));
        }, "getPaymentAttributesUrl");

        // the agent's bank-transfer top-ups waiting for the back office (2060), and their cancel (5501)
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("transactions")) {
                JsonObject t = e.getAsJsonObject();
                if (!"agent_top_up".equals(str(t, "module_code")) || !str(agent, "id").equals(str(t, "agent_id"))) continue;
                JsonObject info = t.has("payment_info") && t.get("payment_info").isJsonObject() ? t.getAsJsonObject("payment_info") : new JsonObject();
                // the request's own option (banks, iBanking or ATM) with the token a cancel names
                JsonObject option = info.has("option") && info.get("option").isJsonObject() ? info.getAsJsonObject("option").deepCopy() : new JsonObject();
                option.addProperty("ewallet_request_token", str(t, "request_token"));
                out.add(o("id", str(t, "transaction_id"), "transactionID", str(t, "transaction_id"), "transaction_no", str(t, "transaction_id"),
                        "payment_code", str(info, "payment_code"), "bank_name", str(option, "bank_name"), "to_bank_name", str(option, "to_bank_name"),
                        "transfer_reference_no", option.has("transfer_reference_number") ? option.get("transfer_reference_number") : com.google.gson.JsonNull.INSTANCE,
                        "option", option.toString(), "created_at", str(t, "created_at"),
                        // a cancelled request is listed as "fail"; the first check stays empty until the back office looks at it
                        "module_code", "EWL", "status", "cancelled".equals(str(t, "status")) ? "fail" : str(t, "status"),
                        "country_currency_code", str(t, "country_currency_code"), "amount", str(t, "transaction_amount"),
                        "first_check_status", com.google.gson.JsonNull.INSTANCE, "payment_mode_type_code", str(option, "payment_mode_request_type")));
            }
            return ok(2060, out);
        }, "getStatusApi");
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonObject t = s.find("transactions", "request_token", r.p("request_token"));
            if (t == null || !str(agent, "id").equals(str(t, "agent_id"))) return err(5502, "Unknown top-up request.");
            if (!"pending".equals(str(t, "status"))) return err(5504, "This top-up can no longer be cancelled.");
            HomeRoutes.REQUESTS.remove(r.p("request_token"));
            HomeRoutes.REQUESTS.remove(str(t, "transaction_id"));
            t.addProperty("status", "cancelled");
            t.addProperty("cancel_code", r.p("cancel_code"));
            return env(5501, "The top-up request has been cancelled.", t);
        }, "getCancelApi");

        // the remittance rates by source currency (seed rates), each target with one channel: the
        // receiver amount goes in steps worth 10 of the source currency (at least 1 of the receiver's
        // currency, as for IDR to SGD), up to 100 steps
        route(r -> {
            java.util.Map<String, JsonArray> bySource = new java.util.LinkedHashMap<>();
            for (JsonElement e : s.table("rates")) {
                JsonObject rate = e.getAsJsonObject();
                double step = Math.max(1, Math.round(num(rate, "rate") * MIN));
                bySource.computeIfAbsent(str(rate, "from"), k -> new JsonArray()).add(o("id", str(rate, "from") + ">" + str(rate, "to"),
                        "to_country_currency_code", str(rate, "to"), "display_rate", num(rate, "rate"), "exchange_rate_last_updated_at", Store.now(),
                        "channel", a(o("id", "RC-" + str(rate, "from") + ">" + str(rate, "to"), "min_limit", String.valueOf(step),
                                "max_limit", String.valueOf(step * 100), "step_amount", String.valueOf(step)))));
            }
            JsonArray out = new JsonArray();
            bySource.forEach((from, to) -> out.add(o("from_country_currency_code", from, "to", to)));
            return ok(4200, o("CountryToCurrency", out));
        }, "getCountryRateUrl");

        // a remittance channel's fees (4201): the cash-in service fee, the cash-in modes (cash at
        // the counter by default) and the cash-out modes, each with its payment-mode fee
        route(r -> {
            String id = r.p("remittance_config_id");
            if (!id.startsWith("RC-")) return err(4202, "Unknown remittance channel.");
            JsonObject f = s.seed.getAsJsonObject("fees");
            return ok(4201, o("cash_in_fee", o("total_fee", num(f, "service_fee")),
                    "cash_in_payment_mode", a(o("payment_code", "CASH", "is_default", true, "total_fee_by_payment_mode", num(f, "payment_mode_fee"))),
                    "cash_out_payment_mode", a(o("payment_code", "BT1", "total_fee_by_payment_mode", num(f, "payment_mode_fee")),
                            o("payment_code", "CASH", "total_fee_by_payment_mode", 0.0))));
        }, "getRemittanceConfigUrl");
    }

    /** Registered after the other purchases (by CounterRoutes, the last to register), which it hands on. */
    static void registerQuickPurchase(Store s) {
        // a quick remittance (4305), told from the other purchases by its remittance channel: the
        // customer pays at the counter the receiver amount at the channel's rate plus the channel's
        // fees (cash-in fee, the cash-in mode's and the cash-out mode's fees); another total is refused
        BackendStandIn.Handler others = BackendStandIn.ROUTES.get(BackendStandIn.pathOf("getRemittancePurchaseUrl"));
        route(r -> {
            String channel = r.p("remittance_config_id");
            if (!channel.startsWith("RC-")) return others.handle(r);
            String[] pair = channel.substring(3).split(">");
            JsonObject pay = HomeRoutes.json(r.p("payment_info")), collect = HomeRoutes.json(r.p("collection_info"));
            JsonObject f = s.seed.getAsJsonObject("fees");
            double sent = num(collect, "amount") / HomeRoutes.rate(s, pair[0], pair[1]);
            double total = sent + num(f, "service_fee") + num(f, "payment_mode_fee") + ("BT1".equalsIgnoreCase(str(collect, "payment_code")) ? num(f, "payment_mode_fee") : 0);
            if (Math.abs(total - num(pay, "amount")) > 0.005) return err(4310, "The amount to pay does not match the channel's rate and fees.");
            JsonObject bank = collect.has("option") ? collect.getAsJsonObject("option") : new JsonObject();
            JsonObject rem = s.insert("remittances", o("remittanceID", "R" + s.newId(), "status", "paid", "paid_at", Store.now(), "display_rate", HomeRoutes.rate(s, pair[0], pair[1]),
                    "from_amount", sent, "to_amount", num(collect, "amount"), "total", total, "in_country_currency_code", pair[0], "out_country_currency_code", pair[1],
                    "sender_user_profile_id", r.p("user_profile_id"), "recipient_id", r.p("recipient_id"), "agent_id", str(s.caller(r), "id"),
                    "transaction_id", "TX" + s.newId(), "created_at", Store.now()));
            return env(4305, "The remittance has been sent.", o("remittance", rem,
                    "transaction", o("transaction_id", str(rem, "transaction_id"), "transactionID", str(rem, "transaction_id"), "created_at", str(rem, "created_at")),
                    "payment", o("payment_code", str(pay, "payment_code")), "collection", o("payment_code", str(collect, "payment_code"), "additional_info",
                            o("dest_bankcode", str(bank, "bank_code"), "dest_bankacc", str(bank, "bank_account"), "timestamp", Store.now(), "trx_refferenceid", str(rem, "transaction_id")))));
        }, "getRemittancePurchaseUrl");
    }
}
