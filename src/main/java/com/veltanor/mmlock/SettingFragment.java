/*
 * Settings fragment whose layout depends on the saved lock type. The digital type gets the digital
 * layout with a lock-time switch. Any other type gets the graphic layout, but its display and
 * vibration switches are bound only when the type equals the graphic type. loadSettings must run
 * before bindViews because it is also where the layout is inflated. The buttons are wired to
 * listener classes in the package that read and write this fragment's package-private fields and
 * call its update methods to repaint. A lock-type popup is built on demand next to the set-lock
 * button and discarded when dismissed.
 */
package com.veltanor.mmlock;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.utils.DensityUtils;
import com.veltanor.utils.Logger;
import com.veltanor.utils.Preferences;
import com.umeng.a.f;

public class SettingFragment extends Fragment {

    /**
     * Used for Logger calls, while logTag goes to the f.a and f.b calls in onResume and onPause.
     */
    final     String     tag       = SettingFragment.class.getSimpleName();
    private   final String logTag  = "FragmentSetting";
    //CONTEXT
    Context      context;
    private LayoutInflater inflater;

    private View rootView = null;

    LockSettings config;
    Preferences prefs;

    /**
     * This is created at construction with this fragment, and it is the listener given to the
     * lock-type popup.
     */
    View.OnClickListener clickListener = new LockTypeClickListener(this);

    int lockType;

    private View    upPetPwdBtn;
    private View    upPwdBtn;
    private View    graphicDisplayBtn;
    private View    vibrationBtn;
    private View    setLockTimeBtn;
    private View    setLockBtn;
    private View    menuBtn;
    //onOff
    boolean        graphicDisplayEnabled;
    boolean        vibrationEnabled;
    boolean        lockTimeEnabled;

    private ImageView graphicDisplayImg;
    private ImageView vibrationImg;
    private ImageView lockTimeImg;

    private PopupWindow menuWindow;

    int    lockMode;


    /**
     * Saved passwords and lockMode are read once per view creation and are not refreshed on
     * resume.
     */
    String savedGraphicPassword;
    String savedDigitalPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initWithInflater(inflater);
        return rootView;
    }

    /**
     * Unlike the other fragments, nothing is reused here: each onCreateView call inflates a fresh
     * view and reloads the settings.
     */
    private void initWithInflater(LayoutInflater inflater) {
        this.inflater = inflater;
        initFragment();
    }

    private void initFragment() {
        Logger.log(tag, "onCreateFragment");
        loadSettings();
        bindViews();
        bindListeners();
    }

    private void loadSettings() {
        this.context = getActivity();
        config = LockSettings.getInstance();
        prefs = Preferences.getInstance(context);

        // When no lock type has been saved, config.defaultLockType decides both the layout and
        // which switches exist.
        lockType = prefs.getInt(config.lockTypeKey(), config.defaultLockType);
        if (lockType == config.digitalLockType) {
            // Only the digital type gets the digital layout. Any other stored value, including an
            // unknown one, falls to the graphic layout below.
            rootView = inflater.inflate(R.layout.activity_setting_digital, null);
            lockTimeEnabled = prefs.getBoolean(config.lockTimeKey(), false);
        } else {
            rootView = inflater.inflate(R.layout.activity_setting_graphic, null);
            graphicDisplayEnabled = prefs.getBoolean(config.graphicDisplayKey(), true);
            vibrationEnabled = prefs.getBoolean(config.vibrationKey(), false);
        }

        // The passwords and lock mode are loaded for every lock type.
        savedDigitalPassword = prefs.getString(config.digitalPasswordKey(), "");
        savedGraphicPassword = prefs.getString(config.graphicPasswordKey(), "");
        lockMode = prefs.getInt(config.lockModeKey(), 0);
    }

    private void bindViews() {
        ((TextView) rootView.findViewById(R.id.toptext)).setText(R.string.setting_text);
        menuBtn = rootView.findViewById(R.id.btn_sliding_menu);
        setLockBtn = rootView.findViewById(R.id.set_lock);
        upPwdBtn = rootView.findViewById(R.id.up_pwd_btn);
        upPetPwdBtn = rootView.findViewById(R.id.up_pet_pwd_btn);

        // These branches must match those in bindListeners. Each switch's view is looked up here,
        // and the listener is attached there.
        if (lockType == config.graphicLockType) {
            graphicDisplayBtn = rootView.findViewById(R.id.graphic_display_btn);
            graphicDisplayImg = (ImageView) rootView.findViewById(R.id.graphic_display_img);
            // Each image is painted from its loaded flag right after it is looked up, so the
            // switch shows the saved state.
            updateGraphicDisplay();

            vibrationBtn = rootView.findViewById(R.id.graphic_vibration_btn);
            vibrationImg = (ImageView) rootView.findViewById(R.id.graphic_vibration_img);
            updateVibration();

        } else if (lockType == config.digitalLockType) {
            setLockTimeBtn = rootView.findViewById(R.id.set_lock_time);
            lockTimeImg = (ImageView) rootView.findViewById(R.id.setting_lock_time_img);
            updateLockTime();
        }
    }

    private void bindListeners() {

        // The menu, set-lock, change-password and protection-password buttons exist in both
        // layouts and are always wired.
        menuBtn.setOnClickListener(new SettingMenuClickListener(this));

        setLockBtn.setOnClickListener(new LockTypePopupClickListener(this));

        upPwdBtn.setOnClickListener(new ChangePasswordClickListener(this));

        upPetPwdBtn.setOnClickListener(new ProtectionPasswordClickListener(this));

        // For a lock type that matches neither branch, the graphic layout is shown with its
        // switches left unwired.
        if (lockType == config.graphicLockType) {

            graphicDisplayBtn.setOnClickListener(new GraphicDisplayToggleListener(this));

            vibrationBtn.setOnClickListener(new VibrationToggleListener(this));

        } else if (lockType == config.digitalLockType) {
            setLockTimeBtn.setOnClickListener(new LockTimeToggleListener(this));
        }

    }

    /**
     * This does nothing when the fragment is detached or hosted by another activity.
     */
    final void openMenu() {
        if (getActivity() != null && getActivity() instanceof LockChatActivity) {
            LockChatActivity activity = (LockChatActivity) getActivity();
            activity.openMenu();
        }
    }

    final void updateGraphicDisplay() {
        if (graphicDisplayEnabled) {
            graphicDisplayImg.setBackgroundResource(R.drawable.btn_open);
        } else {
            graphicDisplayImg.setBackgroundResource(R.drawable.btn_close);
        }
    }

    final void updateLockTime() {
        if (lockTimeEnabled) {
            lockTimeImg.setBackgroundResource(R.drawable.btn_open);
        } else {
            lockTimeImg.setBackgroundResource(R.drawable.btn_close);
        }
    }

    final void updateVibration() {
        if (vibrationEnabled) {
            vibrationImg.setBackgroundResource(R.drawable.btn_open);
        } else {
            vibrationImg.setBackgroundResource(R.drawable.btn_close);
        }
    }

    /**
     * The popup is created on the first call with the shared clickListener and reused until
     * dismissPopup clears it. It is placed at the set-lock button's on-screen position, shifted 15
     * dp right and 13 dp down, with the offsets converted to pixels by DensityUtils.
     */
    final void showPopup() {

        if (menuWindow == null) {
            menuWindow = AppFiles.createPopup(SettingFragment.this.context, clickListener);
        }

        int[] location = new int[2];
        setLockBtn.getLocationOnScreen(location);

        int x = location[0] + DensityUtils.dipToPx(context, 15);
        int y = location[1] + DensityUtils.dipToPx(context, 13);

        menuWindow.showAtLocation(setLockBtn, Gravity.LEFT | Gravity.TOP, x, y);
    }

    /**
     * This hands the fragment to the host LockChatActivity, or does nothing if the fragment is
     * detached or hosted elsewhere.
     */
    void showFragment(Fragment switchTo) {
        if (getActivity() != null && getActivity() instanceof LockChatActivity) {
            LockChatActivity activity = (LockChatActivity) getActivity();
            activity.switchFragment(switchTo);
        }
    }

    /**
     * The popup must already exist. Clearing the field makes the next showPopup build a new popup.
     */
    final void dismissPopup() {
        menuWindow.dismiss();
        menuWindow = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        f.a(logTag);
    }

    @Override
    public void onPause() {
        super.onPause();
        f.b(logTag);
    }

}
