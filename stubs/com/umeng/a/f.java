/*
 * Stand-in for the outside analytics SDK, which cannot be had here. It sends nothing anywhere:
 * each call only writes a line to the Android log.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class f {

    private static final String TAG = "AnalyticsStandIn";

    /** Switch the app sets once at start; it is only logged. */
    public static void d(boolean enabled) {
        Log.d(TAG, "flag d = " + enabled);
    }

    /** A page (fragment) became visible. */
    public static void a(String page) {
        Log.d(TAG, "page start: " + page);
    }

    /** A page (fragment) was left. */
    public static void b(String page) {
        Log.d(TAG, "page end: " + page);
    }

    /** A named event happened. */
    public static void b(Context context, String event) {
        Log.d(TAG, "event: " + event);
    }
}
