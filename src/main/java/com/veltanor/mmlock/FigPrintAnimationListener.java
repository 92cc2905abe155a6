/*
 * Loops the fingerprint indicator's animation by restarting the same animation on the indicator
 * each time it ends; start and repeat are ignored.
 */
package com.veltanor.mmlock;

import android.view.animation.Animation;

class FigPrintAnimationListener implements Animation.AnimationListener {
    final FigPrintActivity activity;

    FigPrintAnimationListener(FigPrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 动画结束后重新播放，形成循环
        activity.fingerprintIndicator.startAnimation(animation);
    }
}
