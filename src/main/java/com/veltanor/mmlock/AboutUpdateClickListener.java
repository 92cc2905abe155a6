/*
 * Click handler for the About page's update row that hands the fragment's context to the
 * fragment's UpdateManager through initAboutUpdater.
 */
package com.veltanor.mmlock;

import android.view.View;
import android.view.View.OnClickListener;

class AboutUpdateClickListener implements OnClickListener {
    final AboutFragment fragment;

    AboutUpdateClickListener(AboutFragment aboutFragment) {
        this.fragment = aboutFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.updateChecker.initAboutUpdater(this.fragment.context);
    }
}
