/*
 * Treats a rightward swipe longer than two thirds of the view width as a choice: without a saved
 * password it opens the guide, otherwise the password screen.
 */
package com.veltanor.mmlock;

import android.view.MotionEvent;
import android.view.View;

class CollapseSwipeListener implements View.OnTouchListener {
    final CollapseActivity activity;
    private float startX;

    CollapseSwipeListener(CollapseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float distance = endX - startX;
                int width = v.getWidth();
                // Integer division applies here, so a 900-pixel view needs a swipe over 600
                // pixels; anything shorter or leftward returns false.
                if (distance > width * 2 / 3) {
                    if (!activity.hasPassword) {
                        activity.openGuideActivity();
                    } else {
                        activity.openPasswordActivity();
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
