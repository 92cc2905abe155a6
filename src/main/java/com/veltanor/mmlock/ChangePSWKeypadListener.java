/*
 * Handles a full keypad entry during a password change. A first entry disables the keypad and
 * passes the digits to the activity as the new password. A confirm entry is compared with that
 * stored value: on a match it is saved as the digital password and lock type, and on a mismatch
 * the shake view is shaken.
 */
package com.veltanor.mmlock;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.veltanor.utils.ToastUtil;

class ChangePSWKeypadListener extends PasswordPad {
    final ChangePSWActivity activity;

    ChangePSWKeypadListener(ChangePSWActivity activity, Context context, View view) {
        super(context, view);
        this.activity = activity;

    }

    @Override
    public void onPasswordFilled(String s) {

        //如果是确认模式， 则确认密码
        if(activity.confirmMode) {
            // If no new password has been recorded, a confirm entry does nothing.
            if(activity.newPassword!=null) {
                if (activity.newPassword.equals(s)) {
                    //直接修改为最新的密码和密码模式
                    activity.prefs.put(activity.keys.lockTypeKey(), activity.keys.digitalLockType);
                    activity.prefs.put(activity.keys.digitalPasswordKey(), activity.newPassword);
                } else {
                    Animation shake = AnimationUtils.loadAnimation(activity.context, R.anim.shake);
                    activity.shakeView.startAnimation(shake);
                    // Returning here skips the save and the navigation, so the user stays on the
                    // confirm screen.
                    return;
                }
                // This follows the same rule as the pattern path: for changeType 2 with skipCheck
                // or an unchanged password, show a notice and set the lock mode to 0.
                if (activity.changeType == 2 && (activity.skipCheck || activity.newPassword.equals(activity.oldPassword))) {
                    ToastUtil.show(activity.context, R.string.cfpwd_no_xiaoguo);
                    activity.prefs.put(activity.keys.lockModeKey(), 0);
                }
                if(activity.returnTo.equals(UnLockPwdActivity.class.getSimpleName())){
                    activity.backToUnlock();
                }else if(activity.returnTo.equals(SettingFragment.class.getSimpleName())){
                    activity.backToSettings();
                }
            }

        }else {
            // Disabling stops further digits from being taken until setEnabled(true) is called, as
            // the transition animation's end handler does.
            activity.keypad.setEnabled(false);
            activity.setNewPassword(s);
        }
    }


}
