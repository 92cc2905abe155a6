/*
 * Buzzes the device once for the given number of milliseconds, looking up the vibrator service on
 * each call.
 */
package com.veltanor.mmlock.common;

import android.content.Context;
import android.os.Vibrator;

public class FeedbackVibrator {

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
