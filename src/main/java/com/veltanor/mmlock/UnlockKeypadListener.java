/*
 * Unlock keypad that checks each full entry through the activity and records the attempt as right
 * or wrong; the pad then clears itself after its delay.
 */
package com.veltanor.mmlock;

import android.content.Context;
import android.view.View;

class UnlockKeypadListener extends PasswordPad {
    final UnLockPwdActivity activity;

    UnlockKeypadListener(UnLockPwdActivity activity, Context context, View view) {
        super(context, view);
        this.activity = activity;
    }

    @Override
    public void onPasswordFilled(String s) {
        boolean correct = activity.checkPassword(s);
        activity.recordAttempt(correct);
    }
}
