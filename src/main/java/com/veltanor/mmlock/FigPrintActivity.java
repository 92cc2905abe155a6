/*
 * Shows a fingerprint-style lock screen whose four hidden buttons take a digit code. The expected
 * code comes from the launching intent or, failing that, from stored preferences. loadIntent sets
 * password and passwordFromIntent, and initViews then styles the screen from that flag. The shared
 * click listener and the animation listener receive this activity to act on its fields and
 * helpers. The activity binds LockWechatService in initBase and unbinds it in onDestroy;
 * unlockAndFinish reports the unlocked package through lockService, while openLockChat and
 * openUnlockPassword leave for other screens.
 */
package com.veltanor.mmlock;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.mmlock.service.ILockService;
import com.veltanor.mmlock.service.LockWechatService;
import com.veltanor.utils.Logger;
import com.veltanor.utils.Preferences;

public class FigPrintActivity extends BaseLockActivity {
    private final String tag = FigPrintActivity.class.getSimpleName();
    private View button1;
    private View button2;
    private View button3;
    private View button4;
    String password;
    private Bundle extras;
    private String className;
    private String packageName;
    View fingerprintIndicator;
    private View fingerprintView;
    private View fingerprintHintText;

    Preferences prefs;
    String pendingPassword = "";
    boolean askPassword;
    /**
     * True while the code came from the launching intent rather than from preferences; initViews
     * and onKeyDown both branch on it.
     */
    boolean passwordFromIntent = true;
    ILockService lockService;

    View.OnClickListener clickListener = new FigPrintKeyListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, since Android rejects
        // window features once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_figprint);

        initBase();
        initViews();
        bindClickListeners();
    }

    private void initBase() {
        activity = this;
        Intent intent = this.getIntent();
        // The intent is read before initViews runs, because initViews picks colours and hint
        // visibility from passwordFromIntent.
        loadIntent(intent);

        Intent i = new Intent(context, LockWechatService.class);
        bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(intent);
    }

    private void loadIntent(Intent intent) {
        prefs = Preferences.getInstance(this);
        askPassword = prefs.getBoolean(LockSettings.getNoPwdLockFKey(), false);
        extras = intent.getExtras();
        if (extras != null) {
            packageName = extras.getString("PackageName");
            className = extras.getString("ClassName");
            Logger.debug(tag, "packageName = " + packageName);
            Logger.debug(tag, "className = " + className);

            password = extras.getString(LockSettings.fingerprintPasswordKey());
        }

        // An empty or missing intent code falls back to the stored code, which defaults to empty.
        // If the intent has no extras at all, password keeps the value it already held, so after
        // onNewIntent a code from an earlier intent still counts as coming from the intent.
        if (TextUtils.isEmpty(password)) {
            password = prefs.getString(LockSettings.fingerprintPasswordKey(), "");
            passwordFromIntent = false;
        } else {
            passwordFromIntent = true;
        }
    }

    private void initViews() {
        button1 = findViewById(R.id.btn_1);
        button2 = findViewById(R.id.btn_2);
        button3 = findViewById(R.id.btn_3);
        button4 = findViewById(R.id.btn_4);
        // Each button's tag starts as Boolean false before any listener is attached.
        resetButtonTags();

        fingerprintIndicator = findViewById(R.id.fingerprint_ing);
        startFingerprintAnimation();

        fingerprintView = findViewById(R.id.fp_view);
        fingerprintHintText = findViewById(R.id.fp_yd_text);
        if (passwordFromIntent) {
            fingerprintView.setBackgroundColor(0xff475a64);
            fingerprintHintText.setVisibility(View.VISIBLE);
        } else {
            fingerprintView.setBackgroundColor(0xff000000);
            fingerprintHintText.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        this.button1.setOnClickListener(clickListener);
        this.button2.setOnClickListener(clickListener);
        this.button3.setOnClickListener(clickListener);
        this.button4.setOnClickListener(clickListener);
    }

    final void resetButtonTags() {
        this.button1.setTag(false);
        this.button2.setTag(false);
        this.button3.setTag(false);
        this.button4.setTag(false);
    }

    final void openLockChat() {
        Intent intent = new Intent(activity, LockChatActivity.class);
        // Passes this class's simple name, which LockChatActivity matches in order to show its
        // CamouflageFragment.
        intent.putExtra(LockChatActivity.class.getSimpleName(), tag);
        activity.startActivity(intent);
        activity.finish();
        // The transition call has to follow startActivity and finish to apply to this switch to
        // the chat screen.
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    final void openUnlockPassword() {
        Intent intent = new Intent();
        intent.setClass(activity, UnLockPwdActivity.class);
        // The launching intent's extras, including PackageName and ClassName, are handed on
        // unchanged to the password screen.
        intent.putExtras(extras);
        startActivity(intent);

        finish();
        overridePendingTransition(R.anim.my_scale_action, 0);
    }

    final void unlockAndFinish() {
        // Reports packageName to the service before closing. Any exception, including one from
        // lockService not yet being set, is only logged, so the screen still finishes.
        try {
            lockService.markEntry(packageName);
        } catch (Exception e) {
            Logger.debug(tag, e.getMessage());
        }
        finish();
        overridePendingTransition(0, R.anim.my_scale_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the chat screen only when the code came from the intent; otherwise back or
        // home sends the user to the home screen and closes this one. In every case the event is
        // still passed to the superclass.
        if (passwordFromIntent && keyCode == KeyEvent.KEYCODE_BACK) {
            openLockChat();
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            AppFiles.goHome(activity);
            finish();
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

    /**
     * This field is built at construction, before onCreate, so initBase can bind with it, and the
     * same object is later passed to unbindService.
     */
    private ServiceConnection serviceConnection = new FigPrintServiceConnection(this);

    /**
     * Fades the indicator from invisible to opaque over 3000 ms, then repeats once in reverse back
     * to invisible, 6000 ms in all. setFillAfter keeps the final alpha of 0 once the run ends.
     */
    private void startFingerprintAnimation() {
        Animation anim = new AlphaAnimation(0, 1);
        anim.setDuration(3000);
        anim.setFillAfter(true);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setAnimationListener(new FigPrintAnimationListener(this));
        fingerprintIndicator.startAnimation(anim);
    }
}
