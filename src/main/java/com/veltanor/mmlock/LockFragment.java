/*
 * Main lock screen fragment. It loads the protection, anti-uninstall, delay and delay-step
 * settings from preferences, binds to the lock service, and wires the package's listener classes
 * to its switches and delay seek bar. Those listeners read and write its package-private fields
 * directly and call back into its update methods to repaint, so these fields are state shared
 * across the classes. Seek bar progress runs from 0 to MAX_PROGRESS and is converted to and from
 * label steps by valueToProgress and progressToIndex. The view is inflated once and then reused.
 */
package com.veltanor.mmlock;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltanor.mmlock.broad.AntiUninstallReceiver;
import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.mmlock.service.ILockService;
import com.veltanor.mmlock.service.LockWechatService;
import com.veltanor.utils.Logger;
import com.veltanor.utils.Preferences;
import com.veltanor.utils.ToastUtil;
import com.umeng.a.f;

public class LockFragment extends Fragment {

    final String tag                   = "FragmentLockChat";
    private       View   rootView              = null;

    private View mainDelayLayout;

    SeekBar delaySeekBar;
    private View   protectBtn;
    private View   antiUninstallBtn;
    private View   openSettingsBtn;
    private View   delayBtnLayout;
    /**
     * One label id for each delay step, in step order. The array's length sets the step count for
     * both mapping methods and for highlightSelected.
     */
    private int[]  delayTextIds = new int[]{ R.id.text_5s, R.id.text_15s, R.id.text_30s, R.id.text_1min,
                                             R.id.text_5min };

    /**
     * With five labels the snap points are 0, 10, 20, 30 and 40.
     */
    final int MAX_PROGRESS = 40;

    boolean     protectEnabled;
    boolean     antiUninstallEnabled;
    boolean     delayEnabled;
    /**
     * This is a scratch value that the DelayTextClickListener constructor reads. It means nothing
     * after bindListeners ends.
     */
    int         seekIndex;
    /**
     * This is the saved step index, used only to restore the seek bar and the highlight when the
     * fragment is built.
     */
    private int delayIndex;
    /**
     * Entry of config.delayTimes for the current step. It is passed to the lock service when the
     * alarm is opened or changed.
     */
    int         delayValue;

    Context          context;
    LockSettings     config;
    Preferences      prefs;
    Resources        resources;
    /**
     * LockServiceConnection sets this on connect and clears it on disconnect, so it is null until
     * the asynchronous bind completes.
     */
    ILockService     lockService;
    /**
     * This is the device-admin component behind the anti-uninstall switch, which
     * devicePolicyManager checks and removes.
     */
    ComponentName    adminComponent;
    DevicePolicyManager      devicePolicyManager;

    private ImageView protectImg;
    private TextView  protectText;
    private ImageView antiUninstallImg;
    private ImageView delaySettingsImg;
    private ImageView openSettingsImg;
    /**
     * This is the time of the last back press that showed the exit hint. Starting at 0 means the
     * first press always shows it.
     */
    private long      lastBackTime;
    /**
     * True only for the run in which the isFirstOpen preference was still unset or true; it
     * controls the tips dialog.
     */
    private boolean   firstOpen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(inflater);
        return rootView;
    }

    /**
     * Only the first call inflates and initializes, so later calls return the same view with its
     * listeners and loaded state. The view is detached from its old parent because Android refuses
     * to add a view that already has a parent.
     */
    private void createView(LayoutInflater inflater) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.activity_password_update, null);
            initFragment();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    private void initFragment() {
        Logger.log(tag, "onCreateFragment");

        // The order matters. bindViews needs firstOpen, context and resources from loadSettings,
        // and bindListeners attaches to the views that bindViews looked up.
        loadSettings();

        bindViews();

        bindListeners();
    }


    private void loadSettings() {
        this.context = getActivity();
        this.resources = getResources();
        this.config = LockSettings.getInstance();
        this.prefs = Preferences.getInstance(context);
        // Protection defaults to on, anti-uninstall and delay default to off, and the delay step
        // defaults to 0.
        this.protectEnabled = prefs.getBoolean(config.protectKey(), true);
        this.antiUninstallEnabled = prefs.getBoolean(config.antiUninstallKey(), false);
        this.delayEnabled = prefs.getBoolean(config.delayKey(), false);
        this.delayIndex = prefs.getInt(config.delayIndexKey(), 0);

        this.adminComponent = new ComponentName(context, AntiUninstallReceiver.class);
        this.devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        this.lastBackTime = 0;

        Intent intent = new Intent(context, LockWechatService.class);
        // Binding is asynchronous; lockService is filled in later through serviceConnection.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // The preference is cleared at once, so only the first run shows the tips dialog, while
        // firstOpen stays true for this instance.
        this.firstOpen = prefs.getBoolean("isFirstOpen", true);
        if (firstOpen) {
            prefs.putBoolean("isFirstOpen", false);
        }
    }

    private void bindViews() {
        rootView.findViewById(R.id.btn_sliding_menu).setOnClickListener(new OpenMenuListener(this));

        protectBtn = rootView.findViewById(R.id.protect_btn);
        protectImg = (ImageView) rootView.findViewById(R.id.protect);
        protectText = (TextView) rootView.findViewById(R.id.protect_text);

        antiUninstallBtn = rootView.findViewById(R.id.anti_uninstall_btn);
        antiUninstallImg = (ImageView) rootView.findViewById(R.id.anti_uninstall);

        openSettingsBtn = rootView.findViewById(R.id.open_settings_btn);
        openSettingsImg = (ImageView) rootView.findViewById(R.id.open_settings);

        delayBtnLayout = rootView.findViewById(R.id.delay_btn_layout);
        delaySettingsImg = (ImageView) rootView.findViewById(R.id.delay_settings);

        delaySeekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        mainDelayLayout = rootView.findViewById(R.id.main_delay_layout);

        LockChatActivity activity = (LockChatActivity) getActivity();
        // The tips dialog is skipped when the host activity is already finishing.
        if (firstOpen && !activity.isFinishing()) {
            Dialog dialog = AppFiles.createDialog(context, R.layout.dialog_program_tips);
            LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.surce_text_layout);
            // The dialog is stored as the row's tag so that DismissDialogListener can find and
            // dismiss it.
            linearLayout.setTag(dialog);
            linearLayout.setOnClickListener(new DismissDialogListener(this));

            TextView textView = (TextView) dialog.findViewById(R.id.tips_text_tip);
            textView.setText(Html.fromHtml(resources.getString(R.string.tips_use)));

            TextView textUrl = (TextView) dialog.findViewById(R.id.surce_text);
            // The same row also gets a touch listener, which is given the source text view.
            linearLayout.setOnTouchListener(new AppFiles.TipTouchListener(context, textUrl));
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

    private void bindListeners() {
        protectBtn.setOnClickListener(new ProtectToggleListener(this));

        antiUninstallBtn.setOnClickListener(new AdminToggleListener(this));

        openSettingsBtn.setOnClickListener(new AntiUninstallToggleListener(this));

        // This is called before the listener is attached, so the delay section's visibility
        // matches the loaded flag.
        updateDelayButton();
        delayBtnLayout.setOnClickListener(new DelayToggleListener(this));

        // The max is set before the saved step is restored. The change listener is attached only
        // afterwards, so restoring the position does not save or send anything.
        delaySeekBar.setMax(MAX_PROGRESS);
        delaySeekBar.setProgress(valueToProgress(delayIndex, MAX_PROGRESS));

        delaySeekBar.setOnSeekBarChangeListener(new DelaySeekBarListener(this));

        for (int i = 0; i < delayTextIds.length; i++) {
            TextView textView = (TextView) rootView.findViewById(delayTextIds[i]);
            // the listener reads its index from seekIndex when it is created
            seekIndex = i;

            textView.setOnClickListener(new DelayTextClickListener(this));
        }

        // This assumes the saved delayIndex is a valid index into config.delayTimes and
        // delayTextIds.
        delayValue = config.delayTimes[delayIndex];
        highlightSelected(delayIndex);
    }

    /**
     * Maps a step index to seek bar progress. The last step maps to max, step 0 maps to 0, and any
     * other step is multiplied by max/(steps-1). With max 40 and five labels the unit is 10, so
     * step 3 gives 30. The result is clamped to 0..max.
     */
    int valueToProgress(int value, int max) {

        int index;

        if (delayTextIds.length - 1 == value) {
            index = max;
        } else if (value == 0) {
            index = 0;
        } else {
            int one = max / (delayTextIds.length - 1);
            index = one * value;
        }

        if (index > max) {
            index = max;
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * Maps progress to a step using a bucket width of max/steps rather than the max/(steps-1) of
     * valueToProgress. With 40 and five labels the width is 8: 1–7 give 0, 8–15 give 1, 16–23 give
     * 2, 24–31 give 3, 32–39 give 4, and 40 is forced to the last step. Each snap point 10·k lands
     * in bucket k, so the round trip is stable. This needs max to be at least the label count.
     */
    int progressToIndex(int progress, int max) {

        int index;

        if (0 == progress) {
            index = 0;
        } else if (max == progress) {
            index = delayTextIds.length - 1;
        } else {
            int step = max / delayTextIds.length;
            index = progress / step;
        }

        if (index >= delayTextIds.length) {
            index = delayTextIds.length - 1;
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }


    /**
     * Resets every label to the normal colour and size, then styles the chosen one. The index must
     * lie in 0..4. Sizes are applied in pixels from getDimensionPixelSize, so they are not scaled
     * a second time.
     */
    void highlightSelected(int index) {

        for (int i = 0; i < delayTextIds.length; i++) {
            TextView label = (TextView) rootView.findViewById(delayTextIds[i]);
            label.setTextColor(this.resources.getColor(R.color.main_text_tishi));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.main_tishi_sp));
        }

        TextView selected = (TextView) rootView.findViewById(delayTextIds[index]);
        selected.setTextColor(this.resources.getColor(R.color.seek_bar_text_select));
        selected.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.seek_bar_text_select));
    }


    /**
     * Starts or stops the lock service, then repaints the protect switch. The repaint also turns
     * anti-uninstall off when protection is off.
     */
    final void refreshAll() {
        updateService();
        updateProtectButton();
    }

    /**
     * The argument is the current admin state. When it is true, admin is removed. When it is
     * false, the system screen for adding an admin is opened with an explanation. The switch shows
     * !active at once, before the user confirms, and onResume later repaints it from the real
     * state. Exceptions are only logged, and the switch is still updated.
     */
    void setAdminActive(boolean active) {
        try {
            if (active) {
                devicePolicyManager.removeActiveAdmin(adminComponent);
            } else {

                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                String explanation = resources.getString(R.string.update_lock_device_text);
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, explanation);
                // NO_HISTORY keeps the admin screen out of the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);

            }

        } catch (Exception e) {
            Logger.log(tag, "ex = " + e.getMessage());
        }

        updateAntiUninstallButton(!active);
    }

    private void updateService() {
        if (protectEnabled) {
            context.startService(new Intent(context, LockWechatService.class));
        } else {
            context.stopService(new Intent(context, LockWechatService.class));
        }
    }

    private void updateProtectButton() {
        if (protectEnabled) {
            protectImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_open));
            protectText.setText(R.string.text_protect_open);
        } else {
            protectImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_close));
            protectText.setText(R.string.text_protect_colss);
            // Anti-uninstall cannot stay on without protection, so it is switched off, saved and
            // repainted here. AntiUninstallToggleListener likewise refuses to turn it on while
            // protection is off.
            if (antiUninstallEnabled) {
                antiUninstallEnabled = false;
                prefs.putBoolean(config.antiUninstallKey(), antiUninstallEnabled);
                updateOpenSettingsButton();
            }
        }
    }

    private void updateAntiUninstallButton(boolean active) {
        if (active) {
            antiUninstallImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_open));
        } else {
            antiUninstallImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_close));
        }
    }

    final void updateOpenSettingsButton() {
        if (antiUninstallEnabled) {
            openSettingsImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_open));
        } else {
            openSettingsImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_close));
        }
    }

    final void updateDelayButton() {
        // The delay steps and seek bar are shown only while the delay is enabled; when hidden,
        // they take no space in the layout.
        if (delayEnabled) {
            delaySettingsImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_open));
            mainDelayLayout.setVisibility(View.VISIBLE);
        } else {
            delaySettingsImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_close));
            mainDelayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true, consuming the press and showing a hint, when more than 2000 ms have passed
     * since the last consumed press. Otherwise it returns false so that the caller can act. For
     * example, a press at 10000 ms returns true, and a press at 11500 ms returns false. Only
     * consumed presses update lastBackTime.
     */
    public boolean handleBackPress() {

        boolean handled = false;
        long now = System.currentTimeMillis();

        if (now - lastBackTime > 2000) {

            ToastUtil.show(context, R.string.back_up_pwd);

            lastBackTime = now;
            handled = true;
        }

        return handled;
    }


    @Override
    public void onResume() {
        super.onResume();

        f.a(tag);

        // This repaints from the fields each time the fragment comes back, which picks up changes
        // made while it was hidden.
        updateProtectButton();

        updateOpenSettingsButton();

        // The admin state is re-read here, so the switch corrects itself after the user returns
        // from the system admin screen.
        boolean adminActive = devicePolicyManager.isAdminActive(adminComponent);
        updateAntiUninstallButton(adminActive);
    }

    @Override
    public void onPause() {
        super.onPause();
        f.b(tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            // This undoes the bindService call made in loadSettings.
            context.unbindService(serviceConnection);
        }
    }

    /**
     * This is assigned when the fragment is constructed, so it already exists when loadSettings
     * binds with it.
     */
    private ServiceConnection serviceConnection = new LockServiceConnection(this);

}
