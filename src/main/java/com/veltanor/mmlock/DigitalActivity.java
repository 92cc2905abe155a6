package com.veltanor.mmlock;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.utils.DensityUtils;
import com.veltanor.utils.Logger;
import com.veltanor.utils.Preferences;

import java.util.Timer;

/**
 * Sets a digital password on one screen: enter four digits, then the same four again to confirm.
 */
public class DigitalActivity extends BaseLockActivity implements View.OnClickListener
{
    private final String tag = DigitalActivity.class.getSimpleName();

    /**
     * Set by callers that open this screen to set a password; it has only this one mode.
     */
    public static int MODE_SET_PASSWORD = 1;
    public static String EXTRA_MODE = "digital";

    private LinearLayout secretLayout;
    private LinearLayout changeLockLayout;
    private LinearLayout digitalNumLayout;
    TextView lockText;
    TextView repeatText;

    Resources resources;
    private LockSettings config;
    private Preferences prefs = null;
    private DigitalKeypadListener keypad;
    private Timer timer;
    /**
     * The first entry; null while the first entry is awaited.
     */
    private String firstPassword;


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
        timer = new Timer();
    }

    private void initViews()
    {
        secretLayout = (LinearLayout) findViewById(R.id.secret_layout);
        changeLockLayout = (LinearLayout) findViewById(R.id.change_lock_text_layout);
        lockText = (TextView) findViewById(R.id.change_lock_text);
        repeatText = (TextView) findViewById(R.id.first_tip_text);
        lockText.setText(R.string.change_lock_graphic);
        repeatText.setText(R.string.first_to_digital);

        changeLockLayout.setOnClickListener(this);
        changeLockLayout.setOnTouchListener(new DigitalTouchListener(this));

        // The pattern overlay of the shared layout is not used here.
        findViewById(R.id.graphic_img).setVisibility(View.GONE);
        View digitalView = DensityUtils.inflate(context, R.layout.layout_passwordl_digital_gray);
        digitalView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        secretLayout.addView(digitalView);
        digitalNumLayout = (LinearLayout) digitalView.findViewById(R.id.digital_num_layout);
        keypad = new DigitalKeypadListener(this, context, digitalView, R.drawable.digital_btn_selector);
    }

    /**
     * Called with the four digits. The first entry is kept; the second must equal it.
     */
    void verifyDigital(String input)
    {
        Logger.debug(tag, "digits entered");
        if (firstPassword == null) {
            firstPassword = input;
            // The task shows the repeat tip and readies the keypad for the second entry.
            timer.schedule(new DigitalResetTask(this), 500);
        } else if (input.equals(firstPassword)) {
            prefs.putInt(config.lockTypeKey(), config.digitalLockType);
            prefs.putString(config.digitalPasswordKey(), input);
            repeatText.setText(R.string.pwd_set_success);
            prefs.putBoolean(config.passwordSetKey(), true);

            Intent intent = new Intent(context, PwdSuccessActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            MyApplication.getInstance().removeActivity(this);
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);

            AppFiles.notifyPasswordSet(context);
        } else {
            // A mismatch starts again from the first entry.
            firstPassword = null;
            repeatText.setText(R.string.pwd_need_match);
            Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
            digitalNumLayout.startAnimation(shake);
        }
    }

    /**
     * Runs on the timer thread, so the keypad is cleared on the UI thread.
     */
    void resetDigits()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keypad.clear();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.change_lock_text_layout:
            // Switches to pattern setup.
            Intent intent = new Intent(context, GraphicActivity.class);
            intent.putExtra(GraphicActivity.EXTRA_MODE, GraphicActivity.MODE_SET_PASSWORD);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            MyApplication.getInstance().removeActivity(this);
            overridePendingTransition(R.anim.my_scale_action,
                    R.anim.my_null_wait);
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyApplication.getInstance().removeActivity(this);
            overridePendingTransition(0, R.anim.my_scale_exit);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        timer.cancel();
    }
}
