package com.veltanor.mmlock;

import android.view.View;

/**
 * Forwards clicks to the host fragment's showPopup (the lock-type popup) and holds no state of its own.
 */
class LockTypePopupClickListener implements View.OnClickListener {
    final SettingFragment host;

    LockTypePopupClickListener(SettingFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        this.host.showPopup();
    }
}
