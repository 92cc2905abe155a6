/*
 * Stand-in for the outside push SDK's registration state, which cannot be had here. No device
 * ever registers with a push server, so there is no device token.
 */
package com.umeng.message;

import android.content.Context;

public class u {

    /** Whether the device is registered: never. */
    public static boolean k(Context context) {
        return false;
    }

    /** The device token: none, so the empty string. */
    public static String j(Context context) {
        return "";
    }
}
