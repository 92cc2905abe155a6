package com.veltanor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file ("&lt;package&gt;_preferences") shared by
 * every caller in the process. Writes use commit(), so a value is visible at once on any thread.
 */
public class Preferences {
    private static Preferences instance;

    private final Context appContext;
    private final SharedPreferences sp;

    private Preferences(Context appContext) {
        this.appContext = appContext;
        this.sp = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    /**
     * Returns the shared instance, made anew when the application context has changed.
     */
    public static synchronized Preferences getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (instance == null || instance.appContext != app) {
            instance = new Preferences(app);
        }
        return instance;
    }

    /**
     * Same as {@link #getInstance(Context)}.
     */
    public static Preferences get(Context context) {
        return getInstance(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    /**
     * Stores a Boolean, an Integer or a String by its type; null removes the key.
     *
     * @throws IllegalArgumentException for any other type
     */
    public void put(String key, Object value) {
        if (value == null || value instanceof String) {
            putString(key, (String) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else {
            throw new IllegalArgumentException("Unsupported type for " + key + ": " + value.getClass().getName());
        }
    }
}
