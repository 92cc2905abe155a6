/*
 * Click handler for the main protection switch. It flips and saves the flag, and then refreshAll
 * starts or stops the lock service and repaints the switch, turning anti-uninstall off when
 * protection goes off.
 */
package com.veltanor.mmlock;

import android.view.View;

class ProtectToggleListener implements View.OnClickListener {

    private final LockFragment lockFragment;

    ProtectToggleListener(LockFragment lockFragment) {
        this.lockFragment = lockFragment;
    }

    @Override
    public void onClick(View v) {
        lockFragment.protectEnabled = !lockFragment.protectEnabled;
        lockFragment.prefs.putBoolean(lockFragment.config.protectKey(), lockFragment.protectEnabled);
        lockFragment.refreshAll();
    }
}
