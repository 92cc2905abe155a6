package com.veltanor.mmlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.mmlock.service.LockWechatService;
import com.veltanor.utils.DensityUtils;
import com.veltanor.utils.Preferences;
import com.veltanor.utils.ToastUtil;

/**
 * Sets the decoy password (camouflage mode 2), entered twice with the input of the lock type.
 */
public class CollapsePasswordActivity extends BaseLockActivity {
    private final String tag = CollapsePasswordActivity.class.getSimpleName();
    private LockSettings config;
    private Preferences prefs;
    private int pwdType;
    /**
     * The first entry; empty until it is made.
     */
    String inputPassword = "";
    String lockPassword;
    /**
     * Mode 2 is already saved, so the decoy may equal the lock password.
     */
    boolean isChange;
    TextView tipText;
    /**
     * Covers the input while it is rebuilt for the second entry.
     */
    View contentView;
    private LinearLayout secretLayout;
    private ImageView graphicImg;
    CollapsePasswordKeypadListener keypad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeActivity);
        setContentView(R.layout.activity_collapse_password);

        initBase();
        initViews();
    }

    private void initBase() {
        config = LockSettings.getInstance();
        prefs = Preferences.getInstance(context);
        pwdType = prefs.getInt(config.lockTypeKey(), config.defaultLockType);
        if (pwdType == config.graphicLockType) {
            lockPassword = prefs.getString(config.graphicPasswordKey(), "");
        } else {
            lockPassword = prefs.getString(config.digitalPasswordKey(), "");
        }
        isChange = prefs.getInt(config.lockModeKey(), 0) == 2;
    }

    private void initViews() {
        tipText = (TextView) findViewById(R.id.collapse_tip_text);
        tipText.setText(pwdType == config.graphicLockType ? R.string.collapse_first_graphic : R.string.collapse_first_digital);
        contentView = findViewById(R.id.collapse_cover_view);
        secretLayout = (LinearLayout) findViewById(R.id.collapse_secret_layout);
        graphicImg = (ImageView) findViewById(R.id.collapse_graphic_img);
        findViewById(R.id.collapse_done_layout).setOnClickListener(new CollapsePasswordClickListener(this));
        setupKeypad();
        setupGraphic();
    }

    /**
     * Builds a fresh keypad for a digital lock; does nothing for a graphic one.
     */
    void setupKeypad() {
        if (pwdType == config.graphicLockType) {
            return;
        }
        graphicImg.setVisibility(View.GONE);
        secretLayout.removeAllViews();
        View digitalView = DensityUtils.inflate(context, R.layout.layout_passwordl_digital_gray);
        digitalView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        secretLayout.addView(digitalView);
        keypad = new CollapsePasswordKeypadListener(this, context, digitalView,
                digitalView.findViewById(R.id.digital_num_layout));
    }

    /**
     * Builds a fresh pattern for a graphic lock; does nothing for a digital one.
     */
    void setupGraphic() {
        if (pwdType != config.graphicLockType) {
            return;
        }
        secretLayout.removeAllViews();
        View patternView = DensityUtils.inflate(context, R.layout.layout_passwordl_graphical);
        patternView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        secretLayout.addView(patternView);
        new CollapsePasswordGraphicListener(this, activity, patternView, graphicImg);
    }

    /**
     * First entry made: the cover fades out over the input rebuilt for the second entry.
     */
    void onNewPassword(String password) {
        Animation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(300);
        anim.setAnimationListener(new CollapsePasswordAnimationListener(this));
        contentView.startAnimation(anim);
    }

    /**
     * The second entry matched the first.
     */
    void finishCheck() {
        savePassword();
    }

    void savePassword() {
        prefs.put(config.backupPwdKey(), inputPassword);
        prefs.put(config.lockModeKey(), 2);
        startService(new Intent(context, LockWechatService.class));
        ToastUtil.show(context, R.string.fp_open);
        openLockChat();
    }

    /**
     * Returns to the camouflage page.
     */
    private void openLockChat() {
        Intent intent = new Intent(context, LockChatActivity.class);
        intent.putExtra(LockChatActivity.class.getSimpleName(), tag);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openLockChat();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
