package com.veltanor.mmlock;

import android.view.View;

/**
 * Sends the menu button to the fragment's openMenu.
 */
class OpenMenuListener implements View.OnClickListener {

    private final LockFragment lockFragment;

    OpenMenuListener(LockFragment lockFragment) {
        this.lockFragment = lockFragment;
    }

    public void onClick(View v) {
        this.lockFragment.openMenu();
    }
}
