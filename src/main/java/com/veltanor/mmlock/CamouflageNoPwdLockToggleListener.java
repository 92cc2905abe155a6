/*
 * Flips the noPwdLock flag on the fragment, stores the new value under its LockSettings key and
 * redraws the switch image, so each click inverts the stored value.
 */
package com.veltanor.mmlock;

import android.view.View;

import com.veltanor.mmlock.common.LockSettings;

class CamouflageNoPwdLockToggleListener implements View.OnClickListener {
	final CamouflageFragment fragment;

	CamouflageNoPwdLockToggleListener(CamouflageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.noPwdLockEnabled = !fragment.noPwdLockEnabled;
		fragment.prefs.putBoolean(LockSettings.getNoPwdLockKey(), fragment.noPwdLockEnabled);
		fragment.updateNoPwdLockImage();
	}
}
