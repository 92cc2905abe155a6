/*
 * Flips SetIconActivity's iconEnabled flag and enables or disables the activity's
 * launcherComponent through PackageManager to match. It then calls the activity's refreshLabels.
 */
package com.veltanor.mmlock;

import android.content.pm.PackageManager;
import android.view.View;

class ToggleIconClickListener implements View.OnClickListener {
    final SetIconActivity activity;

    ToggleIconClickListener(SetIconActivity setIconActivity) {
        this.activity = setIconActivity;
    }

    @Override
    public void onClick(View v) {
        // The flag flips first, so the branch below applies the new state: true enables the
        // component and false disables it.
        this.activity.iconEnabled = !this.activity.iconEnabled;
        if (this.activity.iconEnabled) {
            // Enables or disables the launcher component; DONT_KILL_APP keeps the app running.
            this.activity.packageManager.setComponentEnabledSetting(this.activity.launcherComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            System.out.println("\u037c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be");
        } else {
            this.activity.packageManager.setComponentEnabledSetting(this.activity.launcherComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            System.out.println("\u037c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        }
        // Called in both branches, once the component setting has been applied.
        this.activity.refreshLabels();
    }
}
