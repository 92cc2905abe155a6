/*
 * Click handler that calls the owning CamouflageFragment's backToChat to reopen the host's menu.
 */
package com.veltanor.mmlock;

import android.view.View;

class CamouflageBackClickListener implements View.OnClickListener {
	final CamouflageFragment fragment;

	CamouflageBackClickListener(CamouflageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.backToChat();
	}
}
