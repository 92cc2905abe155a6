/*
 * d, i and e each check the flag on every call before logging. debug and log go through d and info
 * through i, so each alias shares its target's log level.
 */
package com.veltanor.utils;

import android.util.Log;

import com.veltanor.mmlock.DebugFlags;

/**
 * Logging through android.util.Log, done only while {@link DebugFlags#DEBUG} is on.
 */
public final class Logger {

    /**
     * The private constructor leaves only the static methods for use.
     */
    private Logger() {
    }

    public static boolean isDebug() {
        return DebugFlags.DEBUG;
    }

    /**
     * Same as {@link #isDebug()}.
     */
    public static boolean isDebugMode() {
        return DebugFlags.DEBUG;
    }

    public static void d(String tag, String msg) {
        if (DebugFlags.DEBUG) {
            // String.valueOf passes a null message on as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (DebugFlags.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (DebugFlags.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
