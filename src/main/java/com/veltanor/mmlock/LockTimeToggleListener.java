package com.veltanor.mmlock;

import android.view.View;

import com.veltanor.utils.ToastUtil;

class LockTimeToggleListener implements View.OnClickListener {
    final SettingFragment host;

    LockTimeToggleListener(SettingFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        this.host.lockTimeEnabled = !this.host.lockTimeEnabled;
        this.host.prefs.putBoolean(this.host.config.lockTimeKey(), this.host.lockTimeEnabled);
        this.host.updateLockTime();
        // When lock time is turned off, lock mode 2 (the decoy password) is reset to 0 with a toast
        // if the decoy equals the digital password. Two empty strings count as equal.
        if (!this.host.lockTimeEnabled && this.host.prefs.getInt(this.host.config.lockModeKey(), 0) == 2 && this.host.prefs.getString(this.host.config.digitalPasswordKey(), "").equals(this.host.prefs.getString(this.host.config.backupPwdKey(), ""))) {
            ToastUtil.show(this.host.context, R.string.cfpwd_no_xiaoguo);
            this.host.prefs.putInt(this.host.config.lockModeKey(), 0);
        }
    }
}
