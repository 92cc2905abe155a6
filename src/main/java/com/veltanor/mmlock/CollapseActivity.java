package com.veltanor.mmlock;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.mmlock.service.ILockService;
import com.veltanor.mmlock.service.LockWechatService;
import com.veltanor.utils.Logger;
import com.veltanor.utils.Preferences;

/**
 * Fake crash dialog shown over the guarded app (camouflage mode 1) and after the decoy password.
 * OK goes home; a swipe right across the message leads on to the lock.
 */
public class CollapseActivity extends BaseLockActivity {
    private final String tag = CollapseActivity.class.getSimpleName();
    private Bundle extras;
    private String packageName;
    /**
     * Whether a lock password is saved; without one the swipe opens the guide.
     */
    boolean hasPassword;
    ILockService lockService;

    private ServiceConnection serviceConnection = new CollapseServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collapse);

        initBase();
        initViews();
    }

    private void initBase() {
        loadIntent(getIntent());
        hasPassword = Preferences.getInstance(context).getBoolean(LockSettings.getInstance().passwordSetKey(), false);

        // Released in onDestroy.
        bindService(new Intent(context, LockWechatService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(intent);
    }

    /**
     * The service sends the guarded app's "PackageName" and "ClassName"; the unlock screen sends
     * no extras.
     */
    private void loadIntent(Intent intent) {
        extras = intent.getExtras();
        packageName = extras != null ? extras.getString("PackageName") : null;
        Logger.debug(tag, "packageName = " + packageName);
    }

    private void initViews() {
        findViewById(R.id.collapse_swipe_hint).setVisibility(View.GONE);
        findViewById(R.id.collapse_message_text).setOnTouchListener(new CollapseSwipeListener(this));
        findViewById(R.id.collapse_ok_text).setOnClickListener(new CollapseOkListener(this));
    }

    /**
     * With "ask the password too" on, the unlock screen follows with the same extras; off, the
     * swipe alone unlocks. A failed unlock, lockService still null included, is only logged.
     */
    final void openPasswordActivity() {
        if (Preferences.getInstance(context).getBoolean(LockSettings.getNoPwdLockKey(), false)) {
            Intent intent = new Intent(context, UnLockPwdActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.my_scale_action, 0);
        } else {
            try {
                lockService.markEntry(packageName);
            } catch (Exception e) {
                Logger.debug(tag, e.getMessage());
            }
            finish();
            overridePendingTransition(0, R.anim.my_scale_exit);
        }
    }

    final void openGuideActivity() {
        startActivity(new Intent(context, CollapseGuideActivity.class));
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts as OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppFiles.setCollapseDone(context);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }
}
