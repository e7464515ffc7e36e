package com.example.qr.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Java screens' view of the app's "authFile" preferences, the file PreferenceStorage keeps:
 * the session cookie that AuthRepository saves, and the last username that logged in.
 */
public class PrefsManager {

    private static final String PREFS_FILE = "authFile";
    private static final String KEY_TOKEN = "cookie";
    private static final String KEY_USERNAME = "username";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static String getUsername(Context context) {
        return prefs(context).getString(KEY_USERNAME, "");
    }

    public static void setUsername(Context context, String username) {
        prefs(context).edit().putString(KEY_USERNAME, username).apply();
    }
}
