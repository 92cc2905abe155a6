/*
 * Saves the collapse password on click, but only after a first entry has been recorded; an empty
 * inputPassword makes the click do nothing.
 */
package com.veltanor.mmlock;

import android.view.View;

class CollapsePasswordClickListener implements View.OnClickListener {
    final CollapsePasswordActivity activity;

    CollapsePasswordClickListener(CollapsePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!"".equals(activity.inputPassword)) {
            activity.savePassword();
        }
    }
}
