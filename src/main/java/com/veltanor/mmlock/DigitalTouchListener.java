/*
 * Colours lockText as a press indicator: a press sets the pressed colour and a release sets the
 * normal colour.
 */
package com.veltanor.mmlock;

import android.view.MotionEvent;
import android.view.View;

class DigitalTouchListener implements View.OnTouchListener {
    final DigitalActivity activity;

    DigitalTouchListener(DigitalActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.lockText.setTextColor(activity.resources.getColor(R.color.change_lock_text_p));
                break;
            case MotionEvent.ACTION_UP:
                activity.lockText.setTextColor(activity.resources.getColor(R.color.change_lock_text_n));
                break;
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
