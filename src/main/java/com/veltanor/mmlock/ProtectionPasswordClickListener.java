/*
 * Opens ProtectionPasswordActivity from the settings fragment with a left-slide transition.
 */
package com.veltanor.mmlock;

import android.content.Intent;
import android.view.View;

class ProtectionPasswordClickListener implements View.OnClickListener {
    final SettingFragment host;

    ProtectionPasswordClickListener(SettingFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        this.host.context.startActivity(new Intent(this.host.context, ProtectionPasswordActivity.class));
        android.support.v4.app.FragmentActivity activity = this.host.getActivity();
        // getActivity() is null once the fragment is detached; the activity still starts, but
        // without the custom transition.
        if (activity != null) {
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
