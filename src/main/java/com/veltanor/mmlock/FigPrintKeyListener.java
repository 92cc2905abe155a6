/*
 * Collects taps on four digit buttons into pendingPassword and compares the result with the
 * activity's password once four digits are in. In setup mode (passwordFromIntent), a match saves
 * the fingerprint password, sets lock mode 3, starts the lock service and opens the next screen,
 * while a mismatch shows a notice. Otherwise, a match either unlocks or opens the password screen,
 * depending on askPassword. Every completed attempt clears pendingPassword and resets the button
 * tags.
 */
package com.veltanor.mmlock;

import android.content.Intent;
import android.view.View;

import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.mmlock.service.LockWechatService;
import com.veltanor.utils.ToastUtil;

class FigPrintKeyListener implements View.OnClickListener {
    final FigPrintActivity activity;

    FigPrintKeyListener(FigPrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // button 带着是否启用指纹，还是需要输入密码的状态
        boolean isPass = (boolean) v.getTag();
        if (!isPass) {
            // A click from any other view id adds no digit but still reaches the length check
            // below.
            switch (v.getId()) {
                case R.id.btn_1: {
                    activity.pendingPassword += "1";
                    break;
                }
                case R.id.btn_2: {
                    activity.pendingPassword += "2";
                    break;
                }
                case R.id.btn_3: {
                    activity.pendingPassword += "3";
                    break;
                }
                case R.id.btn_4: {
                    activity.pendingPassword += "4";
                    break;
                }
            }

            // 输入满四位时进行比较
            if (activity.pendingPassword.length() == 4) {
                if (activity.password.equals(activity.pendingPassword)) {
                    if (activity.passwordFromIntent) {
                        // 密码修改 直接保存密码模式,并开启指纹锁屏
                        ToastUtil.show(activity.context,R.string.fp_open);
                        activity.prefs.put(LockSettings.fingerprintPasswordKey(), activity.pendingPassword);
                        activity.prefs.put(LockSettings.getInstance().lockModeKey(), 3);
                        activity.activity.startService(new Intent(activity.activity, LockWechatService.class));
                        activity.openLockChat();
                    } else {
                        // 已经开启指纹，解锁验证成功后进行跳转界面逻辑
                        if (!activity.askPassword) {
                            // A mismatch outside setup mode gives no notice; the entry is simply
                            // reset below.
                            activity.unlockAndFinish();
                        } else {
                            activity.openUnlockPassword();
                        }
                    }
                } else {
                    // 密码不一致时提示
                    if (activity.passwordFromIntent) {
                        ToastUtil.show(activity.context,R.string.fp_no_open);
                    }

                }
                // This runs after both a match and a mismatch, so each round starts from an empty
                // entry.
                activity.pendingPassword = "";
                activity.resetButtonTags();
            }

        }
    }

}
