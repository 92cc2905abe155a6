/*
 * Handles a click by returning to the screen the change flow came from, chosen by matching
 * returnTo against the simple class names of the unlock activity and the settings fragment; any
 * other value does nothing.
 */
package com.veltanor.mmlock;

import android.view.View;

class ChangePSWClickListener implements View.OnClickListener {
    final ChangePSWActivity activity;

    ChangePSWClickListener(ChangePSWActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.returnTo.equals(UnLockPwdActivity.class.getSimpleName())) {
            activity.backToUnlock();
        } else if (activity.returnTo.equals(SettingFragment.class.getSimpleName())) {
            activity.backToSettings();
        }


    }
}
