/*
 * Feeds the pattern image's touch stream into GraphicLockView: a press starts a line, a move
 * extends it, a lift ends it and a cancel drops it.
 */
package com.veltanor.mmlock;

import android.view.MotionEvent;
import android.view.View;

class GraphicLockTouchListener implements View.OnTouchListener {
    final GraphicLockView view;

    GraphicLockTouchListener(GraphicLockView lockView) {
        this.view = lockView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true keeps the rest of the gesture coming here.
        switch (event.getAction()) {
            // getAction() is not masked, so secondary-pointer events match no case and are
            // consumed without effect.
            case MotionEvent.ACTION_DOWN:
                this.view.startLine(event);
                break;
            case MotionEvent.ACTION_UP:
                this.view.finishLine(event);
                break;
            // A move can also start a line, because moveLine falls back to startLine when no
            // pattern is in progress.
            case MotionEvent.ACTION_MOVE:
                this.view.moveLine(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.view.cancelLine();
                break;
        }
        return true;
    }
}
