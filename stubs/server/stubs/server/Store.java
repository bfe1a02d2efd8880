/*
 * STAND-IN for the app's back end (not the real server): the one in-memory store, seeded at start
 * from seed.json (the file named by the system property agentapp.seed, else class path
 * /stubs/server/seed.json, else stubs/server/stubs/server/seed.json found from the working
 * directory). Tables are JSON arrays of JSON objects, so what a job adds is what later lists show.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;

/** Stand-in for the app's back end: its data. */
public final class Store {

    final JsonObject seed;
    /** Named tables (agents, customers, countries, farmers, plots, recipients, ...). */
    final Map<String, JsonArray> tables = new LinkedHashMap<>();
    /** Last OTP per key (mobile number, e-mail, user id, guest id, customer id). */
    final Map<String, String> otps = new LinkedHashMap<>();
    /** Access token -> agent/user id. */
    final Map<String, String> tokens = new LinkedHashMap<>();
    /** Uploaded files by id, served at /files/{id}. */
    final Map<String, BackendStandIn.Upload> uploads = new LinkedHashMap<>();
    String lastOtp;
    String baseUrl = "";
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100000;
    private PrivateKey privateKey;

    private Store(JsonObject seed) {
        this.seed = seed;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) tables.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
        }
        try {
            byte[] der = Base64.getDecoder().decode(seed.get("rsa_private_key_pkcs8").getAsString());
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            privateKey = null;
        }
    }

    static Store load() throws IOException {
        String file = System.getProperty("agentapp.seed");
        Reader reader;
        if (file != null && !file.isEmpty()) {
            reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8);
        } else {
            InputStream in = Store.class.getResourceAsStream("/stubs/server/seed.json");
            if (in == null) {
                // Not copied to the class path (a test-source root): read it from the source tree.
                java.nio.file.Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
                java.nio.file.Path f = null;
                for (; dir != null && f == null; dir = dir.getParent()) {
                    java.nio.file.Path c = dir.resolve("stubs/server/stubs/server/seed.json");
                    if (Files.isRegularFile(c)) f = c;
                }
                if (f == null) throw new IOException("seed.json of the stand-in back end not found");
                in = Files.newInputStream(f);
            }
            reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        }
        try (Reader r = reader) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    // ------------------------------------------------------------- tables

    JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /** First row whose field equals the value (compared as strings, case-insensitive). */
    JsonObject find(String table, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            JsonElement v = row.get(field);
            if (v != null && v.isJsonPrimitive() && v.getAsString().equalsIgnoreCase(value)) return row;
        }
        return null;
    }

    JsonArray where(String table, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (value == null || value.isEmpty() || (v != null && v.isJsonPrimitive() && v.getAsString().equalsIgnoreCase(value))) out.add(e);
        }
        return out;
    }

    boolean remove(String table, String field, String value) {
        JsonObject row = find(table, field, value);
        if (row == null) return false;
        table(table).remove(row);
        return true;
    }

    JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", newId());
        if (!row.has("created_at")) row.addProperty("created_at", now());
        row.addProperty("updated_at", now());
        table(table).add(row);
        return row;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    // ------------------------------------------------------------- people

    JsonObject agent() {
        return table("agents").get(0).getAsJsonObject();
    }

    /** The agent by login id (user_id, mobile with dial code, or e-mail). */
    JsonObject agentByLogin(String login) {
        if (login == null) return null;
        String l = login.trim();
        for (JsonElement e : table("agents")) {
            JsonObject a = e.getAsJsonObject();
            String full = str(a, "dialing_code").replace("+", "") + str(a, "mobile_number");
            if (l.equalsIgnoreCase(str(a, "id")) || l.equalsIgnoreCase(str(a, "email"))
                    || l.equalsIgnoreCase(str(a, "mobile_number")) || l.replace("+", "").equals(full)
                    || l.equalsIgnoreCase(str(a, "account_id"))) return a;
        }
        return null;
    }

    /** The agent the access token names; a call without a token this store issued is refused (HTTP 401). */
    JsonObject caller(BackendStandIn.Req r) {
        String id = tokens.get(r.token());
        JsonObject a = id == null ? null : find("agents", "id", id);
        if (a == null) throw new BackendStandIn.Unauthorized();
        return a;
    }

    String issueToken(String userId) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        tokens.put(t.toString(), userId);
        return t.toString();
    }

    /** Customer by id, account id, e-mail or mobile number (with or without dial code). */
    JsonObject customer(String key) {
        if (key == null || key.isEmpty()) return null;
        for (JsonElement e : table("customers")) {
            JsonObject c = e.getAsJsonObject();
            String full = str(c, "dialing_code").replace("+", "") + str(c, "mobile_number");
            if (key.equalsIgnoreCase(str(c, "id")) || key.equalsIgnoreCase(str(c, "account_id"))
                    || key.equalsIgnoreCase(str(c, "email")) || key.equals(str(c, "mobile_number"))
                    || key.replace("+", "").equals(full)) return c;
        }
        return null;
    }

    // ------------------------------------------------------------- secrets

    /** The plain password: RSA-decrypted with the seed's private key, else the value as sent. */
    String decryptPassword(String sent) {
        if (sent == null) return "";
        if (privateKey != null) {
            try {
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.DECRYPT_MODE, privateKey);
                return new String(c.doFinal(Base64.getMimeDecoder().decode(sent.trim())), StandardCharsets.UTF_8);
            } catch (Exception notEncrypted) {
                // falls through: the value was not encrypted with the stand-in's key
            }
        }
        return sent;
    }

    /** Issues a fresh 6-digit OTP under each key given. */
    String issueOtp(String... keys) {
        return issueOtp(6, keys);
    }

    /** An OTP of the given number of digits (at most 9), kept under each key. */
    String issueOtp(int digits, String... keys) {
        String otp = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        for (String k : keys) if (k != null && !k.isEmpty()) otps.put(k, otp);
        lastOtp = otp;
        return otp;
    }

    boolean checkOtp(String code, String... keys) {
        if (code == null || code.isEmpty()) return false;
        for (String k : keys) {
            String o = k == null ? null : otps.get(k);
            if (o != null && o.equals(code.trim())) return true;
        }
        return false;
    }

    String lastOtp(String key) {
        if (key == null || key.isEmpty()) return lastOtp;
        String o = otps.get(key);
        if (o == null) o = otps.get(key.replace("+", ""));
        return o;
    }

    // ------------------------------------------------------------- files

    /** Stores an upload and returns the URL the server then serves it at. */
    String saveUpload(BackendStandIn.Upload u) {
        String id = newId() + "-" + (u.fileName == null || u.fileName.isEmpty() ? "file" : u.fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        uploads.put(id, u);
        return baseUrl + "/files/" + id;
    }

    /** {name, url:{s,m,l,o}} as the image models read it. */
    static JsonObject image(String name, String url) {
        return BackendStandIn.o("name", name, "url", BackendStandIn.o("s", url, "m", url, "l", url, "o", url));
    }

    static String str(JsonObject o, String k) {
        JsonElement v = o == null ? null : o.get(k);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static double num(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
