/*
 * STAND-IN for the app's back end (not the real server): the farmer register — farmer list, add
 * farmer + OTP, profile and its uploads, dictionaries, household members, plots and plot files.
 * Keys are the field names of the app's model/farmer classes (status_code, message, result).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static stubs.server.BackendStandIn.env;
import static stubs.server.BackendStandIn.err;
import static stubs.server.BackendStandIn.o;
import static stubs.server.BackendStandIn.ok;
import static stubs.server.BackendStandIn.route;
import static stubs.server.Store.str;

/** Stand-in for the app's back end: farmers, households and plots. */
final class FarmerRoutes {

    private FarmerRoutes() {
    }

    /** Sign-ups waiting for their OTP: guest id -> farmer row to be. */
    static final Map<String, JsonObject> PENDING = new HashMap<>();
    /** Uploaded file name -> its URL, so a profile update can name an earlier upload. */
    static final Map<String, String> FILES = new HashMap<>();

    static final String[] PROFILE_FIELDS = {"name", "identity_no", "gender", "birth_place", "residential_address",
            "village", "district", "sub_district", "province", "last_education", "housing_ownership",
            "years_stay_residing", "marital_status", "number_of_children"};
    static final String[] PLOT_FIELDS = {"plot_name", "land_area", "plot_age", "land_ownership_status", "land_title_deed",
            "start_year", "soil_quality", "tree_no", "produtive_trees_no", "longitude", "latitude", "crop_type",
            "plnting_cycle", "harvesting_cycle", "crop_yield", "harvests_no", "experience_year", "good_practices_years",
            "rspo_certified", "rspo_certified_file", "seed_cost", "fertiliser_cost", "employees_no",
            "monthly_employee_salaries", "equipment_cost", "maintenance_cost", "other_costs", "yearly_sales_revenue",
            "total_asset", "total_outstanding_debts"};

    static JsonObject publicFarmer(JsonObject f) {
        JsonObject c = f.deepCopy();
        c.remove("password");
        return c;
    }

    static void register(Store s) {
        // ---- list of the agent's farmers: result.result
        route(r -> {
            String agentId = str(s.caller(r), "id");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.where("farmers", "agent_id", agentId)) list.add(publicFarmer(e.getAsJsonObject()));
            return ok(3024, o("result", list, "total", list.size(), "page", 1));
        }, "getFarmerListUrl");

        // ---- add farmer: OTP to the farmer's mobile, then verify -> 3012
        route(r -> {
            String dial = r.any("dialing_number", "dialing_code").replace("+", "");
            String mobile = r.p("mobile_number");
            if (r.p("name").isEmpty() || mobile.isEmpty()) return err(3047, "Name and mobile number are required.");
            if (s.find("farmers", "mobile_number", mobile) != null) return err(3046, "This mobile number is already registered.");
            String pw = s.decryptPassword(r.p("password"));
            if (!pw.equals(s.decryptPassword(r.p("re_password")))) return err(3045, "The passwords do not match.");
            String gid = s.newId();
            PENDING.put(gid, o("agent_id", str(s.caller(r), "id"), "name", r.p("name"), "dialing_code", dial,
                    "mobile_number", mobile, "dob", r.p("birthday"), "birthday", r.p("birthday"), "password", pw));
            s.issueOtp(gid, dial + mobile, mobile);
            return env(3048, "An OTP has been sent to the farmer's mobile number.",
                    o("guest", o("id", gid, "name", r.p("name")), "otp_type", o("otp_type", "farmer_registration"), "resend_period", "5"));
        }, "getAddFarmerUrl");
        route(r -> {
            JsonObject pending = PENDING.get(r.p("guest_id"));
            if (pending == null) return err(3011, "Registration not found.");
            if (!s.checkOtp(r.any("otp", "otp_code"), r.p("guest_id"))) return err(3013, "Invalid OTP.");
            PENDING.remove(r.p("guest_id"));
            JsonObject f = pending.deepCopy();
            f.addProperty("accountID", "FA" + s.newId());
            f.addProperty("groupID", "");
            f.add("mobile_no", o("dialing_code", str(f, "dialing_code"), "mobile_number", str(f, "mobile_number")));
            for (String k : new String[]{"profile_image_url", "id_front_image_url", "id_back_image_url", "family_card_front", "family_card_back"}) {
                f.add(k, JsonNull.INSTANCE);
            }
            s.insert("farmers", f);
            return env(3012, "The farmer has been added.", publicFarmer(f));
        }, "getVerifyAddFarmerUrl");

        // ---- profile
        route(r -> {
            JsonObject f = s.find("farmers", "id", r.any("profile_id", "farmer_profile_id", "user_profile_id"));
            if (f == null) return err(3026, "Farmer not found.");
            return env(3024, "Success", publicFarmer(f));
        }, "getFarmerProfileUrl");
        route(r -> {
            JsonObject f = s.find("farmers", "id", r.p("profile_id"));
            if (f == null) return err(3026, "Farmer not found.");
            for (String k : PROFILE_FIELDS) if (r.params.containsKey(k)) f.addProperty(k, r.p(k));
            if (r.params.containsKey("birthday")) {
                f.addProperty("dob", r.p("birthday"));
                f.addProperty("birthday", r.p("birthday"));
            }
            if (r.params.containsKey("mobile_number")) {
                f.addProperty("dialing_code", r.p("dialing_code").replace("+", ""));
                f.addProperty("mobile_number", r.p("mobile_number"));
                f.add("mobile_no", o("dialing_code", str(f, "dialing_code"), "mobile_number", str(f, "mobile_number")));
            }
            String[][] cards = {{"id_card_front", "id_front_image_url"}, {"id_card_back", "id_back_image_url"},
                    {"family_card_front", "family_card_front"}, {"family_card_back", "family_card_back"}};
            for (String[] c : cards) {
                String name = r.p(c[0]);
                if (!name.isEmpty() && FILES.containsKey(name)) f.add(c[1], o("name", name, "url", FILES.get(name)));
            }
            f.addProperty("updated_at", Store.now());
            return env(3024, "The profile has been saved.", publicFarmer(f));
        }, "getProfileUpdateUrl");
        route(r -> {
            BackendStandIn.Upload u = firstFile(r);
            if (u == null) return err(2151, "No file was uploaded.");
            String url = s.saveUpload(u);
            JsonObject f = s.find("farmers", "id", r.p("farmer_profile_id"));
            if (f != null) f.add("profile_image_url", o("name", u.fileName, "url", url));
            return env(2150, "Uploaded.", o("s", url, "m", url, "l", url, "o", url, "name", u.fileName, "url", url));
        }, "getAvatarUploadUrl");
        route(r -> {
            BackendStandIn.Upload u = firstFile(r);
            if (u == null) return err(2151, "No file was uploaded.");
            String url = s.saveUpload(u);
            String name = url.substring(url.lastIndexOf('/') + 1);
            FILES.put(name, url);
            return env(2150, "Uploaded.", o("name", name, "url", url));
        }, "getIdCardUploadUrl", "getUploadPlotFileUrl");

        // ---- dictionaries (account fields, relationship, plot fields)
        route(r -> {
            JsonObject all = s.seed.getAsJsonObject("dictionaries");
            JsonElement d = all.get(r.p("dictionary"));
            if (d == null) return err(3404, "Unknown dictionary: " + r.p("dictionary"));
            return env(3024, "Success", d);
        }, "getAccountDictionaryUrl", "getPlotDictionaryUrl", "getRelationshipRequest", "getRelationshipUrl");

        // ---- household members
        route(r -> {
            String fid = r.p("farmer_profile_id");
            if (s.find("farmers", "id", fid) == null) return err(3026, "Farmer not found.");
            if (r.p("name").isEmpty()) return err(3047, "Name is required.");
            JsonObject m = new JsonObject();
            for (String k : new String[]{"name", "relationship", "gender", "date_of_birth", "identity_no", "employed",
                    "studying", "mobile_number", "monthly_income", "dialing_code"}) m.addProperty(k, r.p(k));
            m.addProperty("farmer_profile_id", fid);
            m.addProperty("user_profile_id", fid);
            m.add("mobile_no", o("dialing_code", r.p("dialing_code"), "mobile_number", r.p("mobile_number")));
            s.insert("households", m);
            return env(3024, "The household member has been added.", m);
        }, "getAddHouseholdRequest", "getAddHouseholdUrl");
        route(r -> ok(3024, s.where("households", "farmer_profile_id", r.any("farmer_profile_id", "user_profile_id", "profile_id"))),
                "getHouseholdListUrl");

        // ---- plots
        route(r -> {
            String uid = r.p("user_profile_id");
            if (s.find("farmers", "id", uid) == null) return err(3026, "Farmer not found.");
            JsonObject p = o("user_profile_id", uid, "plot_range", JsonNull.INSTANCE);
            for (String k : PLOT_FIELDS) p.addProperty(k, r.p(k));
            p.addProperty("coordinates", r.p("latitude") + "," + r.p("longitude"));
            s.insert("plots", p);
            return env(3024, "The plot has been added.", BackendStandIn.j(true));
        }, "getAddPlotUrl");
        route(r -> {
            JsonObject p = s.find("plots", "id", r.p("id"));
            if (p == null) return err(3404, "Plot not found.");
            for (String k : PLOT_FIELDS) if (r.params.containsKey(k)) p.addProperty(k, r.p(k));
            p.addProperty("coordinates", str(p, "latitude") + "," + str(p, "longitude"));
            p.addProperty("updated_at", Store.now());
            return env(3024, "The plot has been updated.", BackendStandIn.j(true));
        }, "getUpdatePlotUrl");
        route(r -> {
            if (!s.remove("plots", "id", r.p("id"))) return err(3404, "Plot not found.");
            return env(3024, "The plot has been deleted.", BackendStandIn.j(true));
        }, "getDeletePlotUrl");
        route(r -> ok(3024, s.where("plots", "user_profile_id", r.p("user_profile_id"))), "getPlotListUrl");
        route(r -> {
            JsonArray plots = s.where("plots", "user_profile_id", r.p("user_profile_id"));
            double area = 0;
            long trees = 0, productive = 0;
            StringBuilder ownership = new StringBuilder();
            for (JsonElement e : plots) {
                JsonObject p = e.getAsJsonObject();
                area += Store.num(p, "land_area");
                trees += (long) Store.num(p, "tree_no");
                productive += (long) Store.num(p, "produtive_trees_no");
                String own = str(p, "land_ownership_status");
                if (!own.isEmpty() && ownership.indexOf(own) < 0) ownership.append(ownership.length() > 0 ? ", " : "").append(own);
            }
            return ok(3024, o("total_land_area", String.valueOf(area), "total_land_ownership_status", ownership.toString(),
                    "total_tree_no", String.valueOf(trees), "total_produtive_trees_no", String.valueOf(productive),
                    "total_plot", String.valueOf(plots.size()), "all_plot", plots));
        }, "getPlotOverviewUrl");
    }

    static BackendStandIn.Upload firstFile(BackendStandIn.Req r) {
        return r.files.isEmpty() ? null : r.files.values().iterator().next();
    }
}
