/*
 * Runs on the UI thread to put the repeat prompt text back on the activity's repeatText.
 */
package com.veltanor.mmlock;

class DigitalResetRunnable implements Runnable {
    final DigitalResetTask task;

    DigitalResetRunnable(DigitalResetTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.repeatText.setText(R.string.repeat_to_digital);
    }
}
