/*
 * Click handler for the collapse row: unless mode 1 is already active, it opens
 * CollapseGuideActivity with a left slide, and it never writes mode itself.
 */
package com.veltanor.mmlock;

import android.content.Intent;
import android.view.View;

class CamouflageCollapseClickListener implements View.OnClickListener {
	final CamouflageFragment fragment;

	CamouflageCollapseClickListener(CamouflageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.mode != 1) {
			fragment.activity.startActivity(new Intent(fragment.activity, CollapseGuideActivity.class));
			android.support.v4.app.FragmentActivity host = fragment.getActivity();
			if (host != null) host.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
