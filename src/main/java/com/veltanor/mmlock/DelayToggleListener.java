/*
 * Click handler for the delay switch. It flips and saves the flag, and shows or hides the delay
 * controls. It then asks the lock service to open an alarm with the current delayValue or to
 * destroy it.
 */
package com.veltanor.mmlock;

import android.os.RemoteException;
import android.view.View;

class DelayToggleListener implements View.OnClickListener {

    private final LockFragment lockFragment;

    DelayToggleListener(LockFragment lockFragment) {
        this.lockFragment = lockFragment;
    }

    @Override
    public void onClick(View v) {
        lockFragment.delayEnabled = !lockFragment.delayEnabled;
        lockFragment.prefs.putBoolean(lockFragment.config.delayKey(), lockFragment.delayEnabled);
        lockFragment.updateDelayButton();
        // A RemoteException is only printed. The flag stays saved and the switch stays repainted
        // even when the service call fails.
        if (lockFragment.delayEnabled) {
            try {
                lockFragment.lockService.openDelayAlarm(lockFragment.delayValue);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                lockFragment.lockService.destroyDelayAlarm();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
