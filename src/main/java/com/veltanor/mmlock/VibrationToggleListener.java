/*
 * Flips the settings fragment's vibrationEnabled flag, stores the new value under the config's
 * vibration key, then calls updateVibration.
 */
package com.veltanor.mmlock;

import android.view.View;

class VibrationToggleListener implements View.OnClickListener {
    final SettingFragment host;

    VibrationToggleListener(SettingFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped before the write, so the stored value and the field agree.
        this.host.vibrationEnabled = !this.host.vibrationEnabled;
        this.host.prefs.putBoolean(this.host.config.vibrationKey(), this.host.vibrationEnabled);
        this.host.updateVibration();
    }
}
