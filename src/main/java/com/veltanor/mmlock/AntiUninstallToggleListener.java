/*
 * Click handler for the anti-uninstall switch. While protection is on, it flips and saves the
 * flag, repaints the switch and starts the lock service. While protection is off, it only shows a
 * toast.
 */
package com.veltanor.mmlock;

import android.content.Intent;
import android.view.View;

import com.veltanor.mmlock.service.LockWechatService;
import com.veltanor.utils.ToastUtil;

class AntiUninstallToggleListener implements View.OnClickListener {

    private final LockFragment lockFragment;

    AntiUninstallToggleListener(LockFragment lockFragment) {
        this.lockFragment = lockFragment;
    }

    @Override
    public void onClick(View v) {

        if (lockFragment.protectEnabled) {

            lockFragment.antiUninstallEnabled = !lockFragment.antiUninstallEnabled;

            lockFragment.prefs.putBoolean(lockFragment.config.antiUninstallKey(), lockFragment.antiUninstallEnabled);

            lockFragment.updateOpenSettingsButton();

            // Calling startService on a service that is already running delivers another start
            // request to it and does not create a second instance.
            lockFragment.context.startService(new Intent(lockFragment.context, LockWechatService.class));

        } else {
            ToastUtil.show(lockFragment.context, R.string.open_protect_app);
        }
    }
}
