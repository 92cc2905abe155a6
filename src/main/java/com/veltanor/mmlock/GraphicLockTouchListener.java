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
        // Actions are DOWN (0), UP (1), MOVE (2) and CANCEL (3). Returning true keeps the rest of
        // the gesture coming here.
        switch (event.getAction()) {
            case 0:
                this.view.startLine(event);
                break;
            case 1:
                this.view.finishLine(event);
                break;
            case 2:
                this.view.moveLine(event);
                break;
            case 3:
                this.view.cancelLine();
                break;
        }
        return true;
    }
}
