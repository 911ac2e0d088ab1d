/*
 * Keeps app settings in a private SharedPreferences file through one cached instance, with typed
 * getters that fall back to fixed defaults and setters that write at once. Settings and User
 * objects are stored as Gson JSON strings under "settings" and "user". The other accessors each
 * wrap one named key with its own default.
 */
package com.solmerio.music.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solmerio.music.models.Settings;
import com.solmerio.music.models.User;

public class Pref {
    public static final String RATE = "rate";
    private static final String PREF_NAME = "ACS_v1";
    public static final String POPUP_TYPE = "popup_type";
    public static final String POPUP_WIDTH = "popup_width";
    public static final String POPUP_HEIGHT = "popup_height";


    private SharedPreferences sharedPreferences;
    /**
     * The constructor creates one Editor and every setter reuses it. Each put is followed straight
     * away by commit, which writes to disk synchronously on the calling thread.
     */
    private SharedPreferences.Editor editor;
    private static Pref instance;

    @SuppressLint("CommitPrefEdits")
    public Pref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Returns the first instance it builds and ignores the ctx passed on any later call. The
     * public constructor can still create separate instances over the same file.
     */
    public static Pref ins(Context ctx) {
        if (instance == null) {
            instance = new Pref(ctx);
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key reads as the empty string, which getModel treats as meaning no model is
        // stored.
        return sharedPreferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return sharedPreferences.getInt(key, def);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public long getLong(String key, long def) {
        return sharedPreferences.getLong(key, def);
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    private <T> void setModel(String key, T val) {
        // A null value removes the key instead of storing JSON, so the next read takes the
        // empty-string path in getModel.
        if (val == null)
            remove(key);
        else
            setString(key, new Gson().toJson(val));
    }

    private <T> T getModel(String key, Class<T> classOfT, boolean get_null) {
        String json = getString(key);
        // With get_null false, an absent model comes back as a new object parsed from "{}", with
        // fields at the values Gson gives them. So getSettings and getUser return an object, not
        // null, when nothing was saved.
        if (json.isEmpty())
            return get_null ? null : new Gson().fromJson("{}", classOfT);
        return new Gson().fromJson(json, classOfT);
    }

    private <T> T getModel(String key, Class<T> classOfT) {
        return getModel(key, classOfT, false);
    }


    public void setSettings(Settings settings) {
        setModel("settings", settings);
    }

    public Settings getSettings() {
        return getModel("settings", Settings.class, false);
    }

    public void setUser(User val) {
        setModel("user", val);
    }

    public User getUser() {
        return getModel("user", User.class, false);
    }

    public void setFirebase(String firebase) {
        setString("FIREBASE", firebase);
    }

    public String getFirebase() {
        return getString("FIREBASE");
    }


    public void setTAB(String val) {
        setString("tab", val);
    }

    public String getTAB(String defaultValue) {
        return getString("tab", defaultValue);
    }

    public void setSearchOnlyMusic(boolean val) {
        setBoolean("search_only_music", val);
    }

    public boolean isSearchOnlyMusic() {
        // Defaults to true, while the other boolean reads here default to false.
        return getBoolean("search_only_music", true);
    }

    public void setLoginShow() {
        // Only ever set to true, and nothing in this class clears it.
        setBoolean("login_show_5", true);
    }

    public boolean isLoginShow() {
        return getBoolean("login_show_5");
    }

    public void setNotifiedNewVersionToday(String date, int version) {
        // The date and version are built into the key. For version 7 and date string d, the key is
        // "notified_new_version_" + d + "_7", so each new date or version starts unset.
        setBoolean("notified_new_version_" + date + "_" + version, true);
    }

    public boolean isNotifiedNewVersionToday(String date, int version) {
        return getBoolean("notified_new_version_" + date + "_" + version);
    }

    public void setTheme(int val) {
        setInt("theme", val);
    }

    public int getTheme() {
        return getInt("theme", 0);
    }

    public void setOpened(int val) {
        setInt("opened", val);
    }

    public int getOpened() {
        return getInt("opened", 0);
    }

}
