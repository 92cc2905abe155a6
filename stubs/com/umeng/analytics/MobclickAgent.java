/*
 * Stand-in for the outside analytics SDK, which cannot be had here. It sends nothing anywhere:
 * each call only writes a line to the Android log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "AnalyticsStandIn";

    public static void onPageStart(String page) {
        Log.d(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end: " + page);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "session pause: " + name(context));
    }

    public static void onResume(Context context) {
        Log.d(TAG, "session resume: " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
