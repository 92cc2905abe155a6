/*
 * Loops an animation by restarting it on the guide activity's fingerprintIndicator each time it
 * ends. The repeat and start callbacks do nothing, so the looping depends entirely on
 * onAnimationEnd.
 */
package com.veltanor.mmlock;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class AnimationRepeater implements AnimationListener {
    final FigPrintGuideActivity activity;

    AnimationRepeater(FigPrintGuideActivity figPrintGuideActivity) {
        this.activity = figPrintGuideActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.fingerprintIndicator.startAnimation(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
