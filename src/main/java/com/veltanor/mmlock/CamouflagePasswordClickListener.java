/*
 * Unless mode 2 is already active, opens CollapsePasswordActivity with a left slide; like the
 * collapse and fingerprint rows it leaves mode unchanged, and the fragment's onResume rereads
 * whatever value is stored by then.
 */
package com.veltanor.mmlock;

import android.content.Intent;
import android.view.View;

class CamouflagePasswordClickListener implements View.OnClickListener {
	final CamouflageFragment fragment;

	CamouflagePasswordClickListener(CamouflageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.mode != 2) {
			fragment.activity.startActivity(new Intent(fragment.activity, CollapsePasswordActivity.class));
			android.support.v4.app.FragmentActivity host = fragment.getActivity();
			// The slide animation is skipped if getActivity() returns null.
			if (host != null) host.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
