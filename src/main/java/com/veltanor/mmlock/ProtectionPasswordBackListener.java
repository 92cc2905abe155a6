/*
 * Back button on the protection password screen: it closes the activity with a right-slide
 * transition.
 */
package com.veltanor.mmlock;

import android.view.View;

class ProtectionPasswordBackListener implements View.OnClickListener {
    final ProtectionPasswordActivity activity;

    ProtectionPasswordBackListener(ProtectionPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
        // Called after finish() so that this animation replaces the default closing one.
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
