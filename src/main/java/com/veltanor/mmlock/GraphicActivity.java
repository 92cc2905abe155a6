/*
 * Each step runs in its own GraphicActivity instance. restartWithMode starts a fresh copy with the
 * target mode, adds the first pattern in EXTRA_PASSWORD when moving to the confirm step, and drops
 * the current copy through MyApplication.removeActivity. GraphicLockCallback drives the pattern
 * view added to secretLayout. A matching confirmation writes the lock type, the pattern and the
 * password-set flag to preferences, then opens PwdSuccessActivity.
 */
package com.veltanor.mmlock;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.utils.DensityUtils;
import com.veltanor.utils.Logger;
import com.veltanor.utils.Preferences;

/**
 * Sets a graphic password in two steps: draw it (MODE_SET_PASSWORD),
 * then draw it again to confirm (MODE_CONFIRM_PASSWORD).
 */
public class GraphicActivity extends BaseLockActivity implements View.OnClickListener
{
    private final String tag = GraphicActivity.class.getSimpleName();

    public static int MODE_SET_PASSWORD = 1;
    public static int MODE_CONFIRM_PASSWORD = 2;
    /**
     * Intent keys for the step mode and for the first pattern carried into the confirm step.
     */
    public static String EXTRA_MODE = "graphic";
    public static String EXTRA_PASSWORD = "graphic_pwd";

    private LinearLayout secretLayout;
    private LinearLayout changeLockLayout;
    TextView changeLockText;
    TextView firstTipText;

    Resources resources;
    private LockSettings config;
    GraphicLockView patternController;
    private Preferences prefs = null;
    private String firstPassword;
    /**
     * Either MODE_SET_PASSWORD or MODE_CONFIRM_PASSWORD; an intent without EXTRA_MODE gets the set
     * step.
     */
    int mode;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeActivity);
        setContentView(R.layout.activity_lock);
        initBase();
        initViews();
    }

    private void initBase()
    {
        resources = getResources();
        config = LockSettings.getInstance();
        prefs = Preferences.getInstance(context);

        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_SET_PASSWORD);
        if (mode == MODE_CONFIRM_PASSWORD) {
            // Only the confirm step reads the first pattern; in the set step firstPassword stays
            // null until a pattern is accepted.
            firstPassword = getIntent().getStringExtra(EXTRA_PASSWORD);
        }
    }

    private void initViews()
    {
        secretLayout = (LinearLayout) findViewById(R.id.secret_layout);
        changeLockLayout = (LinearLayout) findViewById(R.id.change_lock_text_layout);

        changeLockText = (TextView) findViewById(R.id.change_lock_text);
        firstTipText = (TextView) findViewById(R.id.first_tip_text);
        // The labels match what onClick does in each step: the set step switches to digital lock
        // setup, and the confirm step goes back to the set step.
        if (mode == MODE_SET_PASSWORD) {
            changeLockText.setText(R.string.change_lock_digital);
            firstTipText.setText(R.string.firt_to_graphic);
        } else if (mode == MODE_CONFIRM_PASSWORD){
            changeLockText.setText(R.string.back_lock_graphic);
            firstTipText.setText(R.string.repeat_to_graphic);
        }

        changeLockLayout.setOnClickListener(this);
        changeLockLayout.setOnTouchListener(new GraphicTextTouchListener(this));
        initPatternView();
    }

    private void initPatternView()
    {
        ImageView graphicImg = (ImageView) findViewById(R.id.graphic_img);
        View patternView = DensityUtils.inflate(context, R.layout.layout_passwordl_graphical);
        // -1 is MATCH_PARENT, so the pattern view fills secretLayout in both directions.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,-1);
        patternView.setLayoutParams(lp);
        secretLayout.addView(patternView);
        patternController = new GraphicLockCallback(this, activity, patternView, graphicImg);
    }

    /**
     * Returns whether the password validation passed.
     */
    protected boolean handlePasswordInput(String pwd)
    {
        boolean passed = true;
        Logger.debug(tag, "pwd entered");
        if (mode == MODE_SET_PASSWORD) {
            // A null pattern or one shorter than four characters keeps the set step and shows a
            // warning; for example, length 3 fails and length 4 moves on to confirmation.
            if (pwd != null && pwd.length() >= 4) {
                firstPassword = pwd;

                restartWithMode(MODE_CONFIRM_PASSWORD);
            } else {
                firstTipText.setText(R.string.graphic_less_four_point);
                passed = false;
            }
        } else if (mode == MODE_CONFIRM_PASSWORD) {
            // The confirmed pattern must equal the first one character for character. On a
            // mismatch the tip text changes and the caller gets false, staying on the confirm
            // step.
            if (pwd.equals(firstPassword)) {
                // Lock type and pattern are written before the password-set flag, which
                // MainActivity reads to choose between the unlock screen and the setup screens.
                prefs.putInt(config.lockTypeKey(), config.graphicLockType);
                prefs.putString(config.graphicPasswordKey(), pwd);
                firstTipText.setText(R.string.pwd_set_success);
                prefs.putBoolean(config.passwordSetKey(), true);

                Intent intent = new Intent(context, PwdSuccessActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // removeActivity finishes this screen only if it is in the application's activity
                // list.
                MyApplication.getInstance().removeActivity(this);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);

                AppFiles.notifyPasswordSet(context);

            } else {
                firstTipText.setText(R.string.pwd_need_match);
                passed = false;
            }
        }
        return passed;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.change_lock_text_layout:
            // In the set step the link switches to digital lock setup; in the confirm step it
            // discards the first pattern by restarting the set step.
            if (mode == MODE_SET_PASSWORD) {
                Intent intent = new Intent(context, DigitalActivity.class);
                intent.putExtra(DigitalActivity.EXTRA_MODE, DigitalActivity.MODE_SET_PASSWORD);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                MyApplication.getInstance().removeActivity(this);
                overridePendingTransition(R.anim.my_scale_action,
                        R.anim.my_null_wait);
            } else if (mode == MODE_CONFIRM_PASSWORD){
                restartWithMode(MODE_SET_PASSWORD);
            }
            
            
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // In the set step back closes this screen and consumes the key; in the confirm step it
        // restarts the set step and then still passes the key to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mode == MODE_SET_PASSWORD) {
                MyApplication.getInstance().removeActivity(this);
                overridePendingTransition(0, R.anim.my_scale_exit);
                return true;
            } else if (mode == MODE_CONFIRM_PASSWORD){
                restartWithMode(MODE_SET_PASSWORD);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The slide animations run rightward when returning to the set step and leftward when moving
     * on to confirmation.
     */
    private void restartWithMode(int targetMode) {
        Intent intent = new Intent(context, GraphicActivity.class);
        intent.putExtra(EXTRA_MODE, targetMode);
        if (targetMode == MODE_CONFIRM_PASSWORD) {
            intent.putExtra(EXTRA_PASSWORD, firstPassword);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        MyApplication.getInstance().removeActivity(this);
        if (targetMode == MODE_SET_PASSWORD) {
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        } else if (targetMode == MODE_CONFIRM_PASSWORD) {
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }
}
