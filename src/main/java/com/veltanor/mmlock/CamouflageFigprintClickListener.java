/*
 * Click handler for the fingerprint row: unless mode 3 is already active, it opens
 * FigPrintGuideActivity with a left slide, and it never writes mode itself.
 */
package com.veltanor.mmlock;

import android.content.Intent;
import android.view.View;

class CamouflageFigprintClickListener implements View.OnClickListener {
	final CamouflageFragment fragment;

	CamouflageFigprintClickListener(CamouflageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.mode != 3) {
			fragment.activity.startActivity(new Intent(fragment.activity, FigPrintGuideActivity.class));
			android.support.v4.app.FragmentActivity host = fragment.getActivity();
			if (host != null) host.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
