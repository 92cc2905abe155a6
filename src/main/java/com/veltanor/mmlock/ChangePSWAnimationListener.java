/*
 * Handles the transition from the first entry of a new password to its repeat entry. When the
 * animation starts, it relaunches the change activity with the current extras plus the entered
 * value, the last password, the return target and a repeat-input flag, then clears the input. When
 * the animation ends, it hides the first-entry prompt and the animated view and enables the keypad
 * again.
 */
package com.veltanor.mmlock;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChangePSWAnimationListener implements Animation.AnimationListener {
    final ChangePSWActivity activity;
    final View view;

    ChangePSWAnimationListener(ChangePSWActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The activity's extras are copied first, so the explicit puts that follow override any
        // keys of the same name carried over.
        Intent intent = new Intent(activity.context, ChangePSWActivity.class);
        if(activity.extras!=null) {
            intent.putExtras(activity.extras);
        }
        intent.putExtra("repeat_input", true);
        intent.putExtra(activity.keys.lockTypeKey(), activity.pendingValue);
        intent.putExtra("lastPassExtra", activity.lastPassword);
        intent.putExtra(activity.returnToKey, activity.returnTo);
        activity.launchSelf(intent);
        activity.clearInput();
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TextView tipText = (TextView) activity.findViewById(R.id.frist_change_tip_text);
        LinearLayout secretLayout = (LinearLayout) activity.findViewById(R.id.frist_secret_layout);
        tipText.setVisibility(View.GONE);
        secretLayout.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        // Re-enabling is skipped when the activity holds no keypad.
        if (activity.keypad != null) {
            activity.keypad.setEnabled(true);
        }
    }
}
