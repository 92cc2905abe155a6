package com.veltanor.mmlock;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.utils.DensityUtils;
import com.veltanor.utils.Preferences;

/**
 * Changes the lock password, or sets the one of the other lock type, in two passes: the first
 * pass takes the new password, then the screen relaunches itself in confirm mode to take it again.
 * It returns to the settings page or to the unlock screen, as its caller asks.
 */
public class ChangePSWActivity extends BaseLockActivity
{
    private final String tag = ChangePSWActivity.class.getSimpleName();

    /**
     * The extra that names the screen to return to.
     */
    final String returnToKey = tag;
    String returnTo;
    Bundle extras;
    LockSettings keys;
    Preferences prefs;
    Resources resources;
    /**
     * The lock type whose password is entered.
     */
    int pendingValue;
    boolean confirmMode;
    /**
     * The first entry, handed to the confirm pass.
     */
    String lastPassword;
    /**
     * The first entry, in confirm mode.
     */
    String newPassword;
    int changeType;
    String oldPassword;
    boolean skipCheck;

    ChangePSWKeypadListener keypad;
    ChangePSWGraphicListener graphicView;
    View shakeView;
    private View backView;
    private View coverView;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeActivity);
        setContentView(R.layout.activity_change_psw);
        initBase();
        initViews();
    }

    private void initBase()
    {
        resources = getResources();
        keys = LockSettings.getInstance();
        prefs = Preferences.getInstance(context);

        Intent intent = getIntent();
        extras = intent.getExtras();
        returnTo = intent.getStringExtra(returnToKey);
        confirmMode = intent.getBooleanExtra("repeat_input", false);
        int savedType = prefs.getInt(keys.lockTypeKey(), keys.defaultLockType);
        pendingValue = intent.getIntExtra(keys.lockTypeKey(), savedType);
        if (confirmMode) {
            newPassword = intent.getStringExtra("lastPassExtra");
        }
        changeType = prefs.getInt(keys.lockModeKey(), 0);
        oldPassword = prefs.getString(keys.backupPwdKey(), "");
        // A new lock type replaces the password the decoy was checked against.
        skipCheck = pendingValue != savedType;
    }

    private void initViews()
    {
        backView = findViewById(R.id.change_psw_back_layout);
        backView.setOnClickListener(new ChangePSWClickListener(this));
        coverView = findViewById(R.id.change_psw_cover_view);

        TextView tipText = (TextView) findViewById(R.id.change_psw_tip_text);
        boolean digital = pendingValue == keys.digitalLockType;
        if (confirmMode) {
            findViewById(R.id.frist_secret_layout).setVisibility(View.GONE);
            tipText.setText(digital ? R.string.repeat_to_digital : R.string.repeat_to_graphic);
        } else {
            tipText.setText(digital ? R.string.change_psw_new_digital : R.string.change_psw_new_graphic);
        }

        LinearLayout secretLayout = (LinearLayout) findViewById(R.id.change_psw_secret_layout);
        ImageView graphicImg = (ImageView) findViewById(R.id.change_psw_graphic_img);
        if (digital) {
            graphicImg.setVisibility(View.GONE);
            View digitalView = DensityUtils.inflate(context, R.layout.layout_passwordl_digital_gray);
            digitalView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            secretLayout.addView(digitalView);
            shakeView = digitalView.findViewById(R.id.digital_num_layout);
            keypad = new ChangePSWKeypadListener(this, context, digitalView);
        } else {
            View patternView = DensityUtils.inflate(context, R.layout.layout_passwordl_graphical);
            patternView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            secretLayout.addView(patternView);
            int[] circles = new int[]{R.drawable.graphic_small_gray_circle, R.drawable.graphic_green_circle_small_gray_layerlist, R.drawable.graphic_red_circle_small_gray_layerlist};
            graphicView = new ChangePSWGraphicListener(this, activity, patternView, circles, graphicImg);
        }
    }

    /**
     * First pass: keeps the entry and fades the cover in; its listener relaunches this screen in
     * confirm mode.
     */
    void setNewPassword(String password)
    {
        lastPassword = password;
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(300);
        anim.setAnimationListener(new ChangePSWAnimationListener(this, coverView));
        coverView.startAnimation(anim);
    }

    void launchSelf(Intent intent)
    {
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    void clearInput()
    {
        if (keypad != null) {
            keypad.clear();
        }
        if (graphicView != null) {
            graphicView.reset();
        }
    }

    /**
     * Marks the password as reset, so the unlock screen renews the launcher shortcut.
     */
    void backToUnlock()
    {
        prefs.putBoolean(keys.pwdResetKey(), true);
        Intent intent = new Intent(context, UnLockPwdActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    void backToSettings()
    {
        Intent intent = new Intent(context, LockChatActivity.class);
        intent.putExtra(LockChatActivity.class.getSimpleName(), tag);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back leaves the way the back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backView.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
