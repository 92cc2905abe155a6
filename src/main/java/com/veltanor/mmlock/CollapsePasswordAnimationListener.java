/*
 * Runs the collapse-password screen's transition. At animation start it builds the keypad and the
 * pattern view and shows the content view. At the end it hides the first-entry tip, the secret
 * layout and the content view, and enables the keypad again if one exists.
 */
package com.veltanor.mmlock;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

class CollapsePasswordAnimationListener implements Animation.AnimationListener {
    final CollapsePasswordActivity activity;

    CollapsePasswordAnimationListener(CollapsePasswordActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Both inputs are set up at the start, so the keypad exists by the time onAnimationEnd
        // tries to enable it.
        activity.setupKeypad();
        activity.setupGraphic();
        activity.contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TextView tipText = (TextView) activity.findViewById(R.id.frist_collapse_tip_text);
        LinearLayout secretLayout = (LinearLayout) activity.findViewById(R.id.frist_secret_layout);
        tipText.setVisibility(View.GONE);
        secretLayout.setVisibility(View.GONE);
        activity.contentView.setVisibility(View.GONE);
        if (activity.keypad != null) {
            activity.keypad.setEnabled(true);
        }
    }
}
