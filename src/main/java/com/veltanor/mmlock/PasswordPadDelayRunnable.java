/*
 * Delayed step that clears the pad's input and resets its dots after a full entry.
 */
package com.veltanor.mmlock;

class PasswordPadDelayRunnable implements Runnable{
    final PasswordPadClickListener listener;

    PasswordPadDelayRunnable(PasswordPadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.pad.clear();
    }
}
