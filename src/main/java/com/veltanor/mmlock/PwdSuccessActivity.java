/*
 * Screen shown after a correct password. It shows the saved password, as text for the digital lock
 * or drawn by SuccessKeyView for the graphic lock, and offers two rows. One launches a fixed
 * external app's welcome activity, saves the enter-app flag, refreshes the shortcut and calls
 * finishAll. The other opens LockChatActivity in a new task. Back finishes this screen with a
 * scale-out animation and also calls finishAll.
 */
package com.veltanor.mmlock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.utils.Preferences;
import com.veltanor.utils.ToastUtil;

/**
 * @description：密码正确后进入陌陌或设置页面
 */
public class PwdSuccessActivity extends BaseLockActivity implements OnClickListener {
    private Preferences prefs = null;
    private int pwdType;
    private TextView pwdTextView;
    private LinearLayout pwdLayout;
    private String pwdText;
    private LockSettings lockSettings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pwd_success);
        // This private initBase is a separate method from the superclass's private one. It runs
        // after super.onCreate, so context is already set.
        initBase();
        initViews();

    }


    private void initBase() {
        lockSettings = LockSettings.getInstance();
        prefs = Preferences.getInstance(context);
        //密码类型
        pwdType = prefs.getInt(lockSettings.lockTypeKey(), lockSettings.defaultLockType);
    }

    private void initViews() {
        findViewById(R.id.enter_wx_layout).setOnClickListener(this);
        findViewById(R.id.enter_setting_layout).setOnClickListener(this);

        pwdTextView = (TextView) findViewById(R.id.tv_pwd);
        pwdLayout = (LinearLayout) findViewById(R.id.ly_pwd);

        if (pwdType == lockSettings.digitalLockType) {
            pwdTextView.setVisibility(View.VISIBLE);
            // An unset digital password shows as an empty string.
            pwdText = prefs.getString(lockSettings.digitalPasswordKey(), "");
            pwdTextView.setText(pwdText);
        } else if (pwdType == lockSettings.graphicLockType) {
            pwdText = prefs.getString(lockSettings.graphicPasswordKey(), "");
            // The stored pattern string is drawn by SuccessKeyView instead of being shown as text.
            // For any other lock type, neither view is filled.
            pwdLayout.addView(new SuccessKeyView(context, pwdText));
        }

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.enter_wx_layout:

                launchComponent(context, "com.immomo.momo", "com.immomo.momo.android.activity.WelcomeActivity");
                // 设置打开自己
                prefs.putBoolean(lockSettings.enterAppKey(), true);
                // The flag and shortcut are updated even if the launch failed, because
                // launchComponent only shows a toast on failure.
                AppFiles.updateShortcut(context);
                finish();
                overridePendingTransition(R.anim.push_alpha_in, R.anim.push_alpha_out);

                MyApplication.getInstance().finishAll();

                break;
            case R.id.enter_setting_layout:
                //打开我自己的消息列表
                Intent intent = new Intent(PwdSuccessActivity.this,LockChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }


    private void launchComponent(Context context, String packageName,
                                 String className) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any failure to start the component, such as the package not being installed, is
            // caught and reported with the wx_not_install toast.
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(context, R.string.wx_not_install);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tests the event's key code rather than the keyCode argument. Returning true consumes
        // Back, so the default handling does not also run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            // 0默认效果 扩大消失
            overridePendingTransition(0, R.anim.my_scale_exit);
            MyApplication.getInstance().finishAll();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
