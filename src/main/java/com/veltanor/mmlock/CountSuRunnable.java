/*
 * Runs a one-time check: if the stored count_su flag is still true (true when unset) and RootUtils
 * finds a su path, it passes that key to an event call and then stores false, so later runs skip
 * it.
 */
package com.veltanor.mmlock;

import android.text.TextUtils;

import com.veltanor.mmlock.helper.RootUtils;

class CountSuRunnable implements Runnable {
    final MainActivity activity;

    CountSuRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.prefs.getBoolean("count_su", true) && !TextUtils.isEmpty(RootUtils.getSuPath())) {
            com.umeng.a.f.b(this.activity.context, "count_su");
            this.activity.prefs.putBoolean("count_su", false);
        }
    }
}
