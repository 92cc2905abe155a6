/*
 * Click handler that reads whether the fragment's device-admin component is active right now and
 * passes that state to setAdminActive, which then removes admin or requests it.
 */
package com.veltanor.mmlock;

import android.view.View;

class AdminToggleListener implements View.OnClickListener {

    private final LockFragment lockFragment;

    AdminToggleListener(LockFragment lockFragment) {
        this.lockFragment = lockFragment;
    }

    @Override
    public void onClick(View v) {
        lockFragment.setAdminActive(lockFragment.devicePolicyManager.isAdminActive(lockFragment.adminComponent));
    }
}
