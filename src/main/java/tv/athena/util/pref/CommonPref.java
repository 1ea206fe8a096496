/*
 * Creates one wrapper around a private SharedPreferences file on first use, and offers int and
 * string getters and setters on it. The first instance() call takes its context from RuntimeInfo,
 * so RuntimeInfo.init must have run before then.
 */
package tv.athena.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import tv.athena.util.RuntimeInfo;

/**
 * The app's common key-value settings, kept in one preferences file.
 */
public final class CommonPref {

    private static final String PREFS_NAME = "CommonPref";
    /**
     * Volatile, so the double-checked creation below hands other threads a fully built instance.
     */
    private static volatile CommonPref instance;

    private final SharedPreferences preferences;

    private CommonPref(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static CommonPref instance() {
        if (instance == null) {
            synchronized (CommonPref.class) {
                if (instance == null) {
                    instance = new CommonPref(RuntimeInfo.getAppContext());
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply writes in the background: a read straight after sees the new value in memory, but
        // the file may not be on disk yet.
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
