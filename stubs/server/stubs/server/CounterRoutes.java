/*
 * STAND-IN for the app's back end (not the real server): the agent's counter services that
 * HomeRoutes answers only in outline — money-exchange channels, fees and a customer's pending
 * orders; quick remittance; credit line and its statements; a customer's pending remittance
 * order paid at the counter. Registered after HomeRoutes, so an address served here
 * replaces HomeRoutes' answer for it. Answers are computed from seed.json and stored state.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubs.server.BackendStandIn.a;
import static stubs.server.BackendStandIn.env;
import static stubs.server.BackendStandIn.err;
import static stubs.server.BackendStandIn.o;
import static stubs.server.BackendStandIn.ok;
import static stubs.server.BackendStandIn.route;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/** Stand-in for the app's back end: money exchange, quick remittance and credit line. */
final class CounterRoutes {

    private CounterRoutes() {
    }

    /** The country-currency row ("SG-SGD") of a currency code ("SGD") or of a country-currency code. */
    static JsonObject currency(Store s, String code) {
        for (JsonElement e : s.table("country_currencies")) {
            JsonObject c = e.getAsJsonObject();
            if (code.equalsIgnoreCase(str(c, "code")) || code.equalsIgnoreCase(str(c, "currency_code"))) return c;
        }
        return null;
    }

    /** A money-exchange channel from one country currency to another at the seeded rate. */
    static JsonObject channel(Store s, JsonObject from, JsonObject to) {
        double rate = HomeRoutes.rate(s, str(from, "code"), str(to, "code"));
        return o("id", str(from, "code") + ":" + str(to, "code"), "from_country_currency_code", str(from, "code"),
                "to_country_currency_code", str(to, "code"), "from_currency_code", str(from, "currency_code"),
                "to_currency_code", str(to, "currency_code"), "selling_price", rate,
                "min_amount", "1", "max_amount", "10000",
                "from_currency_denominator", denominator(from), "to_currency_denominator", denominator(to),
                "created_at", Store.now(), "updated_at", Store.now());
    }

    /** The smallest note or coin counted out: 100 for a currency that the amount fields move by no step (IDR's "0"), else a cent. */
    static String denominator(JsonObject cc) {
        String d = str(cc.getAsJsonObject("currency_info"), "denomination");
        return "0".equals(d) ? "100" : "0.01";
    }

    /** The app's module code (BIL, EWL, RMT, DLV, MEX, CRL, LOA) of a stored transaction's kind. */
    static String moduleOf(JsonObject t) {
        switch (str(t, "module_code")) {
            case "bill_payment":
                return "BIL";
            case "remittance":
                return "RMT";
            case "home_pickup":
                return "DLV";
            case "money_exchange":
                return "MEX";
            case "credit_line":
                return "CRL";
            case "loan":
                return "LOA";
            case "top_up":
            case "withdrawal":
            case "agent_top_up":
            case "collection":
                return "EWL";
            default:
                return str(t, "module_code");
        }
    }

    /** A transaction as the history list shows it: under the app's module code. */
    static JsonObject listed(JsonObject t) {
        JsonObject row = t.deepCopy();
        row.addProperty("module_code", moduleOf(t));
        if ("DLV".equals(moduleOf(t))) row.addProperty("transaction_type", "SLIDE Delivery"); // the name the history opens a pick-up receipt by
        // and the names it opens a remittance's receipt by, and a QR collection's or payment's (confirmpay's)
        if ("RMT".equals(moduleOf(t))) row.addProperty("transaction_type", "Send Overseas");
        if ("collection".equals(str(t, "module_code"))) row.addProperty("transaction_type", "collect");
        if ("qr_payment".equals(str(t, "module_code"))) row.addProperty("transaction_type", "pay");
        return row;
    }

    /** What the biller answered for a paid bill: its receipt in the biller's '|'-separated "label: value" form. */
    static JsonElement providerResponse(JsonObject t) {
        if (!"bill_payment".equals(str(t, "module_code"))) return com.google.gson.JsonNull.INSTANCE;
        String receipt = "Transaction ID: " + str(t, "transaction_id") + "|Customer ID: " + str(t, "customer_id")
                + "|Description: " + str(t, "description") + "|Amount: " + str(t, "country_currency_code") + " "
                + String.format("%.2f", num(t, "amount")) + "|";
        return o("response", o("receipt_format", receipt).toString());
    }

    /** A credit line as the app lists it: what is left to spend, its card and its look. */
    static JsonObject creditLine(JsonObject cl) {
        JsonObject v = cl.deepCopy();
        v.addProperty("balance", Double.parseDouble(str(cl, "credit_line_limit")) - num(cl, "spent"));
        v.add("card_detail", new JsonObject());
        v.add("credit_line_config", o("card_image_url", o("url", o("s", ""))));
        return v;
    }

    /**
     * A credit line's statements, in the order their spending was billed: each carries what the
     * earlier statements left unpaid (total_outstanding) plus what was billed on it (total_amount),
     * a minimum payment of a tenth of what is left to pay, due five days after the statement date.
     */
    static java.util.List<JsonObject> statements(Store s, String creditLineId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        double carried = 0;
        for (JsonElement e : s.where("credit_line_history", "credit_line_id", creditLineId)) {
            JsonObject st = e.getAsJsonObject().getAsJsonObject("statement");
            if (st == null || out.stream().anyMatch(x -> str(x, "id").equals(str(st, "id")))) continue;
            JsonArray billed = new JsonArray();
            double amount = 0;
            for (JsonElement h : s.where("credit_line_history", "credit_line_id", creditLineId)) {
                JsonObject row = h.getAsJsonObject();
                if (row.has("statement") && str(row.getAsJsonObject("statement"), "id").equals(str(st, "id"))) {
                    billed.add(o("created_at", str(row, "created_at"), "description", str(row, "description"), "amount", str(row, "amount")));
                    amount += Double.parseDouble(str(row, "amount"));
                }
            }
            double total = carried + amount, paid = Double.parseDouble(str(st, "total_paid"));
            java.time.LocalDate date = java.time.LocalDate.parse(str(st, "statementNo"));
            out.add(o("id", str(st, "id"), "statementID", str(st, "statementID"), "statementNo", str(st, "statementNo"),
                    "credit_line_id", creditLineId, "total_amount", String.format("%.2f", total),
                    "total_outstanding", String.format("%.2f", carried), "total_paid", String.format("%.2f", paid),
                    "min_payment", String.format("%.2f", Math.round((total - paid) * 10) / 100.0),
                    "issue_date", date + " 00:00:00", "due_date", date.plusDays(5) + " 00:00:00", "billed_transaction", billed));
            carried = total - paid;
        }
        return out;
    }

    /** One statement with the spending billed on it (18056), found by its id. */
    static JsonObject statementDetail(Store s, String statementId) {
        for (JsonElement e : s.table("credit_lines")) {
            for (JsonObject st : statements(s, str(e.getAsJsonObject(), "id"))) {
                if (str(st, "id").equals(statementId)) return ok(18056, st);
            }
        }
        return err(18057, "Statement not found.");
    }

    static void register(Store s) {
        // exchange orders customers placed in their own app, waiting for the agent to pay them out
        for (JsonElement e : s.table("exchange_orders")) {
            HomeRoutes.REQUESTS.put(str(e.getAsJsonObject(), "transaction_id"), e.getAsJsonObject());
        }
        // remittance orders customers placed in their own app, at the day's rate, waiting to be paid at an agent
        for (JsonElement e : s.table("remittances")) {
            JsonObject rem = e.getAsJsonObject();
            if (rem.has("to_amount")) continue;
            double rt = HomeRoutes.rate(s, str(rem, "in_country_currency_code"), str(rem, "out_country_currency_code"));
            rem.addProperty("display_rate", rt);
            rem.addProperty("to_amount", Math.round(num(rem, "from_amount") * rt * 100) / 100.0);
        }
        // seeded transactions without a time were made today; a seeded remittance's carries its paid order's receipt
        for (JsonElement e : s.table("transactions")) {
            if (!e.getAsJsonObject().has("created_at")) e.getAsJsonObject().addProperty("created_at", Store.now());
            JsonObject rem = s.find("remittances", "transactionID", str(e.getAsJsonObject(), "transaction_id"));
            if ("remittance".equals(str(e.getAsJsonObject(), "module_code")) && rem != null && !e.getAsJsonObject().has("items")) {
                RemitRoutes.receiptOf(s, rem).entrySet().forEach(x -> e.getAsJsonObject().add(x.getKey(), x.getValue()));
            }
        }
        // money exchange: every channel from the agent's currency (17503), the fee percentages and
        // payment modes of the country (9100), the customer and the orders still to be paid (17610)
        route(r -> {
            JsonObject from = currency(s, r.any("from_currency", "from_country_currency_code"));
            if (from == null) return err(17504, "Unknown currency.");
            String want = r.p("to_currency");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("rates")) {
                JsonObject rt = e.getAsJsonObject();
                JsonObject to = currency(s, str(rt, "to"));
                if (!str(rt, "from").equalsIgnoreCase(str(from, "code")) || to == null) continue;
                if (!want.isEmpty() && !want.equalsIgnoreCase(str(to, "currency_code"))) continue;
                out.add(channel(s, from, to));
            }
            return ok(17503, out);
        }, "getMoneyExchangeCurrencyListUrl");
        route(r -> {
            JsonArray fees = new JsonArray();
            for (JsonElement e : s.table("exchange_fees")) {
                JsonObject f = e.getAsJsonObject();
                if (r.p("country_code").isEmpty() || r.p("country_code").equalsIgnoreCase(str(f, "country_code"))) fees.add(f);
            }
            return ok(9100, o("money_exchange", o("fee", fees,
                    "payment_mode", a(o("payment_code", "CA2"), o("payment_code", "EWA")))));
        }, "getMoneyExchangeServiceFeeUrl");
        route(r -> {
            JsonObject c = s.customer(r.any("user_profile_id", "accountID"));
            if (c == null) return err(17611, "User not found.");
            JsonArray orders = new JsonArray();
            for (JsonObject q : HomeRoutes.REQUESTS.values()) {
                if ("exchange".equals(str(q, "kind")) && str(c, "id").equals(str(q, "user_profile_id")) && !orders.contains(q)) {
                    orders.add(q);
                }
            }
            return ok(17610, o("user", StartRoutes.publicCustomer(c), "list", orders));
        }, "getMoneyExchangePeopleUrl");

        // the agent's credit line: list (18072; 18001 when none), card (18002), spending history (18072),
        // repayment fee and modes ("9100"), rate (16420), repay request (18075) and completion (18049)
        route(r -> {
            JsonObject agent = s.caller(r);
            JsonArray lines = new JsonArray();
            double total = 0;
            for (JsonElement e : s.where("credit_lines", "agent_id", str(agent, "id"))) {
                lines.add(creditLine(e.getAsJsonObject()));
                total += num(creditLine(e.getAsJsonObject()), "balance");
            }
            if (lines.size() == 0) return err(18001, "No credit line yet.");
            return ok(18072, o("total_balance", total, "credit_lines", lines));
        }, "getCreditLineListUrl");
        route(r -> {
            JsonObject cl = s.find("credit_lines", "id", r.any("credit_line_id", "creditLineID"));
            if (cl == null) return err(18003, "Credit line not found.");
            JsonObject v = creditLine(cl);
            // its latest statement (none before the first): the spending to pay by the line's due date
            java.util.List<JsonObject> sts = statements(s, str(cl, "id"));
            JsonObject last = sts.isEmpty() ? null : sts.get(sts.size() - 1);
            return ok(18002, o("statement", last == null ? com.google.gson.JsonNull.INSTANCE : o("id", str(last, "id"), "total_amount_to_pay", num(cl, "spent"),
                    "min_payment", num(last, "min_payment"), "due_date", str(cl, "statement_due")), "balance", num(v, "balance"), "spent", num(v, "spent")));
        }, "getCardDetailUrl");
        route(r -> {
            JsonArray rows = s.where("credit_line_history", "credit_line_id", r.any("credit_line_id", "creditLineID"));
            JsonObject answer = ok(18072, rows);
            answer.addProperty("total", rows.size());
            return answer;
        }, "getCreditLineHistoryUrl");
        route(r -> {
            JsonArray dates = new JsonArray();
            for (JsonElement e : s.where("credit_line_history", "credit_line_id", r.any("credit_line_id"))) {
                JsonObject st = e.getAsJsonObject().getAsJsonObject("statement");
                JsonObject d = st == null ? null : o("value", str(st, "statementNo"));
                if (d != null && !dates.contains(d)) dates.add(d);
            }
            return ok(18054, dates);
        }, "getStatementDateUrl");
        // statements (18056): the list of a credit line (the detail's statement tab), or one with its
        // billed spending (the statement detail, and the repay screen's statement by its id)
        route(r -> {
            if (!r.p("credit_line_statement_id").isEmpty()) return statementDetail(s, r.p("credit_line_statement_id"));
            JsonArray list = new JsonArray();
            statements(s, r.any("credit_line_id")).forEach(list::add);
            JsonObject answer = ok(18056, list);
            answer.addProperty("total", list.size());
            return answer;
        }, "getCreditLineStatementUrl");
        route(r -> statementDetail(s, r.any("credit_line_statement_id")), "getStatementDetailUrl");
        route(r -> ok(9100, o("Credit Line Repayment", o("fee", new JsonArray(), "total_service_fee", 0, "total_service_fee_percentage", 0,
                "payment_mode", a(o("payment_code", "EWA", "direction", "IN", "is_default", false),
                        o("payment_code", "CA2", "direction", "IN", "is_default", true),
                        o("payment_code", "BT1", "direction", "OUT", "is_default", false))))), "getCreditLineFeeUrl");
        route(r -> {
            JsonObject to = currency(s, r.any("to_country_currency_code"));
            double rt = HomeRoutes.rate(s, r.any("from_country_currency_code"), r.any("to_country_currency_code"));
            return ok(16420, o("display_rate", rt, "to_symbol", to == null ? "" : str(to.getAsJsonObject("currency_info"), "symbol")));
        }, "getExchangeRateUrl");
        route(r -> {
            JsonObject cl = s.find("credit_lines", "credit_line_id", r.any("creditLineID", "credit_line_id"));
            if (cl == null) return err(18076, "Credit line not found.");
            double amount = Double.parseDouble(HomeRoutes.firstNumber(r.p("amount")));
            if (amount <= 0 || amount > num(cl, "spent")) return err(18077, "The amount is more than the credit line's spending.");
            String token = "CR" + s.newId();
            HomeRoutes.REQUESTS.put(token, o("kind", "credit_line_repay", "credit_line_id", str(cl, "id"), "amount", amount,
                    "agent_id", str(s.caller(r), "id"), "country_currency_code", str(cl, "country_currency_code"),
                    "payment_info", r.p("payment_info")));
            return ok(18075, o("token", token, "transaction_info", o("transaction_id", token)));
        }, "getRepayUrl");
        route(r -> {
            JsonObject req = HomeRoutes.REQUESTS.remove(r.p("request_token"));
            if (req == null) return err(18050, "The repayment request has expired.");
            JsonObject cl = s.find("credit_lines", "id", str(req, "credit_line_id"));
            double amount = num(req, "amount");
            cl.addProperty("spent", Math.round((num(cl, "spent") - amount) * 100) / 100.0);
            JsonObject agent = s.find("agents", "id", str(req, "agent_id"));
            JsonObject t = HomeRoutes.transaction(s, agent, "Repayment", "credit_line", str(req, "country_currency_code"), amount,
                    "Credit line repayment " + str(cl, "credit_line_id"), null, o("receipt_items", a(o("item_type", "corporate_service",
                            "net_amount", String.format("%.2f", amount), "description", "Credit line repayment", "name", "Repayment")),
                            "credit_line", o("receipt_no", str(cl, "credit_line_id"), "request", o("amount", amount,
                                    "payment_mode_name", "Cash", "payment_info", str(req, "payment_info")))));
            s.insert("credit_line_history", o("credit_line_id", str(cl, "id"), "description", "Repayment", "amount", String.format("-%.2f", amount)));
            return ok(18049, o("transaction_info", o("transaction_id", str(t, "transaction_id"))));
        }, "getCompleteUrl");

        // a pending remittance order's transaction (9092): what the customer pays at the counter,
        // the amount sent and the fees, in the mode the order was placed with; other transactions as before
        BackendStandIn.Handler details = BackendStandIn.ROUTES.get(BackendStandIn.pathOf("getTransactionDetailUrl"));
        route(r -> {
            JsonObject rem = s.find("remittances", "transactionID", r.any("transactionID"));
            if (rem == null || !"pending".equals(str(rem, "status"))) return details.handle(r);
            JsonObject receipt = RemitRoutes.receiptOf(s, rem.deepCopy());
            return env(9092, "Success", o("remittance", receipt.get("remittance"), "transaction_items", receipt.get("items"),
                    "transaction", o("transaction_id", str(rem, "transactionID"), "created_at", str(rem, "created_at"), "status", "pending",
                            "transaction_type_code", "cashin", "country_currency_code", str(rem, "in_country_currency_code"),
                            "total_amount", num(rem, "from_amount") + HomeRoutes.fee(s), "confirm_payment_code", str(rem, "payment_mode"),
                            "items", receipt.get("items"))));
        }, "getTransactionDetailUrl");

        // home pick-up: the customer pays the delivery fee from the e-wallet (EWA) or in cash (CA2)
        route(r -> ok(10182, a(o("id", "1", "payment_code", "EWA", "direction", "cash_in", "is_default", true),
                o("id", "2", "payment_code", "CA2", "direction", "cash_in", "is_default", false))), "getHomePickUpPaymentModesUrl");
        PayRoutes.registerQuickPurchase(s);
    }
}
