/*
 * Handles full keypad entries for the collapse password. The first entry is recorded and passed to
 * onNewPassword, and a second entry equal to it finishes the check. A refused first entry or a
 * mismatched repeat shakes shakeView instead.
 */
package com.veltanor.mmlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.veltanor.utils.ToastUtil;

class CollapsePasswordKeypadListener extends PasswordPad {
    final CollapsePasswordActivity activity;
    final View shakeView;

    CollapsePasswordKeypadListener(CollapsePasswordActivity activity, Context context, View view, View shakeView) {
        super(context, view);
        this.activity = activity;
        this.shakeView = shakeView;
    }

    @Override
    public void onPasswordFilled(String pass) {
        if (TextUtils.isEmpty(activity.inputPassword)) {
            /* 第一次输入
             * 修改模式下可以与锁定密码相同
             * */
            if (activity.isChange || !pass.equals(activity.lockPassword)) {

                activity.tipText.setText(R.string.collapse_fh_digital);
                activity.inputPassword = pass;

                activity.onNewPassword(pass);
            } else {
                ToastUtil.show(activity.context, R.string.cfpwd_no_is_lockpwd);
                Animation shake = AnimationUtils.loadAnimation(activity.context, R.anim.shake);
                shakeView.startAnimation(shake);
            }
        } else if (pass.equals(activity.inputPassword)) {
            //二次密码相同
            activity.finishCheck();
        } else {
            //比较失败
            Animation shake = AnimationUtils.loadAnimation(activity.context, R.anim.shake);
            // The first entry stays recorded, so only the repeat needs retyping.
            shakeView.startAnimation(shake);
        }
    }
}
