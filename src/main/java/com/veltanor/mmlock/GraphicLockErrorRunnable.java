/*
 * Judges a finished pattern half a second after the finger lifts. A correct pattern resets the
 * view at once. A wrong one switches each selected circle to the error drawable, redraws the path,
 * and schedules GraphicLockResetRunnable to clear everything 500 ms later.
 */
package com.veltanor.mmlock;

import android.os.Handler;

class GraphicLockErrorRunnable implements Runnable {
    final GraphicLockView view;

    GraphicLockErrorRunnable(GraphicLockView lockView) {
        this.view = lockView;
    }

    @Override
    public void run() {
        if (this.view.verifyPattern(this.view.inputKey)) {
            this.view.reset();
            return;
        }
        for (int i = 0; i < this.view.selectedCircles.size(); i++) {
            this.view.selectedCircles.get(i).setBackgroundDrawable(this.view.resources.getDrawable(this.view.circleDrawables[2]));
        }
        // The path is repainted in the current lineColor, which setLineColor may have changed
        // since the stroke was drawn.
        this.view.paint.setColor(this.view.lineColor);
        this.view.canvas.drawPath(this.view.path, this.view.paint);
        this.view.imageView.invalidate();
        this.view.selectedCircles.clear();
        new Handler().postDelayed(new GraphicLockResetRunnable(this), 500);
    }
}
