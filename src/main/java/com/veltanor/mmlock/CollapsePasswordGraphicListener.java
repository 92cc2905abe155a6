/*
 * Checks drawn patterns for the collapse password in two rounds. With no pattern recorded, a
 * pattern longer than three characters that differs from the lock password is stored and reported
 * through onNewPassword. A later pattern equal to the stored one finishes the check.
 */
package com.veltanor.mmlock;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.veltanor.utils.ToastUtil;

class CollapsePasswordGraphicListener extends GraphicLockView {
    final CollapsePasswordActivity activity;

    CollapsePasswordGraphicListener(CollapsePasswordActivity activity, Activity host, View view, ImageView imageView) {
        super(host, view, imageView);
        this.activity = activity;
    }

    @Override
    public boolean verifyPattern(String password) {
        if (TextUtils.isEmpty(activity.inputPassword)) {
            if (password == null || password.length() <= 3) {
                return false;
            }

            // Reusing the lock password as the collapse pattern is refused with a notice.
            if (password.equals(activity.lockPassword)) {
                ToastUtil.show(activity.context, R.string.cfpwd_no_is_lockpwd);
                return false;
            }
            activity.tipText.setText(R.string.collapse_fh_graphic);
            activity.inputPassword = password;
            activity.onNewPassword(password);
        } else if (password.equals(activity.inputPassword)) {
            activity.finishCheck();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onPatternStart() {
    }
}
