/*
 * Pattern handler for the unlock screen. Each finished pattern is checked by the activity and the
 * result is recorded. While drawing, it picks the line colour from showTrack and vibrates if
 * haptics are enabled.
 */
package com.veltanor.mmlock;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.veltanor.mmlock.common.FeedbackVibrator;

class UnlockGraphicListener extends GraphicLockView {
    final UnLockPwdActivity activity;

    UnlockGraphicListener(UnLockPwdActivity activity, Activity host, View view, int[] circleDrawables, ImageView imageView) {
        super(host, view, circleDrawables, imageView);
        this.activity = activity;
    }

    @Override
    public boolean verifyPattern(String pattern) {
        // The result is recorded before it is returned, so both right and wrong attempts reach
        // recordAttempt.
        boolean correct = activity.checkPassword(pattern);
        activity.recordAttempt(correct);
        return correct;
    }

    @Override
    public void onPatternStart() {
        // With showTrack off the line is transparent, so the drawn pattern stays hidden.
        int color;
        if (activity.showTrack) {
            color = activity.resources.getColor(R.color.change_psw_graphy_down);
        } else {
            color = Color.TRANSPARENT;
        }
        activity.graphicLock.setLineColor(color);
        // A 100 ms vibration is given at pattern start and again on each pattern change.
        if (activity.hapticEnabled) FeedbackVibrator.vibrate(activity.activity, 100);
    }

    @Override
    public void onPatternChanged(String pattern) {
        if (activity.hapticEnabled) FeedbackVibrator.vibrate(activity.activity, 100);
    }

    @Override
    public void onPatternEnd() {
        // Lifting switches to the "up" colour; a hidden track stays transparent.
        if (!activity.showTrack) return;
        int color = activity.resources.getColor(R.color.change_psw_graphy_up);
        activity.graphicLock.setLineColor(color);
    }
}
