/*
 * Attached as a touch listener that only recolors GraphicActivity's changeLockText and never
 * consumes the event.
 */
package com.veltanor.mmlock;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the change-lock text its pressed color on ACTION_DOWN and its normal color on ACTION_UP.
 */
class GraphicTextTouchListener implements View.OnTouchListener {
    final GraphicActivity activity;

    GraphicTextTouchListener(GraphicActivity graphicActivity) {
        this.activity = graphicActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Other actions leave the color unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.activity.changeLockText.setTextColor(this.activity.resources.getColor(R.color.change_lock_text_p));
                break;
            case MotionEvent.ACTION_UP:
                this.activity.changeLockText.setTextColor(this.activity.resources.getColor(R.color.change_lock_text_n));
                break;
        }
        // Returning false leaves the event to the view itself, so its own click handling still
        // runs after the color change.
        return false;
    }
}
