/*
 * Handles the two choices in the settings lock-type popup, graphic or digital. Each choice first
 * dismisses the popup and does nothing more if that type is already active. If a password for the
 * chosen type is already saved, the new type is written to prefs, lock mode 2 is dropped, and a
 * new SettingFragment is shown. Otherwise ChangePSWActivity is opened with the target type, so
 * that a password is created first.
 */
package com.veltanor.mmlock;

import android.content.Intent;
import android.view.View;

import com.veltanor.utils.ToastUtil;

class LockTypeClickListener implements View.OnClickListener {
    final SettingFragment host;

    LockTypeClickListener(SettingFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_lock_graphic:
                this.host.dismissPopup();
                // The fragment's current type is compared with the config's type value; choosing
                // the type already in use only closes the popup.
                if (this.host.lockType == this.host.config.digitalLockType) {
                    // An empty savedGraphicPassword means no pattern exists yet, so the type
                    // cannot switch here.
                    if (!this.host.savedGraphicPassword.equals("")) {
                        this.host.prefs.putInt(this.host.config.lockTypeKey(), this.host.config.graphicLockType);
                        // Lock mode 2 (the decoy password) is reset to 0, with a toast, whenever
                        // the type switches here.
                        if (this.host.lockMode == 2) {
                            ToastUtil.show(this.host.context, R.string.cfpwd_no_xiaoguo);
                            this.host.prefs.putInt(this.host.config.lockModeKey(), 0);
                        }
                        // The type has already been stored by this point, and a fresh
                        // SettingFragment is handed to showFragment.
                        this.host.showFragment(new SettingFragment());
                        break;
                    }
                    // The lock type in prefs is left unchanged here. The target type goes as an
                    // extra keyed by lockTypeKey(), and the fragment's tag goes under
                    // ChangePSWActivity's simple name.
                    Intent changeIntent = new Intent(this.host.context, ChangePSWActivity.class);
                    changeIntent.putExtra(this.host.config.lockTypeKey(), this.host.config.graphicLockType);
                    changeIntent.putExtra(ChangePSWActivity.class.getSimpleName(), this.host.tag);
                    changeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.host.context.startActivity(changeIntent);
                    android.support.v4.app.FragmentActivity activity = this.host.getActivity();
                    if (activity != null) {
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        // Both outcomes of this null check end the case; a detached fragment only
                        // skips the slide transition.
                        break;
                    }
                }
                break;
            case R.id.layout_lock_digital:
                this.host.dismissPopup();
                if (this.host.lockType == this.host.config.graphicLockType) {
                    // Same rule as the graphic branch, but savedDigitalPassword decides whether
                    // the switch is immediate.
                    if (!this.host.savedDigitalPassword.equals("")) {
                        this.host.prefs.putInt(this.host.config.lockTypeKey(), this.host.config.digitalLockType);
                        if (this.host.lockMode == 2) {
                            ToastUtil.show(this.host.context, R.string.cfpwd_no_xiaoguo);
                            this.host.prefs.putInt(this.host.config.lockModeKey(), 0);
                        }
                        this.host.showFragment(new SettingFragment());
                        break;
                    }
                    // Same launch as in the graphic branch, but it asks ChangePSWActivity for a
                    // digital password instead.
                    Intent digitalIntent = new Intent(this.host.context, ChangePSWActivity.class);
                    digitalIntent.putExtra(this.host.config.lockTypeKey(), this.host.config.digitalLockType);
                    digitalIntent.putExtra(ChangePSWActivity.class.getSimpleName(), this.host.tag);
                    digitalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.host.context.startActivity(digitalIntent);
                    android.support.v4.app.FragmentActivity activity2 = this.host.getActivity();
                    if (activity2 != null) {
                        activity2.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    }
                }
                break;
        }
    }
}
