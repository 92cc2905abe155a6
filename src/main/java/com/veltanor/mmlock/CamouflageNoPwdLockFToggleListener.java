/*
 * Flips the noPwdLockF flag on the fragment, stores the new value under its LockSettings key, then
 * redraws the switch image, so each click inverts the stored value.
 */
package com.veltanor.mmlock;

import android.view.View;

import com.veltanor.mmlock.common.LockSettings;

class CamouflageNoPwdLockFToggleListener implements View.OnClickListener {
	final CamouflageFragment fragment;

	CamouflageNoPwdLockFToggleListener(CamouflageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.noPwdLockFEnabled = !fragment.noPwdLockFEnabled;
		fragment.prefs.putBoolean(LockSettings.getNoPwdLockFKey(), fragment.noPwdLockFEnabled);
		fragment.updateNoPwdLockFImage();
	}
}
