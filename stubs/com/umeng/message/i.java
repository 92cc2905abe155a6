/*
 * Stand-in for the outside push SDK's agent, which cannot be had here. There is no push server:
 * the enabled state is kept in memory for the life of the process and every call is logged.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class i {

    private static final String TAG = "PushStandIn";
    private static i instance;

    private boolean enabled;

    private i() {
    }

    /** The one agent of the process; the context is not needed. */
    public static synchronized i a(Context context) {
        if (instance == null) {
            instance = new i();
        }
        return instance;
    }

    /** The app has started. */
    public void j() {
        Log.d(TAG, "app start");
    }

    /** Whether push was enabled. */
    public synchronized boolean c() {
        return enabled;
    }

    /** Enables push (in memory only). */
    public synchronized void a() {
        enabled = true;
        Log.d(TAG, "enabled");
    }
}
