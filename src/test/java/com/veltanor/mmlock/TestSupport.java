package com.veltanor.mmlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.utils.Preferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** What the tests share: the saved settings, the user's input, and the screens started. */
final class TestSupport {
    static final LockSettings KEYS = LockSettings.getInstance();
    private static final int[] CIRCLES = {R.id.circle_0, R.id.circle_1, R.id.circle_2, R.id.circle_3,
            R.id.circle_4, R.id.circle_5, R.id.circle_6, R.id.circle_7, R.id.circle_8};
    private static final int[] KEYPAD = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4,
            R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};

    private TestSupport() {
    }

    static Preferences prefs() {
        return Preferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Lets delayed posts up to ms run. */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Draws a pattern of circle digits 1-9 on the overlay it listens to, then lets its check run. */
    static void drawPattern(Activity activity, View overlay, String digits) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < digits.length(); i++) {
            View circle = activity.findViewById(CIRCLES[digits.charAt(i) - '1']);
            int[] at = new int[2];
            circle.getLocationOnScreen(at);
            float x = at[0] + circle.getWidth() / 2f;
            float y = at[1] + circle.getHeight() / 2f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            overlay.dispatchTouchEvent(MotionEvent.obtain(down, down, action, x, y, 0));
            if (i == digits.length() - 1) {
                overlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle(600);
    }

    /** Taps the digits on a keypad without letting it clear itself. */
    static void tap(View pad, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            pad.findViewById(KEYPAD[digits.charAt(i) - '0']).performClick();
        }
    }

    /** Taps the digits on a keypad, then lets it clear itself. */
    static void type(View pad, String digits) {
        tap(pad, digits);
        idle(600);
    }

    /** Presses Back on the screen; tells whether it took the key. */
    static boolean back(Activity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The next screen started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextStartedName() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }
}
