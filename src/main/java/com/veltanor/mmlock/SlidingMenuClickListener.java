/*
 * Click handler for the About page's menu button that forwards to AboutFragment.openSlidingMenu.
 */
package com.veltanor.mmlock;

import android.view.View;
import android.view.View.OnClickListener;

class SlidingMenuClickListener implements OnClickListener {
    final AboutFragment fragment;

    SlidingMenuClickListener(AboutFragment aboutFragment) {
        this.fragment = aboutFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.openSlidingMenu();
    }
}
