/*
 * Checks drawn patterns during a password change in two passes. With confirmMode off, a pattern of
 * at least four characters is handed to the activity as the new password. In the confirm pass, a
 * pattern equal to it is saved as the graphic password and lock type, and then the flow returns to
 * the caller screen. While a finger is down and after it lifts, the line is tinted differently.
 */
package com.veltanor.mmlock;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.veltanor.utils.ToastUtil;

class ChangePSWGraphicListener extends GraphicLockView {
    final ChangePSWActivity activity;

    ChangePSWGraphicListener(ChangePSWActivity activity, Activity host, View view, int[] circleDrawables, ImageView imageView) {
        super(host, view, circleDrawables, imageView);
        this.activity = activity;

    }

    @Override
    public boolean verifyPattern(String password) {
        //如果是确认模式， 则确认密码
        if(activity.confirmMode) {
            // A mismatch returns false before anything is saved, so the stored password and lock
            // type stay as they were.
            if (activity.newPassword.equals(password)) {
                //直接修改为最新的密码和密码模式
                activity.prefs.put(activity.keys.lockTypeKey(), activity.keys.graphicLockType);
                activity.prefs.put(activity.keys.graphicPasswordKey(), activity.newPassword);
            } else {
                return false;
            }

            // For changeType 2, when skipCheck is set or the new pattern equals the old one, a
            // notice is shown and the lock mode key is set to 0.
            if (activity.changeType == 2 && (activity.skipCheck || activity.newPassword.equals(activity.oldPassword))) {
                ToastUtil.show(activity.context, R.string.cfpwd_no_xiaoguo);
                activity.prefs.put(activity.keys.lockModeKey(),0);
            }
            if(activity.returnTo.equals(UnLockPwdActivity.class.getSimpleName())){
                activity.backToUnlock();
            }else if(activity.returnTo.equals(SettingFragment.class.getSimpleName())){
                activity.backToSettings();
            }

        }else {
            // Returning false rejects the pattern; for example, a three-character pattern is
            // refused before setNewPassword is reached.
            if(password.length()<4) return false;
            activity.setNewPassword(password);
        }
        return true;
    }

    @Override
    public void onPatternStart() {
        int color = activity.resources.getColor(R.color.change_psw_graphy_down);
        activity.graphicView.setLineColor(color);
    }

    @Override
    public void onPatternEnd() {
        int color = activity.resources.getColor(R.color.change_psw_graphy_up);
        activity.graphicView.setLineColor(color);
    }
}
