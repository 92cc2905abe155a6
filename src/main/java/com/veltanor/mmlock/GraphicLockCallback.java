/*
 * Connects the generic pattern view to GraphicActivity. Each finished pattern is judged by the
 * activity's handlePasswordInput. The start, change and end hooks recolor the line on the
 * activity's patternController and update the tip text. The tip shown at start depends on whether
 * the activity is setting a new pattern or confirming it.
 */
package com.veltanor.mmlock;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class GraphicLockCallback extends GraphicLockView {
    final GraphicActivity activity;

    GraphicLockCallback(GraphicActivity graphicActivity, Activity activity, View view, ImageView imageview) {
        super(activity, view, imageview);
        this.activity = graphicActivity;
    }

    @Override
    public boolean verifyPattern(String pattern) {
        return this.activity.handlePasswordInput(pattern);
    }

    @Override
    public void onPatternStart() {
        int color = this.activity.resources.getColor(R.color.default_graphy_c);
        this.activity.patternController.setLineColor(color);
        // In any other mode the tip text is left as it is.
        if (this.activity.mode == GraphicActivity.MODE_SET_PASSWORD) {
            this.activity.firstTipText.setText(R.string.firt_to_graphic);
        } else if (this.activity.mode == GraphicActivity.MODE_CONFIRM_PASSWORD) {
            this.activity.firstTipText.setText(R.string.repeat_to_graphic);
        }
    }

    @Override
    public void onPatternChanged(String pattern) {
        // A pattern of four digits or more, e.g. "1235", counts as long enough; a shorter one
        // keeps the current tip.
        if (!TextUtils.isEmpty(pattern) && pattern.length() >= 4) {
            this.activity.firstTipText.setText(R.string.graphic_success_move_hand);
        }
    }

    @Override
    public void onPatternEnd() {
        int color = this.activity.resources.getColor(R.color.change_psw_graphy_up);
        this.activity.patternController.setLineColor(color);
    }
}
