package com.veltanor.mmlock;

import android.view.View;

/**
 * Forwards clicks to the host fragment's closeActivity, which opens the menu, and holds no state of its own.
 */
class ParentActionClickListener implements View.OnClickListener {
    final SettingFragment host;

    ParentActionClickListener(SettingFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        this.host.closeActivity();
    }
}
