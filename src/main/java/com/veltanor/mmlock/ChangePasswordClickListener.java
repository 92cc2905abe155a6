/*
 * Opens the password change screen from the settings fragment, but only while the fragment's
 * lockTimeEnabled flag is off; otherwise a click does nothing. The fragment's tag goes to
 * ChangePSWActivity as an extra keyed by that activity's simple class name.
 */
package com.veltanor.mmlock;

import android.content.Intent;
import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {
    final SettingFragment host;

    ChangePasswordClickListener(SettingFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!this.host.lockTimeEnabled) {
            Intent changeIntent = new Intent(this.host.context, ChangePSWActivity.class);
            changeIntent.putExtra(ChangePSWActivity.class.getSimpleName(), this.host.tag);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when host.context is not an
            // Activity context.
            changeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.host.context.startActivity(changeIntent);
            // getActivity() is null once the fragment is detached, so the slide transition is
            // applied only when an activity is attached.
            android.support.v4.app.FragmentActivity activity = this.host.getActivity();
            if (activity != null) {
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }
}
