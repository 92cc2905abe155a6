package com.veltanor.mmlock;

import android.view.View;

/**
 * Forwards clicks to the host fragment's openMenu and holds no state of its own.
 */
class SettingMenuClickListener implements View.OnClickListener {
    final SettingFragment host;

    SettingMenuClickListener(SettingFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        this.host.openMenu();
    }
}
