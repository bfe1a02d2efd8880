/*
 * Serves loan actions out of one shared Store whose loan records are mutated in place: register
 * seeds the fixed loans first, and seed returns at once if loan 9101 is already held, so
 * registering again adds no duplicates. Each borrower's schedule is never stored; statements
 * rebuilds it from the borrower's loan amount, the loan's rate and period and the stored paid
 * total, filling instalments oldest first, and enrich sums those into the loan view and marks a
 * disbursed loan completed once nothing is outstanding. A single or group repayment request is
 * only stored as pending in loan_repayments; its paid amounts change only when the matching
 * complete route runs. Completing one applies it through apply, capped at what is still owed, and
 * writes loan_transactions rows, which the receipt, the account statement and the project account
 * later read. The two public helpers lock the store while they read, so a test's read does not
 * interleave with a request being handled.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static stubs.server.BackendStandIn.a;
import static stubs.server.BackendStandIn.env;
import static stubs.server.BackendStandIn.err;
import static stubs.server.BackendStandIn.o;
import static stubs.server.BackendStandIn.ok;
import static stubs.server.BackendStandIn.route;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/**
 * Stand-in back end, loan actions: the repayment schedule of a loan (flat interest, equal
 * instalments), repayments applied to the oldest unpaid instalment first, the organizer's admin
 * fee, disbursement, default, group repayment and group rules. Loans that borrowers applied for
 * (and ones already being repaid) are held here from the start; everything else is computed from
 * what earlier requests stored.
 */
public final class LoanActionRoutes {

    private LoanActionRoutes() {
    }

    /** A stored loan as the my-loans list sends it (mylist.Result), for a test that opens it as its row would. */
    public static String listRow(String loanId) {
        Store s = BackendStandIn.store();
        synchronized (s) {
            return BackendStandIn.GSON.toJson(HomeRoutes.loanView(s, s.find("loans", "id", loanId)));
        }
    }

    /** A stored loan's field (e.g. its status), as the back end holds it now; the loan by its id or its name. */
    public static String field(String loanIdOrName, String name) {
        Store s = BackendStandIn.store();
        synchronized (s) {
            JsonObject loan = s.find("loans", "id", loanIdOrName);
            return str(loan != null ? loan : s.find("loans", "loan_alias", loanIdOrName), name);
        }
    }

    static void register(Store s) {
        seed(s);
        actions(s);
        ratings(s);
        repayment(s);
        group(s);
        investors(s);
        plans(s);
        terms(s);
        personal(s);
        notes(s);
    }

    // ------------------------------------------------------------- loans held from the start

    /** Loans of the seeded organizer (agent 1001) that borrowers applied for through their own app. */
    static void seed(Store s) {
        if (s.find("loans", "id", "9101") != null) return;
        s.insert("loans", o("id", "9101", "loanID", "L9101", "loan_alias", "Warung Sari Rasa", "loan_organizer_id", "1001",
                "status", "reviewing", "country_currency_code", "SG-SGD", "loan_amount", "1200", "interest_rate", "12",
                "loan_period", "6", "loan_sector", "Trade", "tnc_accepted", "1", "is_applied_by_borrower", "1",
                "borrowers", a(borrower("9201", "2001", 1200, 0))));
        s.insert("loans", o("id", "9102", "loanID", "L9102", "loan_alias", "Kebun Cabai Makmur", "loan_organizer_id", "1001",
                "status", "late", "country_currency_code", "SG-SGD", "loan_amount", "1000", "interest_rate", "12",
                "loan_period", "4", "loan_sector", "Agriculture", "tnc_accepted", "1", "disbursed_at", monthsAgo(2),
                "borrowers", a(borrower("9202", "2002", 1000, 260))));
        s.insert("loans", o("id", "9103", "loanID", "L9103", "loan_alias", "Kelompok Tani Maju", "loan_organizer_id", "1001",
                "status", "current", "country_currency_code", "SG-SGD", "loan_amount", "1000", "interest_rate", "12",
                "loan_period", "4", "loan_sector", "Agriculture", "tnc_accepted", "1", "disbursed_at", monthsAgo(1),
                "loan_repayment_type_id", "rt1", "loan_frequency_id", "f1",
                "group_rules", "Members meet every Monday at 09:00 at the village hall. Each member repays on time; the group covers a late member.",
                "borrowers", a(borrower("9203", "2001", 600, 0), borrower("9204", "2002", 400, 0))));
        s.insert("loans", o("id", "9104", "loanID", "L9104", "loan_alias", "Warung Bakso Pak Kumis", "loan_organizer_id", "1001",
                "status", "late", "country_currency_code", "SG-SGD", "loan_amount", "500", "interest_rate", "12",
                "loan_period", "5", "loan_sector", "Food", "tnc_accepted", "1", "disbursed_at", monthsAgo(3),
                "borrowers", a(borrower("9205", "2001", 500, 105))));
        s.insert("loans", o("id", "9105", "loanID", "L9105", "loan_alias", "Toko Sepatu Ceria", "loan_organizer_id", "1001",
                "status", "reviewing", "country_currency_code", "SG-SGD", "loan_amount", "900", "interest_rate", "12",
                "loan_period", "6", "loan_sector", "Trade", "tnc_accepted", "1", "is_applied_by_borrower", "1",
                "borrowers", a(borrower("9206", "2002", 900, 0))));
        // under review and left so by every test: the application tab always lists it
        s.insert("loans", o("id", "9116", "loanID", "L9116", "loan_alias", "Toko Roti Melati", "loan_organizer_id", "1001",
                "status", "reviewing", "country_currency_code", "SG-SGD", "loan_amount", "700", "interest_rate", "12",
                "loan_period", "6", "loan_sector", "Food", "tnc_accepted", "1", "is_applied_by_borrower", "1",
                "borrowers", a(borrower("9213", "2001", 700, 0))));
        // who funded Kedai Kopi Senja (9114, 600): the project account took their money in before disbursing it
        s.insert("loan_investors", o("loan_id", "9114", "name", "Hiroshi Tanaka", "host_country_code", "JP", "amount", 250, "created_at", monthsAgo(3)));
        s.insert("loan_investors", o("loan_id", "9114", "name", "Ana Reyes", "host_country_code", "PH", "amount", 200, "created_at", monthsAgo(3)));
        s.insert("loan_investors", o("loan_id", "9114", "name", "Hiroshi Tanaka", "host_country_code", "JP", "amount", 150, "created_at", monthsAgo(3)));
        JsonObject rated = borrower("9207", "2002", 700, 200);
        rated.addProperty("rating", "2");
        rated.addProperty("rating_remarks", "Stopped repaying after the harvest failed");
        rated.addProperty("rated_at", monthsAgo(0));
        s.insert("loans", o("id", "9115", "loanID", "L9115", "loan_alias", "Kelompok Tenun Ikat", "loan_organizer_id", "1001",
                "status", "defaulted", "country_currency_code", "SG-SGD", "loan_amount", "1000", "interest_rate", "12",
                "loan_period", "4", "loan_sector", "Trade", "tnc_accepted", "1", "disbursed_at", monthsAgo(4),
                "borrowers", a(rated, borrower("9208", "2001", 300, 312))));
        // a defaulted group whose members nobody has rated yet
        s.insert("loans", o("id", "9117", "loanID", "L9117", "loan_alias", "Kelompok Nelayan Bahari", "loan_organizer_id", "1001",
                "status", "defaulted", "country_currency_code", "SG-SGD", "loan_amount", "800", "interest_rate", "12",
                "loan_period", "4", "loan_sector", "Food", "tnc_accepted", "1", "disbursed_at", monthsAgo(4),
                "borrowers", a(borrower("9214", "2091", 500, 260), borrower("9215", "2002", 300, 78))));
    }

    /** The questions of each borrower form page: field code, field type, required ("1"), label. */
    static final java.util.Map<String, String[][]> FORM_PAGES = new java.util.HashMap<>();

    static {
        FORM_PAGES.put("business_profile", new String[][]{
                {"type_of_business", "text", "1", "Type of business"},
                {"years_in_business", "numeric", "1", "Years in business"},
                {"monthly_revenue", "numeric", "0", "Monthly revenue"}});
        FORM_PAGES.put("household_finance", new String[][]{
                {"dependent", "numeric", "1", "Dependents"},
                {"monthly_household_expense", "numeric", "1", "Monthly household expense"},
                {"family_health", "text", "0", "Family health"}});
        FORM_PAGES.put("personal_information_me", new String[][]{
                {"marital_status", "text", "0", "Marital status"},
                {"number_of_children", "numeric", "0", "Number of children"},
                {"highest_education", "text", "0", "Highest education"}});
        FORM_PAGES.put("personal_information_family", new String[][]{
                {"spouse_name", "text", "0", "Spouse's name"},
                {"family_members", "numeric", "0", "Family members"}});
        FORM_PAGES.put("personal_information_finance", new String[][]{
                {"type_of_income", "text", "0", "Type of income"}});
    }

    /** Whether a borrower's form page (personal_information, household_finance, ...) has been saved. */
    static boolean filled(JsonObject b, String page) {
        return b.has("pages") && b.getAsJsonObject("pages").has(page);
    }

    static JsonObject section(JsonObject b, String page) {
        return o("fully_filled", filled(b, page), "is_completed", filled(b, page));
    }

    static JsonObject borrower(String id, String customerId, double amount, double paid) {
        return o("id", id, "borrower_id", customerId, "loan_amount", amount, "paid", paid, "role", "member");
    }

    static String monthsAgo(int months) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.add(Calendar.MONTH, -months);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return format(c.getTime());
    }

    static String format(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    // ------------------------------------------------------------- the schedule

    static BigDecimal money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Flat-interest instalments of one borrower: interest = amount x rate% x months / 12, each
     * instalment is (amount + interest) / months rounded to cents, the last one takes the rest.
     * Returns [principal, interest] per instalment.
     */
    static double[][] instalments(double amount, double ratePercent, int months) {
        if (months < 1) months = 1;
        BigDecimal principal = money(amount);
        BigDecimal interest = money(amount * ratePercent / 100.0 * months / 12.0);
        BigDecimal p = principal.divide(BigDecimal.valueOf(months), 2, RoundingMode.HALF_UP);
        BigDecimal i = interest.divide(BigDecimal.valueOf(months), 2, RoundingMode.HALF_UP);
        double[][] out = new double[months][2];
        for (int k = 0; k < months; k++) {
            boolean last = k == months - 1;
            out[k][0] = (last ? principal.subtract(p.multiply(BigDecimal.valueOf(months - 1))) : p).doubleValue();
            out[k][1] = (last ? interest.subtract(i.multiply(BigDecimal.valueOf(months - 1))) : i).doubleValue();
        }
        return out;
    }

    static int months(JsonObject loan) {
        try {
            return Math.max(1, (int) Double.parseDouble(str(loan, "loan_period")));
        } catch (Exception e) {
            return 1;
        }
    }

    static String due(JsonObject loan, int k) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            c.setTime(f.parse(str(loan, "disbursed_at")));
            c.add(Calendar.MONTH, k + 1);
            return f.format(c.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /** One borrower's statements: what was paid so far fills the instalments in order. */
    static JsonArray statements(JsonObject loan, JsonObject b) {
        double[][] plan = instalments(num(b, "loan_amount"), num(loan, "interest_rate"), months(loan));
        BigDecimal left = money(num(b, "paid"));
        JsonArray out = new JsonArray();
        boolean currentGiven = false;
        for (int k = 0; k < plan.length; k++) {
            BigDecimal total = money(plan[k][0] + plan[k][1]);
            BigDecimal paid = left.min(total);
            left = left.subtract(paid);
            BigDecimal toPay = total.subtract(paid);
            boolean current = !currentGiven && toPay.signum() > 0;
            if (current) currentGiven = true;
            out.add(o("id", str(b, "id") + "-" + (k + 1), "due_date", due(loan, k), "is_current", current ? "1" : "0",
                    "statement_repayment_cycle", (k + 1) + "/" + plan.length, "total_amount", total.doubleValue(),
                    "total_paid", paid.doubleValue(), "total_amount_to_pay", toPay.doubleValue(),
                    "loan_statement_items", a(o("description", "Principal", "amount", String.valueOf(plan[k][0])),
                            o("description", "Interest", "amount", String.valueOf(plan[k][1])))));
        }
        return out;
    }

    static double repayment(JsonObject loan, JsonObject b) {
        double sum = 0;
        for (double[] k : instalments(num(b, "loan_amount"), num(loan, "interest_rate"), months(loan))) sum += k[0] + k[1];
        return money(sum).doubleValue();
    }

    static JsonObject customerUser(Store s, String id) {
        JsonObject c = s.find("customers", "id", id);
        if (c == null) return o("full_name", "", "name", "");
        return o("full_name", str(c, "full_name"), "name", str(c, "full_name"), "account_id", str(c, "account_id"),
                "mobile_no", o("dialing_code", str(c, "dialing_code"), "mobile_number", str(c, "mobile_number")));
    }

    /** Fills a loan's view (loandetail.Result / mylist.Result) with its borrowers, schedule and totals. */
    static void enrich(Store s, JsonObject loan, JsonObject view) {
        JsonArray borrowers = loan.has("borrowers") ? loan.getAsJsonArray("borrowers") : new JsonArray();
        JsonObject l = view.getAsJsonObject("loan");
        JsonArray detailed = new JsonArray(), summary = new JsonArray();
        BigDecimal repay = BigDecimal.ZERO, paid = BigDecimal.ZERO, toPayNow = BigDecimal.ZERO, lent = BigDecimal.ZERO;
        String dueDate = "", cycle = "";
        for (JsonElement e : borrowers) {
            JsonObject b = e.getAsJsonObject();
            if (!b.has("loan_amount")) continue;
            JsonArray st = statements(loan, b);
            double r = repayment(loan, b);
            repay = repay.add(money(r));
            lent = lent.add(money(num(b, "loan_amount")));
            paid = paid.add(money(num(b, "paid")));
            JsonObject current = null;
            for (JsonElement x : st) if ("1".equals(str(x.getAsJsonObject(), "is_current"))) current = x.getAsJsonObject();
            if (current != null) {
                toPayNow = toPayNow.add(money(num(current, "total_amount_to_pay")));
                dueDate = str(current, "due_date");
                cycle = str(current, "statement_repayment_cycle");
            }
            JsonObject user = customerUser(s, str(b, "borrower_id"));
            detailed.add(o("id", str(b, "id"), "borrower_id", str(b, "borrower_id"), "loan_id", str(loan, "id"),
                    "role", str(b, "role"), "is_empty", false, "fully_filled", num(b, "loan_amount") > 0,
                    "country_currency_code", str(loan, "country_currency_code"), "loan_amount", str(b, "loan_amount"),
                    "actual_loan_amount", str(b, "loan_amount"), "total_repayment_amount", String.valueOf(r),
                    "total_paid", String.valueOf(money(num(b, "paid"))), "deposit_offset", 0.0,
                    "borrower", o("user", user, "borrower_user_profile_id", str(b, "borrower_id")),
                    "loan_statements", st));
            summary.add(o("id", str(b, "id"), "loan_borrower_id", str(b, "id"), "full_name", str(user, "full_name"),
                    "user_profile_id", str(b, "borrower_id"), "total_amount", String.valueOf(r),
                    "total_paid", String.valueOf(money(num(b, "paid"))),
                    "total_amount_to_pay", current == null ? 0.0 : num(current, "total_amount_to_pay"),
                    "loan_statement_id", current == null ? "" : str(current, "id"), "is_me", false));
        }
        if (detailed.size() == 0) {
            // no borrower yet: the detail sends none, so the app offers to look one up
            view.add("loan_borrower", com.google.gson.JsonNull.INSTANCE);
            return;
        }
        BigDecimal outstanding = repay.subtract(paid);
        l.addProperty("repayment_amount", repay.toPlainString());
        l.addProperty("group_repayment_amount", repay.toPlainString());
        l.addProperty("group_loan_amount", lent.toPlainString());
        l.addProperty("paid_amount", paid.toPlainString());
        l.addProperty("group_members", detailed.size());
        l.addProperty("is_group_loan", detailed.size() > 1);
        l.addProperty("disbursed_at", str(loan, "disbursed_at"));
        l.addProperty("interest_rate", str(loan, "interest_rate"));
        if (loan.has("admin_fee")) l.addProperty("admin_fee", str(loan, "admin_fee"));
        view.add("loan_borrower", detailed);
        view.add("loan_borrowers", summary);
        if (!loan.has("interest_rate")) return;
        JsonObject term = view.getAsJsonObject("loan_term");
        term.addProperty("interest_rate", str(loan, "interest_rate"));
        term.addProperty("loan_period", str(loan, "loan_period"));
        term.addProperty("is_empty", false);
        term.addProperty("fully_filled", true);
        JsonObject info = view.getAsJsonObject("loan_information");
        if (info != null && info.has("is_empty") && info.get("is_empty").getAsBoolean()) {
            info.addProperty("is_empty", false);
            info.addProperty("fully_filled", true);
        }
        view.add("statement", o("total_amount", repay.doubleValue(), "total_paid", paid.doubleValue(),
                "total_arrears", 0.0, "total_outstanding", outstanding.doubleValue(),
                "next_payment_total_amount", toPayNow.doubleValue(), "due_date", dueDate, "next_payment_date", dueDate,
                "statement_repayment_cycle", cycle, "statement_no", cycle.contains("/") ? cycle.split("/")[0] : "",
                "is_current", "1", "loan_borrowers", summary));
        if (outstanding.signum() <= 0 && !"completed".equals(str(loan, "status")) && loan.has("disbursed_at")) {
            loan.addProperty("status", "completed");
        }
    }

    // ------------------------------------------------------------- organizer actions

    static void actions(Store s) {
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            if (loan == null) return err(16019, "Loan not found.");
            JsonObject c = StartRoutes.findCustomer(s, r);
            if (c == null) return err(16019, "No customer matches these details.");
            JsonArray borrowers = loan.getAsJsonArray("borrowers");
            for (JsonElement e : borrowers) {
                if (!str(e.getAsJsonObject(), "borrower_id").equals(str(c, "id"))) continue;
                // saving the same borrower again keeps the one entry
                return r.path.contains("save") ? env(16018, "Saved.", o("id", str(e.getAsJsonObject(), "id")))
                        : err(16019, "This customer already borrows in this loan.");
            }
            JsonObject b = borrower("LB" + s.newId(), str(c, "id"), 0, 0);
            borrowers.add(b);
            loan.addProperty("updated_at", Store.now());
            return env(16018, str(c, "full_name") + " has been added as a borrower.", o("loan_borrower_id", str(b, "id"), "id", str(b, "id")));
        }, "getAddBorrowerUrl", "getSaveBorrowerUrl");
        route(r -> {
            JsonObject[] loan = new JsonObject[1];
            JsonObject b = borrowerById(s, r.p("loan_borrower_id"), loan);
            if (b == null) return err(16017, "Loan borrower not found.");
            JsonObject c = s.find("customers", "id", str(b, "borrower_id"));
            JsonObject user = customerUser(s, str(b, "borrower_id"));
            if (c != null) {
                user.addProperty("dob", str(c, "dob"));
                user.add("host_address", o("country", str(c, "host_country_code")));
            }
            return env(16016, "Success", o("id", str(b, "id"), "borrower_id", str(b, "borrower_id"), "loan_id", str(loan[0], "id"),
                    "country_currency_code", str(loan[0], "country_currency_code"), "loan_amount", str(b, "loan_amount"),
                    "loan_alias", str(loan[0], "loan_alias"), "is_completed", filled(b, "personal_information") && filled(b, "household_finance") && filled(b, "business_profile"),
                    "borrower", o("user", user, "rating", "0", "borrower_user_profile_id", str(b, "borrower_id")),
                    "borrower_personal_information", section(b, "personal_information"),
                    "borrower_household_finance", section(b, "household_finance"),
                    "borrower_business_profile", section(b, "business_profile"),
                    "loan_borrower_business_plan", o("fully_filled", s.where("loan_usages", "loan_borrower_id", str(b, "id")).size() > 0)));
        }, "getBusinessPlanListingUrl", "getLoanBorrowerDetailUrl");
        // a borrower's form page: its questions (with what was saved before) and its save
        route(r -> {
            JsonObject[] loan = new JsonObject[1];
            JsonObject b = borrowerById(s, r.p("loan_borrower_id"), loan);
            if (b == null) return err(16302, "Loan borrower not found.");
            String page = r.p("page_code");
            JsonObject saved = filled(b, page) ? b.getAsJsonObject("pages").getAsJsonObject(page) : new JsonObject();
            JsonArray questions = new JsonArray();
            int order = 0;
            for (String[] q : FORM_PAGES.getOrDefault(page, new String[0][])) {
                questions.add(o("question_order", ++order, "is_required", q[2], "borrower_question", o("field_code", q[0],
                        "field_template", o("type", q[1], "label", q[3]).toString(), "is_required", q[2],
                        "form_value", saved.has(q[0]) ? saved.get(q[0]) : null)));
            }
            return env(16301, "Success", o("page_code", page, "fully_filled", filled(b, page), "borrower_sections",
                    a(o("section_order", 1, "is_active", "1", "header", "", "borrower_section_questions", questions))));
        }, "getLoanFormFieldsUrl", "getDynamicFormUrl", "getViewBorrowerInformationUrl", "getBorrowerPageUrl");
        route(r -> {
            JsonObject[] loan = new JsonObject[1];
            JsonObject b = borrowerById(s, r.p("loan_borrower_id"), loan);
            if (b == null) return err(16304, "Loan borrower not found.");
            String page = r.p("page_code");
            JsonObject values = new JsonObject();
            for (String[] q : FORM_PAGES.getOrDefault(page, new String[0][])) {
                String v = r.p(q[0]);
                if ("1".equals(q[2]) && v.isEmpty()) return err(16305, q[3] + " is required.");
                values.addProperty(q[0], v);
            }
            if (!b.has("pages")) b.add("pages", new JsonObject());
            b.getAsJsonObject("pages").add(page, values);
            JsonObject out = values.deepCopy();
            out.addProperty("fully_filled", true);
            return env(16303, "Saved.", out);
        }, "getSaveLoanFormUrl", "getSaveDynamicFormUrl", "getSavePersonalInfoDynamicUrl");
        // the organizer's attributes: the tags an agent can give when rating a borrower, or the one attribute named
        route(r -> {
            if (r.p("attribute").isEmpty()) {
                return ok(16034, a(o("attribute", o("code", "rating_tag"), "list", o("none", a(
                        o("id", "1", "value", "Repays on time"), o("id", "2", "value", "Good communication"),
                        o("id", "3", "value", "Late repayment"))))));
            }
            String[][] values = r.p("attribute").equals("purchase_order_metrics") ? new String[][]{{"kg", "Kilogram"}, {"pcs", "Pieces"}, {"box", "Box"}}
                    : r.p("attribute").equals("type_of_business") ? new String[][]{{"retail", "Retail"}, {"wholesale", "Wholesale"}} : null;
            if (values == null) return err(16035, "Attribute not found.");
            JsonArray list = new JsonArray();
            for (String[] v : values) list.add(o("id", v[0], "code", v[0], "value", v[1]));
            return ok(16034, o("attribute", o("code", r.p("attribute")), "list", o("none", list)));
        }, "getCommonAttributeUrl");
        route(r -> ok(16727, a(o("code", "prepaid", "display_name", "Prepaid"), o("code", "after_paid", "display_name", "After paid"))),
                "getAdminFeeTypeUrl");
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            if (loan == null) return err(16730, "Loan not found.");
            if (!"approved".equals(str(loan, "status"))) return err(16731, "Only an approved loan can be disbursed.");
            double other = Double.parseDouble(HomeRoutes.firstNumber(r.p("other_fee"), "0"));
            boolean percent = "1".equals(r.p("is_other_fee_percent"));
            if (other < 0 || (percent && other > 100)) return err(16732, "The other fee is not valid.");
            BigDecimal fee = percent ? money(num(loan, "loan_amount") * other / 100.0) : money(other);
            loan.addProperty("admin_fee", fee.toPlainString());
            loan.addProperty("admin_fee_pay_type_code", r.p("admin_fee_pay_type_code"));
            loan.addProperty("status", "pending_disburse");
            loan.addProperty("updated_at", Store.now());
            return env(16729, "Admin fee " + fee.toPlainString() + " set; the loan is pending disbursement.",
                    o("loan_id", str(loan, "id"), "admin_fee", fee.toPlainString()));
        }, "getAdminFeeSetUrl");
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            if (loan == null) return err(16682, "Loan not found.");
            return disburse(loan, "The loan has been disbursed.");
        }, "getDisburseUrl");
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            if (loan == null) return err(16349, "Loan not found.");
            if (!loan.has("disbursed_at")) return err(16349, "Only a loan being repaid can be defaulted.");
            String date = Store.now();
            loan.addProperty("status", "defaulted");
            loan.addProperty("remarks", r.p("remarks"));
            loan.addProperty("defaulted_at", date);
            loan.addProperty("updated_at", date);
            return env(16348, "The loan was marked defaulted on [DATE].", o("date", date, "loan_id", str(loan, "id")));
        }, "getDefaultLoanUrl");
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            if (loan == null) return err(16683, "Loan not found.");
            // amounts per borrower: loan_borrower_info [{loan_borrower_id, loan_amount}] or amount_<id>
            java.util.Map<String, String> asked = new java.util.HashMap<>();
            if (!r.p("loan_borrower_info").isEmpty()) {
                for (JsonElement e : com.google.gson.JsonParser.parseString(r.p("loan_borrower_info")).getAsJsonArray()) {
                    asked.put(str(e.getAsJsonObject(), "loan_borrower_id"), str(e.getAsJsonObject(), "loan_amount"));
                }
            }
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement e : loan.getAsJsonArray("borrowers")) {
                JsonObject b = e.getAsJsonObject();
                String v = asked.getOrDefault(str(b, "id"), r.any("amount_" + str(b, "id"), "amount[" + str(b, "id") + "]"));
                if (!v.isEmpty()) b.addProperty("loan_amount", Double.parseDouble(v));
                sum = sum.add(money(num(b, "loan_amount")));
            }
            if (sum.compareTo(money(num(loan, "loan_amount"))) != 0) return err(16684, "The amounts must add up to the loan amount.");
            return disburse(loan, "The loan has been disbursed.");
        }, "getSaveDisbursementUrl");
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            return ok(16330, o("loan_id", loan == null ? "" : str(loan, "id"),
                    "investors_return", loan == null ? 0 : money(num(loan, "loan_amount") * num(loan, "interest_rate") / 100.0).doubleValue()));
        }, "getProfitabilityUrl");
    }

    static JsonObject disburse(JsonObject loan, String message) {
        String st = str(loan, "status");
        if (!st.equals("pending_disburse") && !st.equals("approved")) return err(16682, "The loan is not waiting for disbursement.");
        loan.addProperty("status", "current");
        loan.addProperty("disbursed_at", Store.now());
        loan.addProperty("updated_at", Store.now());
        return env(16681, message, o("loan_id", str(loan, "id"), "status", "current"));
    }

    // ------------------------------------------------------------- ratings

    /** The ratings given to a loan's borrowers (listrate.Result_), newest first. */
    static JsonArray ratingsOf(Store s, JsonObject loan) {
        JsonArray out = new JsonArray();
        for (JsonElement e : loan.getAsJsonArray("borrowers")) {
            JsonObject b = e.getAsJsonObject();
            if (!b.has("rating") && loan.getAsJsonArray("borrowers").size() < 2) continue;
            JsonObject user = customerUser(s, str(b, "borrower_id"));
            JsonObject borrower = o("user", o("name", str(user, "full_name")), "full_name", str(user, "full_name"));
            out.add(o("rating", b.has("rating") ? str(b, "rating") : null, "remarks", str(b, "rating_remarks"), "created_at", str(b, "rated_at"),
                    "borrower", borrower, "loan_borrower", o("borrower", borrower, "created_at", str(b, "rated_at"))));
        }
        return out;
    }

    static void ratings(Store s) {
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            if (loan == null) return err(16328, "Loan not found.");
            JsonArray rated = ratingsOf(s, loan);
            if (rated.size() == 0) return err(16328, "No borrower of this loan has been rated yet.");
            return ok(16327, o("result", rated));
        }, "getListRateBorrowerUrl");
        route(r -> {
            JsonObject[] loan = new JsonObject[1];
            JsonObject b = borrowerById(s, r.p("reference_id"), loan);
            if (b == null) return err(16331, "Loan borrower not found.");
            String st = str(loan[0], "status");
            if (!st.equals("completed") && !st.contains("default")) return err(16332, "Only a finished loan's borrowers can be rated.");
            double stars = Double.parseDouble(HomeRoutes.firstNumber(r.p("rating"), "0"));
            if (stars < 1 || stars > 5) return err(16333, "Give the borrower 1 to 5 stars.");
            b.addProperty("rating", String.valueOf((int) stars));
            b.addProperty("rating_remarks", r.p("remarks"));
            b.addProperty("rating_tags", r.p("tags"));
            b.addProperty("rated_at", Store.now());
            // the borrower's standing: the average of every rating given to them across loans
            double sum = 0;
            int n = 0;
            for (JsonElement e : s.table("loans")) {
                if (!e.getAsJsonObject().has("borrowers")) continue;
                for (JsonElement x : e.getAsJsonObject().getAsJsonArray("borrowers")) {
                    JsonObject other = x.getAsJsonObject();
                    if (other.has("rating") && str(other, "borrower_id").equals(str(b, "borrower_id"))) {
                        sum += num(other, "rating");
                        n++;
                    }
                }
            }
            String average = BigDecimal.valueOf(sum / n).setScale(1, RoundingMode.HALF_UP).toPlainString();
            return env(16330, "Rating saved. " + str(customerUser(s, str(b, "borrower_id")), "full_name") + " now averages "
                    + average + " stars over " + n + (n == 1 ? " loan." : " loans."), o("average_rating", average, "ratings", n));
        }, "getSaveRateBorrowerUrl");
        // a group's members rated together: ratings [{reference_id, rating (a fraction of five stars), remarks}]
        route(r -> {
            JsonArray ratings = r.p("ratings").isEmpty() ? new JsonArray() : com.google.gson.JsonParser.parseString(r.p("ratings")).getAsJsonArray();
            if (ratings.size() == 0) return err(16331, "Rate every member of the group.");
            for (JsonElement e : ratings) {
                JsonObject[] loan = new JsonObject[1];
                JsonObject b = borrowerById(s, str(e.getAsJsonObject(), "reference_id"), loan);
                if (b == null) return err(16331, "Loan borrower not found.");
                if (!str(loan[0], "status").equals("completed") && !str(loan[0], "status").contains("default")) {
                    return err(16332, "Only a finished loan's borrowers can be rated.");
                }
                long stars = Math.round(num(e.getAsJsonObject(), "rating") * 5);
                if (stars < 1 || stars > 5) return err(16333, "Give every member 1 to 5 stars.");
            }
            for (JsonElement e : ratings) {
                JsonObject b = borrowerById(s, str(e.getAsJsonObject(), "reference_id"), new JsonObject[1]);
                b.addProperty("rating", String.valueOf(Math.round(num(e.getAsJsonObject(), "rating") * 5)));
                b.addProperty("rating_remarks", str(e.getAsJsonObject(), "remarks"));
                b.addProperty("rated_at", Store.now());
            }
            return env(16330, ratings.size() + " members rated.", o("ratings", ratings.size()));
        }, "getRateBorrowersUrl");
    }

    // ------------------------------------------------------------- repayment

    static JsonObject borrowerById(Store s, String loanBorrowerId, JsonObject[] loanOut) {
        for (JsonElement e : s.table("loans")) {
            JsonObject loan = e.getAsJsonObject();
            if (!loan.has("borrowers")) continue;
            for (JsonElement b : loan.getAsJsonArray("borrowers")) {
                if (str(b.getAsJsonObject(), "id").equals(loanBorrowerId)) {
                    loanOut[0] = loan;
                    return b.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Applies a repayment: never more than the borrower still owes. */
    static BigDecimal apply(JsonObject loan, JsonObject b, double amount) {
        BigDecimal owed = money(repayment(loan, b)).subtract(money(num(b, "paid")));
        BigDecimal pay = money(amount).min(owed);
        b.addProperty("paid", money(num(b, "paid")).add(pay).doubleValue());
        return pay;
    }

    static void repayment(Store s) {
        // the loan's holding account: what its borrowers have repaid so far
        route(r -> {
            JsonObject loan = s.find("loans", "id", r.any("reference_id", "loan_id"));
            if (loan == null) return err(15009, "Holding account not found.");
            BigDecimal held = BigDecimal.ZERO;
            for (JsonElement e : loan.getAsJsonArray("borrowers")) held = held.add(money(num(e.getAsJsonObject(), "paid")));
            return ok(15008, a(o("reference_id", str(loan, "id"), "holding_account_type", "loan", "balance", held.doubleValue(),
                    "country_currency_code", str(loan, "country_currency_code"))));
        }, "getHoldingAccountUrl");
        route(r -> ok(9100, o("Repayment", o("total_service_fee", 0, "total_service_fee_percentage", 0, "fee", 0,
                "payment_mode", a(o("payment_code", "CA", "direction", "IN", "is_default", "1"),
                        o("payment_code", "EWA", "direction", "IN_OUT", "is_default", "0"))))), "getCorporateFeeListUrl");
        route(r -> {
            String from = r.p("from_country_currency_code"), to = r.p("to_country_currency_code");
            double rt = HomeRoutes.rate(s, from, to);
            double amount = Double.parseDouble(HomeRoutes.firstNumber(r.p("amount"), "0"));
            return ok(16420, o("display_rate", rt, "rate", rt, "from_country_currency_code", from, "to_country_currency_code", to,
                    "amount", amount, "to_amount", money(amount * rt).doubleValue(),
                    "to_symbol", to.contains("-") ? to.split("-")[1] : to));
        }, "getLoanExchangeRateUrl");
        route(r -> {
            JsonObject[] loan = new JsonObject[1];
            JsonObject b = borrowerById(s, r.p("loan_borrower_id"), loan);
            if (b == null) return err(16108, "Loan borrower not found.");
            double amount = Double.parseDouble(HomeRoutes.firstNumber(r.p("to_amount"), r.p("amount"), "0"));
            if (amount <= 0) return err(16109, "Enter an amount to repay.");
            String id = "LR" + s.newId();
            s.insert("loan_repayments", o("transaction_id", id, "loan_borrower_id", str(b, "id"), "loan_id", str(loan[0], "id"),
                    "amount", amount, "status", "pending", "payment_info", r.p("payment_info")));
            return env(16107, "Repayment requested.", o("transaction_info", o("transaction_id", id, "transactionID", id),
                    "request_info", o("amount", amount)));
        }, "getLoanRepaymentUrl");
        route(r -> {
            JsonObject t = s.find("loan_repayments", "transaction_id", r.p("transactionID"));
            if (t == null || !"pending".equals(str(t, "status"))) return err(16110, "Repayment request not found.");
            JsonObject[] loan = new JsonObject[1];
            JsonObject b = borrowerById(s, str(t, "loan_borrower_id"), loan);
            BigDecimal paid = apply(loan[0], b, num(t, "amount"));
            t.addProperty("status", "completed");
            t.addProperty("completed_at", Store.now());
            t.addProperty("paid", paid.doubleValue());
            record(s, loan[0], b, paid, str(t, "transaction_id"));
            return env(16107, "Repayment of " + paid.toPlainString() + " received.", o("transaction_id", str(t, "transaction_id")));
        }, "getCompleteLoanRepaymentUrl");
        route(r -> {
            for (java.util.Map.Entry<String, String> p : r.params.entrySet()) {
                JsonObject loan = p.getKey().startsWith("reference_id") ? s.find("loans", "id", p.getValue()) : null;
                if (loan != null) return ok(15034, projectAccount(s, loan));
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("loan_transactions")) {
                JsonObject t = e.getAsJsonObject();
                boolean wanted = false;
                for (java.util.Map.Entry<String, String> p : r.params.entrySet()) {
                    if (p.getKey().startsWith("reference_id") && p.getValue().equals(str(t, "reference_id"))) wanted = true;
                }
                if (!wanted && !r.p("loan_id").equals(str(t, "loan_id"))) continue;
                // newest first; money paid in shows as a negative total (the app negates it for display)
                JsonObject[] owner = new JsonObject[1];
                JsonObject b = borrowerById(s, str(t, "reference_id"), owner);
                rows.add(o("transaction", o("transaction_id", str(t, "transaction_id"), "created_at", str(t, "created_at"),
                                "transaction_type_code", "loan_repayment", "transaction_type", "Loan repayment",
                                "transaction_type_desc", str(t, "description"), "country_currency_code", str(t, "country_currency_code"),
                                "total_amount", -num(t, "amount")),
                        "transaction_items", a(o("item_type", "corporate_service", "net_amount", String.valueOf(-num(t, "amount")),
                                "description", str(t, "description"), "name", str(t, "description"))),
                        // the loan's request carries the repayment's payment info as the app sent it: a string holding JSON
                        "loan", o("receipt_no", "R" + str(t, "transaction_id"), "request",
                                o("payment_info", str(s.find("loan_repayments", "transaction_id", str(t, "transaction_id")), "payment_info"))),
                        "payment", a(o("payment_code", "CA", "payment_mode_name", "Cash", "module_code", "loan",
                                "description1", str(t, "description"), "created_at", str(t, "created_at"))),
                        "user", b == null ? o() : customerUser(s, str(b, "borrower_id"))));
            }
            JsonArray newest = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) newest.add(rows.get(i));
            return ok(15034, newest);
        }, "getAccountStatementUrl");
    }

    /** A completed repayment as the receipt reads it (transactionhistorydetail.Result): what each member paid, summed. */
    static JsonObject receipt(Store s, String transactionId) {
        JsonObject t = s.find("loan_repayments", "transaction_id", transactionId);
        if (t == null || !"completed".equals(str(t, "status"))) return err(9093, "Transaction not found.");
        JsonObject loan = s.find("loans", "id", str(t, "loan_id"));
        JsonArray members = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : s.table("loan_transactions")) {
            JsonObject line = e.getAsJsonObject();
            if (!transactionId.equals(str(line, "transaction_id"))) continue;
            JsonObject[] owner = new JsonObject[1];
            JsonObject b = borrowerById(s, str(line, "reference_id"), owner);
            members.add(o("full_name", str(customerUser(s, str(b, "borrower_id")), "full_name"), "amount", num(line, "amount")));
            total = total.add(money(num(line, "amount")));
        }
        String date = str(t, "completed_at");
        return env(9092, "Success", o("transaction", o("transaction_id", transactionId, "created_at", date,
                        "transaction_type_code", "loan_repayment", "transaction_type", "Repayment", "description", "Loan repayment"),
                "transaction_items", a(o("item_type", "corporate_service", "net_amount", total.negate().toPlainString(),
                        "description", "Repayment of " + str(loan, "loan_alias"), "name", "Repayment")),
                "payment", a(o("payment_code", "CA", "description1", "", "payment_mode_name", "Cash",
                        "country_currency_code", str(loan, "country_currency_code"), "amount", total.toPlainString())),
                "loan", o("receipt_no", "R" + transactionId, "request", o("amount", total.doubleValue(), "payment_mode_name", "Cash",
                        "payment_info", BackendStandIn.GSON.toJson(o("loan_borrowers", members))))));
    }

    static void record(Store s, JsonObject loan, JsonObject b, BigDecimal amount, String id) {
        s.insert("loan_transactions", o("transaction_id", id, "transactionID", id, "reference_id", str(b, "id"),
                "loan_id", str(loan, "id"), "amount", amount.doubleValue(), "description", "Loan repayment",
                "country_currency_code", str(loan, "country_currency_code"), "status", "completed", "created_at", Store.now()));
    }

    // ------------------------------------------------------------- group loans

    static void group(Store s) {
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            if (loan == null) return err(16665, "Loan not found.");
            JsonObject view = HomeRoutes.loanView(s, loan);
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : view.getAsJsonArray("loan_borrowers")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject[] owner = new JsonObject[1];
                JsonObject b = borrowerById(s, str(m, "id"), owner);
                m.add("borrower", o("user", customerUser(s, str(b, "borrower_id")), "rating", b.has("rating") ? str(b, "rating") : null));
                m.addProperty("loan_amount", str(b, "loan_amount"));
                m.addProperty("role", str(b, "role"));
                total = total.add(money(num(b, "loan_amount")));
            }
            view.addProperty("id", str(loan, "id"));
            view.addProperty("alias", str(loan, "loan_alias"));
            view.addProperty("total_loan_amount", total.doubleValue());
            return env(16664, "Success", view);
        }, "getGroupLoanDetailUrl", "getGroupLoanDetail");
        // the group's schedule: each instalment summed over the members, with what each member owes and paid in it
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            if (loan == null) return err(16164, "Loan not found.");
            JsonArray out = new JsonArray();
            BigDecimal repay = BigDecimal.ZERO, paid = BigDecimal.ZERO;
            for (JsonElement e : loan.getAsJsonArray("borrowers")) {
                JsonObject b = e.getAsJsonObject();
                repay = repay.add(money(repayment(loan, b)));
                paid = paid.add(money(num(b, "paid")));
                JsonArray st = statements(loan, b);
                for (int k = 0; k < st.size(); k++) {
                    JsonObject one = st.get(k).getAsJsonObject();
                    if (out.size() <= k) out.add(o("due_date", str(one, "due_date"), "statement_repayment_cycle", str(one, "statement_repayment_cycle"),
                            "total_amount", 0.0, "total_paid", 0.0, "loan_borrowers", new JsonArray()));
                    JsonObject sum = out.get(k).getAsJsonObject();
                    sum.addProperty("total_amount", money(num(sum, "total_amount") + num(one, "total_amount")).doubleValue());
                    sum.addProperty("total_paid", money(num(sum, "total_paid") + num(one, "total_paid")).doubleValue());
                    sum.getAsJsonArray("loan_borrowers").add(o("full_name", str(customerUser(s, str(b, "borrower_id")), "full_name"),
                            "total_amount", num(one, "total_amount"), "total_paid", num(one, "total_paid")));
                }
            }
            // the current instalment is the first the group has not fully paid
            boolean currentGiven = false;
            for (JsonElement e : out) {
                boolean current = !currentGiven && num(e.getAsJsonObject(), "total_paid") < num(e.getAsJsonObject(), "total_amount");
                currentGiven |= current;
                e.getAsJsonObject().addProperty("is_current", current ? "1" : "0");
            }
            return env(16163, "Success", o("statements", out, "loan", o("repayment_amount", repay.toPlainString(), "paid_amount", paid.toPlainString())));
        }, "getGroupRepaySchedule", "getLoanBorrowersUrl");
        // one member's schedule and totals
        route(r -> {
            JsonObject[] loan = new JsonObject[1];
            JsonObject b = borrowerById(s, r.p("loan_borrower_id"), loan);
            if (b == null) return err(16164, "Loan borrower not found.");
            return env(16163, "Success", o("loan_statements", statements(loan[0], b), "borrower", o("user", customerUser(s, str(b, "borrower_id"))),
                    "total_repayment_amount", String.valueOf(repayment(loan[0], b)), "total_paid", String.valueOf(money(num(b, "paid")))));
        }, "getBorrowerRepaySchedule", "getLoanBorrowerUrl");
        // a member's role in its group, a member leaving the group, the group's name and meeting
        route(r -> {
            JsonObject[] loan = new JsonObject[1];
            JsonObject b = borrowerById(s, r.p("loan_borrower_id"), loan);
            if (b == null) return err(16021, "Loan borrower not found.");
            if (r.path.contains("remove")) {
                loan[0].getAsJsonArray("borrowers").remove(b);
                return env(16022, "The member has left the group.", o("loan_borrower_id", str(b, "id")));
            }
            b.addProperty("role", r.p("role"));
            return env(16020, "The role has been assigned.", o("loan_borrower_id", str(b, "id"), "role", str(b, "role")));
        }, "getAssignGroupRoleUrl", "getRemoveLoanBorrowerUrl", "getRemoveBorrowerUrl");
        route(r -> {
            JsonObject loan = s.find("loans", "id", r.any("group_loan_id", "loan_id"));
            if (loan == null) return err(16669, "Loan not found.");
            if (!r.p("alias").isEmpty()) loan.addProperty("loan_alias", r.p("alias"));
            loan.addProperty("meeting_day", r.p("day"));
            loan.addProperty("meeting_time", r.p("time"));
            return env(16668, "The group has been updated.", o("id", str(loan, "id"), "alias", str(loan, "loan_alias"),
                    "day", o("value", str(loan, "meeting_day")), "time", str(loan, "meeting_time")));
        }, "getUpdateGroupLoanUrl");
        route(r -> {
            JsonArray members = new JsonArray();
            for (JsonElement e : LoanRoutes.loansOf(s, str(s.caller(r), "id"))) {
                if (!e.getAsJsonObject().has("borrowers")) continue;
                for (JsonElement b : e.getAsJsonObject().getAsJsonArray("borrowers")) {
                    if (str(b.getAsJsonObject(), "role").equals(r.p("role"))) {
                        members.add(o("id", str(b.getAsJsonObject(), "id"), "role", r.p("role")));
                    }
                }
            }
            // in the group detail's shape: its members holding the role
            return env(16668, "Success", o("loan_borrowers", members));
        }, "getGroupRoleUrl");
        route(r -> {
            JsonObject b = borrowerById(s, r.p("reference_id"), new JsonObject[1]);
            if (b == null) return err(16312, "Loan borrower not found.");
            b.addProperty("household_finance_type", r.p("household_finance_type"));
            return env(200, "Saved.", o("reference_id", str(b, "id"), "household_finance_type", str(b, "household_finance_type")));
        }, "getHouseholdFinanceTypeUrl");
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            if (loan == null) return err(16665, "Loan not found.");
            // the rules page the app shows in its web view, written from the group's stored rules
            String page = "<html><body><h3>" + str(loan, "loan_alias") + "</h3><p>" + str(loan, "group_rules") + "</p></body></html>";
            return env(16664, "Success", o("loan_id", str(loan, "id"), "rules", str(loan, "group_rules"), "content", str(loan, "group_rules"),
                    "url", "data:text/html;charset=utf-8," + java.net.URLEncoder.encode(page, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20")));
        }, "getGroupRulesUrl");
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            if (loan == null) return err(16108, "Loan not found.");
            // amounts per borrower: repayment_info (or loan_borrower_info) [{loan_borrower_id, amount}]
            java.util.Map<String, String> asked = new java.util.HashMap<>();
            String info = r.any("repayment_info", "loan_borrower_info");
            if (!info.isEmpty()) {
                for (JsonElement e : com.google.gson.JsonParser.parseString(info).getAsJsonArray()) {
                    JsonObject line = e.getAsJsonObject();
                    asked.put(str(line, "loan_borrower_id"), line.has("amount") ? str(line, "amount") : str(line, "loan_amount"));
                }
            }
            BigDecimal total = BigDecimal.ZERO;
            JsonArray lines = new JsonArray();
            for (JsonElement e : loan.getAsJsonArray("borrowers")) {
                JsonObject b = e.getAsJsonObject();
                String v = asked.getOrDefault(str(b, "id"), "");
                if (v.isEmpty()) continue;
                BigDecimal owed = money(repayment(loan, b)).subtract(money(num(b, "paid")));
                BigDecimal pay = money(Double.parseDouble(v)).min(owed);
                total = total.add(pay);
                lines.add(o("loan_borrower_id", str(b, "id"), "amount", pay.doubleValue()));
            }
            if (total.signum() <= 0) return err(16109, "Enter an amount to repay.");
            if (r.path.contains("save-group")) {
                // the organizer's own record of what each member brought: applied at once
                for (JsonElement e : lines) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject[] owner = new JsonObject[1];
                    JsonObject b = borrowerById(s, str(line, "loan_borrower_id"), owner);
                    record(s, loan, b, apply(loan, b, num(line, "amount")), "GS" + s.newId());
                }
                return env(16681, "Group repayment of " + total.toPlainString() + " saved.", o("total_amount", total.doubleValue()));
            }
            String id = "GR" + s.newId();
            s.insert("loan_repayments", o("transaction_id", id, "loan_id", str(loan, "id"), "lines", lines,
                    "amount", total.doubleValue(), "status", "pending"));
            return env(16107, "Group repayment requested.", o("transaction_info", o("transaction_id", id, "transactionID", id),
                    "total_amount", total.doubleValue(), "details", lines));
        }, "getSaveGroupRepaymentUrl", "getGroupRepayRequestUrl");
        route(r -> {
            JsonObject t = s.find("loan_repayments", "transaction_id", r.any("transactionID", "transaction_id"));
            if (t == null || !"pending".equals(str(t, "status")) || !t.has("lines")) return err(16110, "Repayment request not found.");
            JsonObject loan = s.find("loans", "id", str(t, "loan_id"));
            BigDecimal total = BigDecimal.ZERO;
            JsonArray receipt = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject[] owner = new JsonObject[1];
                JsonObject b = borrowerById(s, str(line, "loan_borrower_id"), owner);
                BigDecimal paid = apply(loan, b, num(line, "amount"));
                record(s, loan, b, paid, str(t, "transaction_id"));
                total = total.add(paid);
                receipt.add(o("full_name", str(customerUser(s, str(b, "borrower_id")), "full_name"), "amount", paid.toPlainString()));
            }
            t.addProperty("status", "completed");
            t.addProperty("completed_at", Store.now());
            return env(16107, "Group repayment of " + total.toPlainString() + " received.",
                    o("transaction_id", str(t, "transaction_id"), "created_at", Store.now(), "amount", total.toPlainString(),
                            "to_amount", total.toPlainString(), "total_amount", total.doubleValue(), "loan_borrowers", receipt));
        }, "getGroupRepayCompleteUrl");
    }

    // ------------------------------------------------------------- a borrower's business plan

    /** What a borrower can plan the loan for (rule code, name). */
    static final String[][] USES = {{"pay_supplier", "Pay supplier"}, {"pay_worker", "Pay worker"}, {"pay_bill", "Pay bill"}, {"withdraw", "Withdraw"}};

    static String useName(String code) {
        for (String[] u : USES) if (u[0].equalsIgnoreCase(code)) return u[1];
        return null;
    }

    /** A borrower's loan amount is what the uses of its plan add up to, and the loan's is what its borrowers' amounts add up to. */
    static void planned(Store s, String loanBorrowerId) {
        JsonObject[] loan = new JsonObject[1];
        JsonObject b = borrowerById(s, loanBorrowerId, loan);
        if (b == null) return;
        BigDecimal sum = BigDecimal.ZERO, total = BigDecimal.ZERO;
        for (JsonElement e : s.where("loan_usages", "loan_borrower_id", loanBorrowerId)) {
            JsonObject u = e.getAsJsonObject();
            sum = sum.add(money(Double.parseDouble(HomeRoutes.firstNumber(str(u, "total_amount_limit"), str(u, "receiver_amount_limit"), str(u, "amount_limit")))));
        }
        b.addProperty("loan_amount", sum.doubleValue());
        for (JsonElement e : loan[0].getAsJsonArray("borrowers")) total = total.add(money(num(e.getAsJsonObject(), "loan_amount")));
        loan[0].addProperty("loan_amount", total.toPlainString());
    }

    /**
     * The uses of a borrower's loan (one per kind and receiver: saving the same again changes it)
     * and the buyers' purchase orders, each kept as the business plan screens send them.
     */
    static void plans(Store s) {
        route(r -> {
            JsonArray out = new JsonArray();
            for (String[] u : USES) out.add(o("code", u[0], "display_name", u[1]));
            return ok(16697, out);
        }, "getUseOfFundListUrl");
        route(r -> {
            JsonArray out = new JsonArray();
            for (String[] f : new String[][]{{"wf1", "Weekly", "Mingguan"}, {"wf2", "Monthly", "Bulanan"}}) {
                out.add(o("id", f[0], "display_name", o("en-GB", f[1], "id-IDR", f[2]).toString()));
            }
            return ok(16703, out);
        }, "getWithdrawFrequencyUrl");
        route(r -> {
            if (borrowerById(s, r.p("loan_borrower_id"), new JsonObject[1]) == null) return err(16702, "Loan borrower not found.");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.where("loan_usages", "loan_borrower_id", r.p("loan_borrower_id"))) {
                JsonObject u = e.getAsJsonObject().deepCopy();
                u.add("rule_code", o("code", str(u, "rule_code"), "display_name", useName(str(u, "rule_code"))));
                out.add(u);
            }
            return ok(16701, out);
        }, "getBusinessPlanUrl");
        route(r -> {
            JsonObject b = borrowerById(s, r.p("loan_borrower_id"), new JsonObject[1]);
            if (b == null) return err(16702, "Loan borrower not found.");
            String code = r.p("rule_code");
            if (useName(code) == null) return err(16702, "Pick what the fund is used for.");
            JsonObject rule = HomeRoutes.json(r.p("usage_rule"));
            String amount = HomeRoutes.firstNumber(str(rule, "amount_limit"), str(rule, "receiver_amount_limit"), str(rule, "total_amount_limit"), r.p("amount"), "0");
            if (Double.parseDouble(amount) <= 0) return err(16702, "Enter an amount above zero.");
            JsonObject u = null;
            for (JsonElement e : s.where("loan_usages", "loan_borrower_id", str(b, "id"))) {
                JsonObject x = e.getAsJsonObject();
                if (code.equalsIgnoreCase(str(x, "rule_code")) && str(rule, "receiver_id").equals(str(x, "receiver_id"))) u = x;
            }
            boolean changed = u != null;
            if (u == null) u = s.insert("loan_usages", o("loan_borrower_id", str(b, "id"), "rule_code", code));
            for (java.util.Map.Entry<String, JsonElement> f : rule.entrySet()) {
                u.add(f.getKey(), f.getKey().equals("frequency") ? o("id", f.getValue()) : f.getValue());
            }
            u.addProperty("name", r.any("alias", "name"));
            u.addProperty("updated_at", Store.now());
            planned(s, str(b, "id"));
            return env(changed ? 16709 : 16701, changed ? "The plan has been changed." : "The plan has been saved.", u);
        }, "getSaveUsageUrl", "getSaveUseOfFundUrl");
        route(r -> {
            JsonObject u = s.find("loan_usages", "id", r.any("usage_id", "loan_borrower_business_plan_id"));
            if (u == null || !s.remove("loan_usages", "id", str(u, "id"))) return err(16708, "Plan not found.");
            planned(s, str(u, "loan_borrower_id"));
            return env(16707, "The plan has been removed.", com.google.gson.JsonNull.INSTANCE);
        }, "getRemoveUsageUrl", "getRemoveUseOfFundUrl");
        // a buyer's purchase order: what the borrower sells them, at what cost and how many
        route(r -> {
            if (borrowerById(s, r.p("loan_borrower_id"), new JsonObject[1]) == null) return err(16413, "Loan borrower not found.");
            double cost = Double.parseDouble(HomeRoutes.firstNumber(r.p("cost"), "0"));
            double quantity = Double.parseDouble(HomeRoutes.firstNumber(r.p("quantity"), "0"));
            if (r.p("product_name").isEmpty() || cost <= 0 || quantity <= 0) return err(16413, "Enter the product, its price and the quantity.");
            JsonObject order = s.find("purchase_orders", "id", r.p("loan_borrower_purchase_order_id"));
            boolean changed = order != null;
            if (order == null) order = s.insert("purchase_orders", o("loan_borrower_id", r.p("loan_borrower_id")));
            order.addProperty("loan_borrower_business_plan_id", r.p("loan_borrower_business_plan_id").isEmpty() ? str(order, "id") : r.p("loan_borrower_business_plan_id"));
            for (String k : new String[]{"reference_id", "alias", "product_name", "metrics", "business_type", "photo_image_url", "country_currency_code"}) {
                order.addProperty(k, r.p(k));
            }
            order.addProperty("cost", money(cost).toPlainString());
            order.addProperty("quantity", HomeRoutes.firstNumber(r.p("quantity")));
            order.addProperty("revenue", money(cost * quantity).toPlainString());
            return env(changed ? 16414 : 16412, changed ? "The purchase order has been changed." : "The purchase order has been saved.", order);
        }, "getSaveTransactionUrl");
        route(r -> {
            JsonArray out = new JsonArray();
            if (r.p("loan_borrower_business_plan_id").isEmpty()) return ok(16410, out);
            for (JsonElement e : s.where("purchase_orders", "loan_borrower_business_plan_id", r.p("loan_borrower_business_plan_id"))) {
                JsonObject order = e.getAsJsonObject().deepCopy();
                String photo = str(order, "photo_image_url");
                order.add("photo_image_url", photo.isEmpty() ? null : Store.image(photo, FarmerRoutes.FILES.getOrDefault(photo, "")));
                out.add(order);
            }
            return ok(16410, out);
        }, "getPurchasedOrderUrl");
        route(r -> s.remove("purchase_orders", "id", r.p("loan_borrower_purchase_order_id"))
                ? env(16418, "The purchase order has been removed.", com.google.gson.JsonNull.INSTANCE) : err(16419, "Purchase order not found."),
                "getDeleteTransactionUrl", "getRemovePurchaseOrderUrl");
        // the business profile's own fields (its name and photo) beside its form page
        route(r -> {
            JsonObject b = borrowerById(s, r.any("reference_id", "loan_borrower_id"), new JsonObject[1]);
            if (b == null) return err(16205, "Loan borrower not found.");
            JsonObject p = b.has("business_profile") ? b.getAsJsonObject("business_profile") : new JsonObject();
            String photo = str(p, "selfie_image_url");
            return env(16204, "Success", o("id", str(b, "id"), "reference_id", str(b, "id"), "business_profile_type", "loan",
                    "is_empty", p.size() == 0, "fully_filled", filled(b, "business_profile"), "business_name", str(p, "business_name"),
                    "selfie_image_url", photo.isEmpty() ? null : Store.image(photo, FarmerRoutes.FILES.getOrDefault(photo, ""))));
        }, "getBusinessProfileUrl");
        route(r -> {
            JsonObject b = borrowerById(s, r.any("reference_id", "borrower_business_profile_id"), new JsonObject[1]);
            if (b == null) return err(16207, "Loan borrower not found.");
            if (r.p("business_name").isEmpty()) return err(16207, "Please name the business.");
            b.add("business_profile", o("business_name", r.p("business_name"), "selfie_image_url", r.p("selfie_image_url")));
            return env(16206, "The business profile has been saved.", b.get("business_profile"));
        }, "getSaveBusinessProfileUrl");
    }

    // ------------------------------------------------------------- a loan's terms

    /**
     * A loan's terms (loanterm.detail.LoanTerm): the ones saved for it, else those of the loan
     * category its information names, else the loan's own rate and period.
     */
    static JsonObject termsOf(Store s, JsonObject loan) {
        if (loan.has("terms")) return loan.getAsJsonObject("terms");
        JsonObject info = loan.has("loan_information") ? loan.getAsJsonObject("loan_information") : new JsonObject();
        JsonObject c = s.find("loan_categories", "id", str(info, "loan_category_id"));
        JsonObject from = c != null ? c : loan;
        JsonObject t = o("id", str(loan, "id"), "loan_id", str(loan, "id"), "is_empty", true, "fully_filled", false,
                "interest_rate", money(num(from, "interest_rate")).toPlainString(), "loan_period", months(from) + " months",
                "fundraising_period", (from.has("fundraising_period") ? str(from, "fundraising_period") : "30") + " days",
                "loan_repayment_type", LoanRoutes.nameOf(LoanRoutes.REPAYMENT_TYPES, str(from, "loan_repayment_type_id")),
                "loan_charge_cycle", LoanRoutes.nameOf(LoanRoutes.FREQUENCIES, str(from, "loan_frequency_id")),
                "disbursement_mode", LoanRoutes.nameOf(LoanRoutes.DISBURSEMENT, str(from, "disbursement_mode_id")),
                "min_raised_percentage", from.has("min_raised_percentage") ? str(from, "min_raised_percentage") : LoanRoutes.MIN_FUNDRAISE,
                "min_borrower", Math.max(1, (int) num(from, "min_borrower")),
                "max_borrower", Math.max(loan.getAsJsonArray("borrowers").size(), (int) num(from, "max_borrower")),
                "organizer_return", money(Double.parseDouble(from.has("organizer_return") ? str(from, "organizer_return") : LoanRoutes.ORGANIZER)).toPlainString(),
                "loan_frozen_deposit_id", str(from, "loan_frozen_deposit_id"), "loan_frozen_deposit_value", str(from, "loan_frozen_deposit_value"));
        for (String k : new String[]{"secured_fee", "is_secured_fee_percent", "admin_fee", "is_admin_fee_percent", "late_payment_fee", "is_late_payment_fee_percent"}) {
            t.addProperty(k, str(from, k).isEmpty() ? "0" : str(from, k));
        }
        return t;
    }

    static void terms(Store s) {
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            if (loan == null) return err(16027, "Loan not found.");
            JsonObject t = termsOf(s, loan);
            // what each instalment would be, were the loan disbursed today
            JsonArray overview = new JsonArray();
            Calendar due = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            for (double[] k : instalments(num(loan, "loan_amount"), num(t, "interest_rate"), months(o("loan_period", str(t, "loan_period").split(" ")[0])))) {
                due.add(Calendar.MONTH, 1);
                overview.add(o("due_date", format(due.getTime()), "total_amount", money(k[0] + k[1]).toPlainString(), "loan_statement_items",
                        a(o("statement_item_type", "principal", "description", "Principal", "amount", k[0]),
                                o("statement_item_type", "interest", "description", "Interest", "amount", k[1]))));
            }
            return env(16026, "Success", o("loan_term", t, "loan_category", o("min_borrower", t.get("min_borrower"), "max_borrower", t.get("max_borrower")),
                    "country_currency_code", str(loan, "country_currency_code"), "holding_account_option", new JsonArray(), "attribute", new JsonObject(),
                    "return_sharing", a(o("id", "rs1", "role", "loan_organizer", "return_sharing_type_code", "return_revenue", "percentage", str(t, "organizer_return")),
                            o("id", "rs2", "role", "platform", "return_sharing_type_code", "return_revenue", "percentage", LoanRoutes.PLATFORM)),
                    "overview_loan_statement", overview));
        }, "getLoanTermUrl");
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            if (loan == null) return err(16029, "Loan not found.");
            String period = LoanRoutes.nameOf(LoanRoutes.TERMS, r.p("loan_period"));
            String type = LoanRoutes.nameOf(LoanRoutes.REPAYMENT_TYPES, r.p("loan_repayment_type"));
            double rate = Double.parseDouble(HomeRoutes.firstNumber(r.p("interest_rate"), "0"));
            if (period == null || type == null) return err(16029, "Please pick the loan's period and repayment type.");
            if (rate <= 0) return err(16029, "Please enter the interest rate.");
            boolean changed = loan.has("terms");
            JsonObject t = termsOf(s, loan).deepCopy();
            t.addProperty("interest_rate", money(rate).toPlainString());
            t.addProperty("loan_period", period);
            t.addProperty("loan_repayment_type", type);
            t.addProperty("loan_charge_cycle", LoanRoutes.nameOf(LoanRoutes.FREQUENCIES, r.p("loan_frequency")));
            if (LoanRoutes.nameOf(LoanRoutes.FUNDRAISING, r.p("fundraise_period")) != null) {
                t.addProperty("fundraising_period", LoanRoutes.nameOf(LoanRoutes.FUNDRAISING, r.p("fundraise_period")));
            }
            if (LoanRoutes.nameOf(LoanRoutes.DISBURSEMENT, r.p("disbursement_mode_id")) != null) {
                t.addProperty("disbursement_mode", LoanRoutes.nameOf(LoanRoutes.DISBURSEMENT, r.p("disbursement_mode_id")));
            }
            for (String k : new String[]{"secured_fee", "is_secured_fee_percent", "admin_fee", "is_admin_fee_percent", "late_payment_fee",
                    "is_late_payment_fee_percent", "min_raised_percentage", "loan_frozen_deposit_id", "loan_frozen_deposit_value"}) {
                if (!r.p(k).isEmpty()) t.addProperty(k, r.p(k));
            }
            for (String k : new String[]{"min_borrower", "max_borrower"}) {
                if (!r.p(k).isEmpty()) t.addProperty(k, (int) Double.parseDouble(HomeRoutes.firstNumber(r.p(k), "0")));
            }
            for (JsonElement e : r.p("return_sharing").isEmpty() ? new JsonArray() : com.google.gson.JsonParser.parseString(r.p("return_sharing")).getAsJsonArray()) {
                if ("rs1".equals(str(e.getAsJsonObject(), ""))) t.addProperty("organizer_return", money(num(e.getAsJsonObject(), "percentage")).toPlainString());
            }
            t.addProperty("is_empty", false);
            t.addProperty("fully_filled", true);
            loan.add("terms", t);
            loan.addProperty("interest_rate", LoanRoutes.plain(rate));
            loan.addProperty("loan_period", period.split(" ")[0]);
            return env(changed ? 16030 : 16028, "The loan's terms have been saved.", o("loan_term", t));
        }, "getUpdateLoanTermUrl");
    }

    // ------------------------------------------------------------- investors and the project account

    /** A loan's investors, one entry per investor with what they put in summed, and how many countries they come from. */
    static void investors(Store s) {
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            if (loan == null) return err(16048, "Loan not found.");
            java.util.Map<String, JsonObject> byName = new java.util.LinkedHashMap<>();
            java.util.Set<String> countries = new java.util.HashSet<>();
            for (JsonElement e : s.where("loan_investors", "loan_id", str(loan, "id"))) {
                JsonObject i = e.getAsJsonObject();
                countries.add(str(i, "host_country_code"));
                JsonObject seen = byName.get(str(i, "name"));
                if (seen == null) {
                    byName.put(str(i, "name"), o("id", str(i, "id"), "amount", num(i, "amount"), "user", o("name", str(i, "name"),
                            "full_name", str(i, "name"), "host_country_code", str(i, "host_country_code")), "country", o()));
                } else {
                    seen.addProperty("amount", num(seen, "amount") + num(i, "amount"));
                }
            }
            JsonArray list = new JsonArray();
            byName.values().forEach(list::add);
            return ok(16047, o("loan_investor", list, "total_country", countries.size()));
        }, "getLoanInvestorListUrl");
        // one investor of a loan (as listed: the id of their first investment), with all they put into that loan
        route(r -> {
            JsonObject first = s.find("loan_investors", "id", r.p("loan_investor_id"));
            if (first == null) return err(16048, "Investor not found.");
            double amount = 0;
            int investments = 0;
            for (JsonElement e : s.where("loan_investors", "loan_id", str(first, "loan_id"))) {
                if (!str(e.getAsJsonObject(), "name").equals(str(first, "name"))) continue;
                amount += num(e.getAsJsonObject(), "amount");
                investments++;
            }
            JsonObject loan = s.find("loans", "id", str(first, "loan_id"));
            return env(200, "Success", o("id", str(first, "id"), "loan_id", str(first, "loan_id"), "loan_alias", str(loan, "loan_alias"),
                    "amount", amount, "investments", investments, "country_currency_code", str(loan, "country_currency_code"),
                    "user", o("name", str(first, "name"), "full_name", str(first, "name"), "host_country_code", str(first, "host_country_code"))));
        }, "getLoanInvestorDetailUrl");
    }

    /**
     * The loan's project account (account statement rows, newest first): what each investor put in, the
     * disbursement to the borrowers, then the repayments collected. Money in has a negative total.
     */
    static JsonArray projectAccount(Store s, JsonObject loan) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.where("loan_investors", "loan_id", str(loan, "id"))) {
            JsonObject i = e.getAsJsonObject();
            rows.add(statementRow("LI" + str(i, "id"), str(i, "created_at"), "Investment by " + str(i, "name"), -num(i, "amount"), loan));
        }
        if (loan.has("disbursed_at")) {
            rows.add(statementRow("LD" + str(loan, "id"), str(loan, "disbursed_at"), "Disbursement to borrowers", num(loan, "loan_amount"), loan));
        }
        for (JsonElement e : s.where("loan_transactions", "loan_id", str(loan, "id"))) {
            JsonObject t = e.getAsJsonObject();
            rows.add(statementRow(str(t, "transaction_id"), str(t, "created_at"), "Repayment collected", -num(t, "amount"), loan));
        }
        JsonArray newest = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) newest.add(rows.get(i));
        return newest;
    }

    static JsonObject statementRow(String id, String date, String description, double total, JsonObject loan) {
        return o("transaction", o("transaction_id", id, "created_at", date, "transaction_type_code", "loan_project_account",
                        "transaction_type", description, "transaction_type_desc", description,
                        "country_currency_code", str(loan, "country_currency_code"), "total_amount", total),
                "transaction_items", a(o("item_type", "corporate_service", "net_amount", String.valueOf(total), "description", description, "name", description)),
                "loan", o("receipt_no", "R" + id),
                "payment", a(o("payment_code", "CA", "payment_mode_name", "Cash", "module_code", "loan", "description1", description, "created_at", date)));
    }

    // ------------------------------------------------------------- a borrower's personal information

    /** The personal information kept as attributes (header.BorrowerPersonalInformationAttribute), not as fields of their own. */
    static final String[] PERSONAL_ATTRIBUTES = {"nationality", "id_type", "salary", "salary_currency_code", "income_source",
            "occupation", "company_name", "nature_business"};

    /** A date the app sends as yyyy-MM-dd, in the yyyy-MM-dd HH:mm:ss the header is read in. */
    static String dateTime(String d) {
        return d.length() == 10 ? d + " 00:00:00" : d;
    }

    /**
     * A borrower's personal information (personal_information.header): the static fields saved by
     * each tab (reference_id is the loan borrower), its attributes and which tabs' pages are saved;
     * the ID tab's save (no page_code) completes the section. The loan mapping hands a borrower's
     * earlier answers (by customer, over all loans) to the forms.
     */
    static void personal(Store s) {
        route(r -> {
            JsonObject b = borrowerById(s, r.any("reference_id", "loan_borrower_id"), new JsonObject[1]);
            if (b == null) return err(16275, "Loan borrower not found.");
            if (!b.has("personal_info")) b.add("personal_info", new JsonObject());
            JsonObject p = b.getAsJsonObject("personal_info");
            if (r.path.contains("save")) {
                for (java.util.Map.Entry<String, String> e : r.params.entrySet()) {
                    if (!e.getValue().trim().isEmpty() && !e.getKey().equals("page_code")) p.addProperty(e.getKey(), e.getValue().trim());
                }
                if (r.p("page_code").isEmpty()) {
                    if (!b.has("pages")) b.add("pages", new JsonObject());
                    b.getAsJsonObject("pages").add("personal_information", p.deepCopy());
                }
            }
            JsonObject c = s.find("customers", "id", str(b, "borrower_id"));
            // until the borrower's own is saved, the address the customer holds where they live (as the identity below)
            JsonObject home = c != null && c.has("host_address") ? c.getAsJsonObject("host_address") : new JsonObject();
            JsonObject address = new JsonObject();
            for (String[] k : new String[][]{{"country", "country_code"}, {"province", "province_code"}, {"city", "city_code"}, {"address", "address"}, {"postal_code", "postal_code"}}) {
                address.addProperty(k[0], p.has(k[1]) ? str(p, k[1]) : str(home, k[0]));
            }
            if (r.path.contains("save")) return env(16274, "Saved.", o("address", address));
            // until the borrower's own is saved, the identity the customer holds where they live
            JsonObject id = c != null && c.has("host_identity") ? c.getAsJsonObject("host_identity") : new JsonObject();
            JsonArray attributes = new JsonArray();
            for (String k : PERSONAL_ATTRIBUTES) {
                if (p.has(k)) attributes.add(o("attribute_code", k, "value", str(p, k)));
            }
            String[] images = {"selfie_image_url", "id_front_image_url", "id_back_image_url", "tax_no_pic"};
            JsonObject result = o("id", str(b, "id"), "reference_id", str(b, "id"), "personal_information_type", "loan",
                    "full_name", p.has("full_name") ? str(p, "full_name") : str(c, "full_name"), "gender", str(p, "gender"),
                    "dob", dateTime(p.has("dob") ? str(p, "dob") : str(c, "dob")), "identity", o("number", p.has("identity_number") ? str(p, "identity_number") : str(id, "number"),
                            "expiry_date", dateTime(p.has("identity_expiry") ? str(p, "identity_expiry") : str(id, "expiry_date")),
                            "issue_date", dateTime(p.has("identity_issue") ? str(p, "identity_issue") : str(id, "issue_date"))),
                    "address", address, "country_code", address.get("country"), "tax_no", str(p, "tax_no"),
                    "borrower_personal_information_attributes", attributes, "fully_filled", filled(b, "personal_information"),
                    "section_filled", o("personal_information_me", filled(b, "personal_information_me"),
                            "personal_information_family", filled(b, "personal_information_family"),
                            "personal_information_finance", filled(b, "personal_information_finance")));
            for (String k : images) {
                String name = str(p, k);
                result.add(k.equals("tax_no_pic") ? "tax_image" : k, Store.image(name, FarmerRoutes.FILES.getOrDefault(name, "")));
            }
            return env(16274, "Success", result);
        }, "getPersonalInformationUrl", "getSavePersonalInfoStaticUrl");
        route(r -> {
            JsonObject known = new JsonObject();
            for (JsonElement e : s.table("loans")) {
                if (!e.getAsJsonObject().has("borrowers")) continue;
                for (JsonElement be : e.getAsJsonObject().getAsJsonArray("borrowers")) {
                    JsonObject b = be.getAsJsonObject();
                    if (!str(b, "borrower_id").equals(r.p("user_profile_id"))) continue;
                    for (String k : new String[]{"personal_info", "pages"}) {
                        if (!b.has(k)) continue;
                        for (java.util.Map.Entry<String, JsonElement> v : b.getAsJsonObject(k).entrySet()) {
                            if (v.getValue().isJsonObject()) {
                                for (java.util.Map.Entry<String, JsonElement> f : v.getValue().getAsJsonObject().entrySet()) known.add(f.getKey(), f.getValue());
                            } else {
                                known.add(v.getKey(), v.getValue());
                            }
                        }
                    }
                }
            }
            JsonObject c = s.find("customers", "id", r.p("user_profile_id"));
            if (c == null) return err(11008, "Borrower not found.");
            if (!known.has("full_name")) known.addProperty("full_name", str(c, "full_name"));
            if (!known.has("dob")) known.addProperty("dob", str(c, "dob"));
            // per part: its plain fields, then the ones it reads as {value}
            String[][] parts = {{"personal_information_me", "full_name dob marital_status number_of_children highest_education length_of_stay_at_residing_address",
                    "status_of_residing_address vehicle_ownership"}, {"personal_information_finance", "", "salary income_source type_of_income"},
                    {"household_finance_household_income", "", "dependent family_health earning_3month earning_12month"},
                    {"household_finance_household_debts", "", "debt_90days_late monthly_credit_card monthly_mortgage outstanding_credit"},
                    {"business_profile_business_details", "", "outstanding_debt number_of_employees"}};
            JsonObject result = new JsonObject();
            for (String[] part : parts) {
                JsonObject out = new JsonObject();
                for (String k : part[1].split(" ")) if (!k.isEmpty()) out.addProperty(k, str(known, k));
                for (String k : part[2].split(" ")) out.add(k, o("value", str(known, k)));
                result.add(part[0], out);
            }
            return env(11007, "Success", result);
        }, "getLoanMappingUrl");
    }

    /**
     * A rejected loan's message (the remarks it was rejected with), and the loan section's notes
     * (infocommon: each note's message is read as {"content": [html]}) from the caller's loans.
     */
    static void notes(Store s) {
        route(r -> {
            JsonObject loan = HomeRoutes.findLoan(s, r);
            if (loan == null) return err(16351, "Loan not found.");
            return env(16350, "Success", new com.google.gson.JsonPrimitive(str(loan, "remarks")));
        }, "getMessageUrl");
        route(r -> {
            double asked = 0, raised = 0, rates = 0;
            int raising = 0, rated = 0;
            for (JsonElement e : LoanRoutes.loansOf(s, str(s.caller(r), "id"))) {
                JsonObject l = e.getAsJsonObject();
                if ("fundraising".equals(str(l, "status"))) {
                    raising++;
                    asked += num(l, "loan_amount");
                    raised += num(l, "fundraised_amount");
                }
                if (num(l, "interest_rate") > 0) {
                    rated++;
                    rates += num(l, "interest_rate");
                }
            }
            String fund = "<p>" + raising + " of your loans are raising funds: " + LoanRoutes.money(raised) + " of "
                    + LoanRoutes.money(asked) + " raised.</p>";
            String profit = "<p>Your loans' average interest rate is " + LoanRoutes.money(rated == 0 ? 0 : rates / rated) + "% a year.</p>";
            JsonArray out = new JsonArray();
            for (String[] n : new String[][]{{"fundraising_info", fund}, {"profitability_info", profit}, {"profitability_info_syariah", profit}}) {
                // the message is a JSON object whose "content" array holds the HTML first
                out.add(o("code", n[0], "message", o("content", a(n[1]))));
            }
            return ok(16322, out);
        }, "getInfoCommonUrl");
    }
}
