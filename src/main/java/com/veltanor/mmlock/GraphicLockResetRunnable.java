/*
 * Second step of a failed check: it clears the pattern view once the error display has been shown
 * for its delay.
 */
package com.veltanor.mmlock;

class GraphicLockResetRunnable implements Runnable {
    final GraphicLockErrorRunnable errorRunnable;

    GraphicLockResetRunnable(GraphicLockErrorRunnable graphicLockErrorRunnable) {
        this.errorRunnable = graphicLockErrorRunnable;
    }

    @Override
    public void run() {
        this.errorRunnable.view.reset();
    }
}
