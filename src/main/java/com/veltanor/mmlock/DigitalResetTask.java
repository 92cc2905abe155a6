/*
 * Timer task that restores the repeat prompt through the UI thread and resets the digits.
 */
package com.veltanor.mmlock;

import java.util.TimerTask;

class DigitalResetTask extends TimerTask {
    final DigitalActivity activity;

    DigitalResetTask(DigitalActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.activity.runOnUiThread(new DigitalResetRunnable(this));
        // resetDigits runs on the timer thread, not the UI thread.
        activity.resetDigits();
    }
}
