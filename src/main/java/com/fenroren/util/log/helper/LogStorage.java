package com.fenroren.util.log.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenroren.util.log.model.BeanLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Where the in-app log keeps its entries (in the app's preferences) and its settings: whether
 * logging is on (it follows LogConfig.debugMode) and which kind of entry is kept ("Show ALL",
 * "API" or "CHAT").
 */
public class LogStorage {
    private static final String PREFS = "com.fenroren.util.log";
    private static final String KEY_LOGS = "logs";
    private static final String KEY_FILTER = "filter";
    private static LogStorage instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private LogStorage(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized LogStorage getInstance(Context context) {
        if (instance == null) {
            instance = new LogStorage(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isEnabled() {
        return LogConfig.debugMode;
    }

    public String getFilter() {
        return prefs.getString(KEY_FILTER, "Show ALL");
    }

    public synchronized ArrayList<BeanLog> getLogs() {
        String json = prefs.getString(KEY_LOGS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        ArrayList<BeanLog> logs = gson.fromJson(json, new TypeToken<ArrayList<BeanLog>>() {
        }.getType());
        return logs != null ? logs : new ArrayList<BeanLog>();
    }

    public synchronized void saveLogs(ArrayList<BeanLog> logs) {
        prefs.edit().putString(KEY_LOGS, gson.toJson(logs)).apply();
    }

    /** Drops the entries whose key (title followed by date) is the given one. */
    public synchronized void remove(String key) {
        ArrayList<BeanLog> logs = getLogs();
        ArrayList<BeanLog> kept = new ArrayList<>();
        for (BeanLog log : logs) {
            if (key == null || !key.equals(log.getTitle() + log.getDate())) {
                kept.add(log);
            }
        }
        saveLogs(kept);
    }
}
