package com.veltanor.mmlock;

import android.view.View;

class ToggleIconClickListener implements View.OnClickListener {
    final SetIconActivity activity;

    ToggleIconClickListener(SetIconActivity setIconActivity) {
        this.activity = setIconActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.iconEnabled = !this.activity.iconEnabled;
        if (this.activity.iconEnabled) {
            // Enables (1) or disables (2) the launcher component. Flag 1 is DONT_KILL_APP, so the
            // app keeps running.
            this.activity.packageManager.setComponentEnabledSetting(this.activity.launcherComponent, 1, 1);
            System.out.println("\u037c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be");
        } else {
            this.activity.packageManager.setComponentEnabledSetting(this.activity.launcherComponent, 2, 1);
            System.out.println("\u037c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        }
        // Labels refresh from iconEnabled after the change.
        this.activity.refreshLabels();
    }
}
