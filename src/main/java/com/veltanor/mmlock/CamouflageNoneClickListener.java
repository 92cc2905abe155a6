/*
 * Selects mode 0 only when another mode is active: it stores 0 under the lock mode key, redraws
 * the choice rows and starts LockWechatService; clicking while already at 0 does nothing.
 */
package com.veltanor.mmlock;

import android.content.Intent;
import android.view.View;

import com.veltanor.mmlock.service.LockWechatService;

class CamouflageNoneClickListener implements View.OnClickListener {
	final CamouflageFragment fragment;

	CamouflageNoneClickListener(CamouflageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.mode != 0) {
			fragment.mode = 0;
			fragment.prefs.putInt(fragment.settings.lockModeKey(), fragment.mode);
			fragment.updateModeView();
			fragment.activity.startService(new Intent(fragment.activity, LockWechatService.class));
		}
	}
}
