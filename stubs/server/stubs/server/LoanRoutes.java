/*
 * STAND-IN for the app's back end (not the real server): the loan section's overview (my loans
 * by state), the organizer's profile with its performance metrics and its edit, the Parameters
 * tab (loan categories with their add and edit form, business directory of buyers and suppliers and
 * its additions). Every answer is computed
 * from the store.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import static stubs.server.BackendStandIn.a;
import static stubs.server.BackendStandIn.env;
import static stubs.server.BackendStandIn.err;
import static stubs.server.BackendStandIn.o;
import static stubs.server.BackendStandIn.ok;
import static stubs.server.BackendStandIn.route;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/** Stand-in for the app's back end: loan overview, organizer profile, loan parameters. */
public final class LoanRoutes {

    private static final String[] GROUPS = {"application", "new", "servicing", "closed"};

    private LoanRoutes() {
    }

    static void register(Store s) {
        seed(s);
        overview(s);
        profile(s);
        parameters(s);
        categoryForm(s);
    }

    /** A loan being fundraised, one being repaid, one fully repaid and one draft of the seeded organizer (agent 1001). */
    static void seed(Store s) {
        if (s.find("loans", "id", "9111") != null) return;
        s.insert("loans", o("id", "9111", "loanID", "L9111", "loan_alias", "Sawah Padi Organik", "loan_organizer_id", "1001",
                "status", "fundraising", "country_currency_code", "SG-SGD", "loan_amount", "2500", "fundraised_amount", "1000",
                "interest_rate", "10", "loan_period", "6", "loan_sector", "Agriculture", "tnc_accepted", "1", "borrowers", new JsonArray()));
        s.insert("loans", o("id", "9112", "loanID", "L9112", "loan_alias", "Toko Kelontong Budi", "loan_organizer_id", "1001",
                "status", "completed", "country_currency_code", "SG-SGD", "loan_amount", "800", "interest_rate", "12",
                "loan_period", "4", "loan_sector", "Trade", "tnc_accepted", "1", "disbursed_at", LoanActionRoutes.monthsAgo(5),
                "borrowers", a(LoanActionRoutes.borrower("9211", "2001", 800, 832))));
        s.insert("loans", o("id", "9114", "loanID", "L9114", "loan_alias", "Kedai Kopi Senja", "loan_organizer_id", "1001",
                "status", "current", "country_currency_code", "SG-SGD", "loan_amount", "600", "interest_rate", "12",
                "loan_period", "6", "loan_sector", "Food", "tnc_accepted", "1", "disbursed_at", LoanActionRoutes.monthsAgo(2),
                "borrowers", a(LoanActionRoutes.borrower("9212", "2002", 600, 212))));
        s.insert("loans", o("id", "9113", "loanID", "L9113", "loan_alias", "Bengkel Motor Jaya", "loan_organizer_id", "1001",
                "status", "draft", "country_currency_code", "SG-SGD", "loan_amount", "0", "loan_period", "",
                "loan_sector", "", "tnc_accepted", "0", "borrowers", new JsonArray()));
    }

    static JsonArray loansOf(Store s, String organizerId) {
        return s.where("loans", "loan_organizer_id", organizerId);
    }

    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ------------------------------------------------------------- overview

    /** Per status group: each status's number of loans and their amount, and the group's totals. */
    static void overview(Store s) {
        route(r -> {
            String org = r.any("loan_organizer_id", "agent_id");
            if (org.isEmpty()) org = str(s.caller(r), "id");
            Map<String, Map<String, double[]>> groups = new LinkedHashMap<>();
            for (String g : GROUPS) groups.put(g, new LinkedHashMap<>());
            for (JsonElement e : loansOf(s, org)) {
                JsonObject l = e.getAsJsonObject();
                String status = str(l, "status");
                double[] v = groups.get(HomeRoutes.statusGroup(status)).computeIfAbsent(status, k -> new double[2]);
                v[0]++;
                v[1] += num(l, "loan_amount");
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Map<String, double[]>> g : groups.entrySet()) {
                JsonArray detail = new JsonArray();
                int number = 0;
                double amount = 0;
                for (Map.Entry<String, double[]> st : g.getValue().entrySet()) {
                    detail.add(o("status_name", st.getKey(), "number", String.valueOf((int) st.getValue()[0]), "amount", st.getValue()[1]));
                    number += (int) st.getValue()[0];
                    amount += st.getValue()[1];
                }
                out.add(o("status_group_name_code", g.getKey(), "currency", "SG-SGD", "detail", detail,
                        "total_number", String.valueOf(number), "total_amount", amount));
            }
            return ok(16500, out);
        }, "getLoanOverviewUrl");
    }

    // ------------------------------------------------------------- organizer profile

    /**
     * The organizer's metrics from its loans: total lent (disbursed loans), distinct borrowers,
     * average interest rate of disbursed loans, interest earned over the amount lent, and the share
     * of disbursed loans that defaulted.
     */
    static JsonObject withMetrics(Store s, JsonObject organizer) {
        double lent = 0, interest = 0, rates = 0;
        int disbursed = 0, defaulted = 0;
        Set<String> borrowers = new LinkedHashSet<>();
        for (JsonElement e : loansOf(s, str(organizer, "id"))) {
            JsonObject l = e.getAsJsonObject();
            if (l.has("borrowers")) {
                for (JsonElement b : l.getAsJsonArray("borrowers")) {
                    if (b.isJsonObject() && b.getAsJsonObject().has("borrower_id")) borrowers.add(str(b.getAsJsonObject(), "borrower_id"));
                }
            }
            String group = HomeRoutes.statusGroup(str(l, "status"));
            if (!group.equals("servicing") && !group.equals("closed")) continue;
            disbursed++;
            lent += num(l, "loan_amount");
            rates += num(l, "interest_rate");
            interest += num(l, "loan_amount") * num(l, "interest_rate") / 100.0 * LoanActionRoutes.months(l) / 12.0;
            if (str(l, "status").equals("defaulted")) defaulted++;
        }
        organizer.add("performance_metrics", o("time_on_slide", "1", "total_loan", money(lent),
                "slide_borrower", String.valueOf(borrowers.size()),
                "avg_cost", disbursed == 0 ? "0" : money(rates / disbursed),
                "profitability", lent == 0 ? "0" : money(interest / lent * 100.0),
                "default_rate", disbursed == 0 ? "0" : money(100.0 * defaulted / disbursed), "rating", "0"));
        return organizer;
    }

    static void profile(Store s) {
        route(r -> {
            JsonObject agent = s.find("agents", "id", r.p("loan_organizer_id"));
            if (agent == null) return err(16509, "Loan organizer not found.");
            for (String field : new String[]{"alias", "loan_organizer_story", "loan_organizer_mission", "reason_for_collaboration"}) {
                if (r.p(field).isEmpty()) return err(16509, "Please fill in every field of the profile.");
            }
            agent.addProperty("loan_organizer_alias", r.p("alias"));
            agent.addProperty("loan_organizer_story", r.p("loan_organizer_story"));
            agent.addProperty("loan_organizer_mission", r.p("loan_organizer_mission"));
            agent.addProperty("reason_for_collaboration", r.p("reason_for_collaboration"));
            if (!r.p("company_size").isEmpty()) {
                agent.add("loan_organizer_attributes", a(o("attribute_code", "company_size", "value", r.p("company_size"))));
            }
            return env(16508, "Your loan organizer profile has been saved.", HomeRoutes.organizer(agent));
        }, "getSaveLoanOrganizerProfileUrl");
        route(r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("loan_attributes")) {
                JsonObject attr = e.getAsJsonObject();
                out.add(o("attribute", o("code", str(attr, "code")), "list", o("none", attr.get("values"))));
            }
            return ok(16034, out);
        }, "getCommonAttributeValueAllUrl");
    }

    // ------------------------------------------------------------- parameters

    static void parameters(Store s) {
        route(r -> {
            String org = r.p("loan_organizer_id");
            return ok(16162, o("loan_category", o("count", String.valueOf(s.where("loan_categories", "loan_organizer_id", org).size())),
                    "buyer_supplier", o("count", String.valueOf(s.where("buyer_suppliers", "loan_organizer_id", org).size()))));
        }, "getParameterOverviewUrl");
        route(r -> {
            String org = r.p("loan_organizer_id");
            int limit = (int) Math.max(1, Double.parseDouble(HomeRoutes.firstNumber(r.p("limit"), "10")));
            int page = (int) Math.max(1, Double.parseDouble(HomeRoutes.firstNumber(r.p("page"), "1")));
            JsonArray mine = s.where("loan_categories", "loan_organizer_id", org);
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) {
                JsonObject c = mine.get(i).getAsJsonObject();
                rows.add(o("id", str(c, "id"), "alias", str(c, "alias"), "loan_organizer_id", org, "created_at", str(c, "created_at"),
                        "loan_sector", c.get("loan_sector"), "loan_term", o("value", str(c, "loan_period") + " months"),
                        "interest_rate", c.has("interest_rate") ? str(c, "interest_rate") : "0",
                        "loan_fundraising_period", o("value", (c.has("fundraising_period") ? str(c, "fundraising_period") : "30") + " days")));
            }
            JsonObject answer = ok(16152, rows);
            answer.addProperty("total", mine.size());
            return answer;
        }, "getLoanCategorySearchUrl");
        route(r -> {
            String org = r.p("loan_organizer_id");
            if (org.isEmpty()) org = str(s.caller(r), "id");
            JsonArray mine = s.where("buyer_suppliers", "loan_organizer_id", org);
            int limit = (int) Math.max(1, Double.parseDouble(HomeRoutes.firstNumber(r.p("limit"), "10")));
            int page = (int) Math.max(1, Double.parseDouble(HomeRoutes.firstNumber(r.p("page"), "1")));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) rows.add(mine.get(i));
            return ok(16073, rows);
        }, "getBuyerSupplierListUrl");
        // a business the agent proposes for the directory: listed at once, pending the organizer admin's approval
        route(r -> {
            if (r.p("alias").isEmpty() || r.p("email").isEmpty()) return err(400, "Please fill in the business's name and e-mail.");
            JsonObject b = s.insert("buyer_suppliers", o("loan_organizer_id", str(s.caller(r), "id"), "name", r.p("alias"), "email", r.p("email"),
                    "company_registration_number", r.p("company_registration_number"),
                    "mobile_no", o("dialing_code", r.p("dialing_code"), "mobile_number", r.p("phone_number")),
                    "home_address", o("country", r.p("country_code"), "province", r.p("province"), "city", r.p("city"),
                            "address", r.p("address"), "postal_code", r.p("postal_code")),
                    "photo_image_url", r.p("photo_image_url").isEmpty() ? null : Store.image(r.p("photo_image_url"), FarmerRoutes.FILES.getOrDefault(r.p("photo_image_url"), "")),
                    "user_status", "pending"));
            return env(16075, str(b, "name") + " has been sent for approval.", b);
        }, "submitBuyerSupplierCall");
    }

    // ------------------------------------------------------------- a loan category's form

    /** The options a loan category is built from: each list's entries as {name, id, code}. */
    static final String[][] SECTORS = {{"Trade", "1"}, {"Agriculture", "2"}, {"Food", "3"}};
    static final String[][] TERMS = {{"3 months", "t3"}, {"6 months", "t6"}, {"12 months", "t12"}};
    static final String[][] REPAYMENT_TYPES = {{"Installment", "rt1", "installment"}, {"Bullet", "rt2", "bullet"}};
    static final String[][] FREQUENCIES = {{"Monthly", "f1", "installment"}, {"Weekly", "f2", "installment"}, {"End of term", "f3", "bullet"}};
    static final String[][] FUNDRAISING = {{"14 days", "fp14"}, {"30 days", "fp30"}};
    static final String[][] AMOUNT_TYPES = {{"Percentage", "d1", "Percentage"}, {"Fixed amount", "d2", "Fixed Amount"}};
    static final String[][] DISBURSEMENT = {{"Equal", "dm1"}, {"Weighted", "dm2"}};
    /** The platform's share of the interest, the organizer's default share and the investors' default return (percent). */
    static final String PLATFORM = "2.00", ORGANIZER = "3.00", INVESTOR = "7.00", MIN_FUNDRAISE = "70";

    static JsonArray attributeList(String[][] rows) {
        JsonArray out = new JsonArray();
        for (String[] r : rows) {
            JsonObject v = o("attribute_value", r[0], "attribute_value_id", r[1]);
            if (r.length > 2) v.addProperty("attribute_value_lang_msg_code", r[2]);
            out.add(v);
        }
        return out;
    }

    static String nameOf(String[][] rows, String id) {
        for (String[] r : rows) if (r[1].equals(id)) return r[0];
        return null;
    }

    /** A plain number (12.0 -> 12). */
    static String plain(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    static void categoryForm(Store s) {
        route(r -> {
            JsonArray frequencies = new JsonArray();
            for (String[] f : FREQUENCIES) {
                frequencies.add(o("attribute_value_lang_msg_code", f[2], "attribute_value_extra", f[0], "attribute_value_id_extra", f[1]));
            }
            JsonArray amountTypes = new JsonArray();
            for (String[] t : AMOUNT_TYPES) amountTypes.add(o("value", t[0], "id", t[1], "code", t[2]));
            JsonArray modes = new JsonArray();
            for (String[] m : DISBURSEMENT) modes.add(o("value", m[0], "id", m[1]));
            JsonArray cycles = new JsonArray();
            for (String[] f : FREQUENCIES) cycles.add(o("id", f[1], "code", f[0]));
            return ok(16238, o("loan_sector", attributeList(SECTORS), "loan_period", attributeList(TERMS),
                    "loan_repayment_type", attributeList(REPAYMENT_TYPES), "loan_frequency", frequencies, "loan_charge_cycle", cycles,
                    "fundraising_period", attributeList(FUNDRAISING), "loan_frozen_deposit", amountTypes, "disbursement_mode", modes,
                    "loan_organizer_default_fee", a(o("attribute_value_lang_msg_code", "attribute_value_minimum_required_fundraise", "value", MIN_FUNDRAISE))));
        }, "getLoanCategoryAttributeUrl", "getLoanOrganizerUrl");
        // the shares of the interest (the organizer's first, as the form reads them) and the minimum fundraise
        route(r -> ok(16152, o("return_sharing", a(
                        o("id", "rs1", "role", "loan_organizer", "return_sharing_type_code", "return_revenue", "percentage", ORGANIZER),
                        o("id", "rs2", "role", "platform", "return_sharing_type_code", "return_revenue", "percentage", PLATFORM),
                        o("id", "rs3", "role", "investor", "return_sharing_type_code", "return_revenue", "percentage", INVESTOR),
                        o("id", "rs4", "role", "platform", "return_sharing_type_code", "fee_revenue", "percentage", "40.00"),
                        o("id", "rs5", "role", "loan_organizer", "return_sharing_type_code", "fee_revenue", "percentage", "60.00")),
                "loan_organizer_default_fee", a(o("attribute_value_lang_msg_code", "attribute_value_minimum_required_fundraise", "value", MIN_FUNDRAISE)),
                "holding_account_option", new JsonArray())), "getLoanCategoryParameterUrl");
        // a new category: the interest must cover the platform's and the organizer's shares, the investors get the rest
        route(r -> {
            String org = r.p("loan_organizer_id");
            if (r.p("alias").isEmpty() || s.find("agents", "id", org) == null) return err(16157, "Please fill in the category's name.");
            String sector = nameOf(SECTORS, r.p("loan_sector_id")), term = nameOf(TERMS, r.p("loan_term_id"));
            String fundraising = nameOf(FUNDRAISING, r.p("loan_fundraising_period_id"));
            if (sector == null || term == null || fundraising == null || nameOf(FREQUENCIES, r.p("loan_frequency_id")) == null) {
                return err(16157, "Please pick every option of the category.");
            }
            double interest = Double.parseDouble(HomeRoutes.firstNumber(r.p("interest_rate"), "0"));
            double organizer = Double.parseDouble(ORGANIZER);
            JsonArray shares = r.p("return_sharing").isEmpty() ? new JsonArray() : com.google.gson.JsonParser.parseString(r.p("return_sharing")).getAsJsonArray();
            for (JsonElement e : shares) {
                if ("rs1".equals(str(e.getAsJsonObject(), ""))) organizer = num(e.getAsJsonObject(), "percentage");
            }
            if (interest < Double.parseDouble(PLATFORM) + organizer) return err(16157, "The interest rate must cover the platform's and the organizer's shares.");
            if (Double.parseDouble(HomeRoutes.firstNumber(r.p("min_raised_percentage"), "0")) < Double.parseDouble(MIN_FUNDRAISE)) {
                return err(16157, "The minimum fundraise is " + MIN_FUNDRAISE + "%.");
            }
            JsonObject fields = o("alias", r.p("alias"), "name", r.p("alias"), "loan_organizer_id", org,
                    "interest_rate", plain(interest), "loan_sector_id", r.p("loan_sector_id"), "loan_sector", o("id", r.p("loan_sector_id"), "value", sector),
                    "loan_period", term.split(" ")[0], "fundraising_period", fundraising.split(" ")[0],
                    "organizer_return", plain(organizer), "platform_return", PLATFORM,
                    "investor_return", plain(interest - Double.parseDouble(PLATFORM) - organizer),
                    "min_raised_percentage", plain(Double.parseDouble(HomeRoutes.firstNumber(r.p("min_raised_percentage"), "0"))),
                    "min_borrower", r.p("min_borrower"), "max_borrower", r.p("max_borrower"));
            for (String k : new String[]{"loan_repayment_type_id", "loan_frequency_id", "loan_frozen_deposit_id", "loan_frozen_deposit_value",
                    "admin_fee", "is_admin_fee_percent", "secured_fee", "is_secured_fee_percent", "late_payment_fee",
                    "is_late_payment_fee_percent", "disbursement_mode_id"}) fields.addProperty(k, r.p(k));
            // an existing category (its id sent) is changed in place
            JsonObject c = s.find("loan_categories", "id", r.p("loan_category_id"));
            if (!r.p("loan_category_id").isEmpty()) {
                if (c == null || !org.equals(str(c, "loan_organizer_id"))) return err(16159, "Loan category not found.");
                for (Map.Entry<String, JsonElement> f : fields.entrySet()) c.add(f.getKey(), f.getValue());
                return env(16158, "Loan category " + str(c, "alias") + " has been updated: investors earn " + str(c, "investor_return") + "%.",
                        o("loan_category", o("id", str(c, "id"), "alias", str(c, "alias"))));
            }
            c = s.insert("loan_categories", fields);
            return env(16156, "Loan category " + str(c, "alias") + " has been added.", o("loan_category", o("id", str(c, "id"), "alias", str(c, "alias"))));
        }, "getSaveLoanCategoryUrl");
        route(r -> {
            JsonObject c = s.find("loan_categories", "id", r.any("loan_category_id", "id"));
            if (c == null) return err(16155, "Loan category not found.");
            String type = str(c, "loan_repayment_type_id"), mode = str(c, "disbursement_mode_id");
            String fundraising = c.has("fundraising_period") ? str(c, "fundraising_period") : "30";
            JsonObject form = o("id", str(c, "id"), "alias", str(c, "alias"),
                    "interest_rate", BigDecimal.valueOf(num(c, "interest_rate")).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    "min_raised_percentage", c.has("min_raised_percentage") ? str(c, "min_raised_percentage") : MIN_FUNDRAISE,
                    "loan_sector", o("id", str(c, "loan_sector_id"), "value", nameOf(SECTORS, str(c, "loan_sector_id"))),
                    "loan_term", o("id", "t" + str(c, "loan_period"), "value", str(c, "loan_period") + " months"),
                    "loan_repayment_type_id", type.isEmpty() ? null : type,
                    "loan_repayment_type", type.isEmpty() ? null : o("id", type, "value", nameOf(REPAYMENT_TYPES, type)),
                    "loan_fundraising_period_id", "fp" + fundraising, "min_borrower", str(c, "min_borrower"), "max_borrower", str(c, "max_borrower"),
                    "disbursement_mode", mode.isEmpty() ? null : o("id", mode, "value", nameOf(DISBURSEMENT, mode)));
            for (String k : new String[]{"loan_frequency_id", "loan_frozen_deposit_id", "loan_frozen_deposit_value", "admin_fee",
                    "is_admin_fee_percent", "secured_fee", "is_secured_fee_percent", "late_payment_fee", "is_late_payment_fee_percent"}) {
                if (!str(c, k).isEmpty()) form.addProperty(k, str(c, k));
            }
            return env(16154, "Success", o("loan_category", form, "country_currency_code", str(c, "country_currency_code"),
                    "return_sharing", new JsonArray(), "attribute", new JsonObject()));
        }, "getLoanCategoryDetailUrl");
    }
}
