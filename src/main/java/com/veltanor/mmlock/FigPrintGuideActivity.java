/*
 * Lets the user pick a four-digit code by touching four digit buttons, then opens FigPrintActivity
 * with that code in the intent under the fingerprint password key. The shared touch listener calls
 * onDigitTouched, which highlights the button, appends its digit to enteredPassword and forwards
 * the code once four digits are in. Back or home leads to the chat screen instead.
 */
package com.veltanor.mmlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.veltanor.mmlock.common.LockSettings;

public class FigPrintGuideActivity extends BaseLockActivity {
    private final String tag = FigPrintGuideActivity.class.getSimpleName();
    private View button1;
    private View button2;
    private View button3;
    private View button4;
    View fingerprintIndicator;
    /**
     * Digits collected so far; the string grows by one character per recognised touch and is
     * cleared as soon as it reaches four.
     */
    private String enteredPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_figprint_guide);

        initBase();
        initViews();
        bindTouchListeners();
    }

    private void initBase() {
        activity = this;
    }

    private void initViews() {
        button1 = findViewById(R.id.btn_1);
        button2 = findViewById(R.id.btn_2);
        button3 = findViewById(R.id.btn_3);
        button4 = findViewById(R.id.btn_4);
        resetButtonTags();

        fingerprintIndicator = findViewById(R.id.fingerprint_ing);
        startFingerprintAnimation();
    }

    View.OnTouchListener touchListener = new FigPrintGuideTouchListener(this);
    
    private void bindTouchListeners() {
        button1.setOnTouchListener(touchListener);
        button2.setOnTouchListener(touchListener);
        button3.setOnTouchListener(touchListener);
        button4.setOnTouchListener(touchListener);
    }

    /**
     * Any view passed here must be a TextView because of the cast below. Digits may repeat:
     * touching 2, 1, 4, 4 builds "2", "21", "214", "2144", and the fourth touch sends "2144" on. A
     * view with another id is highlighted but adds no digit.
     */
    void onDigitTouched(View view) {
        view.setBackgroundResource(R.drawable.cp_btn_bg_p);
        ((TextView) view).setTextColor(0xff475a64);
        view.setTag(true);
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_1: {
                enteredPassword = enteredPassword + "1";
                break;
            }
            case R.id.btn_2: {
                enteredPassword = enteredPassword + "2";
                break;
            }
            case R.id.btn_3: {
                enteredPassword = enteredPassword +  "3";
                break;
            }
            case R.id.btn_4: {
                enteredPassword = enteredPassword + "4";
                break;
            }
        }
        if (enteredPassword.length() == 4) {
            Intent intent = new Intent(activity, FigPrintActivity.class);
            intent.putExtra(LockSettings.fingerprintPasswordKey(), enteredPassword);
            // The code has already been copied into the intent, so clearing it here does not
            // change what is sent.
            enteredPassword = "";
            resetButtonTags();
            activity.startActivity(intent);
            activity.finish();
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }


    private void openLockChat() {
        Intent intent = new Intent(activity, LockChatActivity.class);
        // The simple name tells LockChatActivity to open its CamouflageFragment.
        intent.putExtra(LockChatActivity.class.getSimpleName(), tag);
        activity.startActivity(intent);
        activity.finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    private void resetButtonTags() {
        this.button1.setTag(false);
        this.button2.setTag(false);
        this.button3.setTag(false);
        this.button4.setTag(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both back and home lead to the chat screen, and the event still goes to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            openLockChat();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the same fade as FigPrintActivity's indicator: in over 3000 ms, out over 3000 ms,
     * ending hidden. AnimationRepeater receives its callbacks.
     */
    private void startFingerprintAnimation() {
        Animation anim = new AlphaAnimation(0, 1);
        anim.setDuration(3000);
        anim.setFillAfter(true);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setAnimationListener(new AnimationRepeater(this));
        fingerprintIndicator.startAnimation(anim);
    }
}
