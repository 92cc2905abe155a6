package com.veltanor.mmlock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltanor.mmlock.LockChatActivity;
import com.veltanor.mmlock.PwdSuccessActivity;
import com.veltanor.mmlock.R;
import com.veltanor.mmlock.broad.AntiUninstallReceiver;
import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.utils.Preferences;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * LockFragment's controls, on LockChatActivity's first page, with LockWechatService's binder
 * registered for the page's bind. In the service's package, to see what its binder changed.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPageTest {
    private static final LockSettings KEYS = LockSettings.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Preferences prefs = Preferences.getInstance(app);
    private ServiceController<LockWechatService> controller;
    private LockWechatService service;

    @Before
    public void registerBinder() {
        // The service's watch thread reads the app in front: the home screen.
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "Home");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
        controller = Robolectric.buildService(LockWechatService.class).create();
        service = controller.get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LockWechatService.class), service.onBind(null));
    }

    @After
    public void stopService() {
        controller.destroy();
    }

    /** LockChatActivity as the success screen's settings entry opens it; that screen shows the saved pattern. */
    private ActivityController<LockChatActivity> open() {
        prefs.putString(KEYS.graphicPasswordKey(), "1235");
        PwdSuccessActivity success = Robolectric.buildActivity(PwdSuccessActivity.class).setup().get();
        success.findViewById(R.id.enter_setting_layout).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<LockChatActivity> chat = Robolectric.buildActivity(LockChatActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // Robolectric lists the page's bind among the started services.
        shadowOf(app).clearStartedServices();
        return chat;
    }

    private static int drawn(LockChatActivity chat, int id) {
        return shadowOf(chat.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void click(LockChatActivity chat, int id) {
        chat.findViewById(id).performClick();
    }

    private static String text(LockChatActivity chat, int id) {
        return ((TextView) chat.findViewById(id)).getText().toString();
    }

    @Test
    public void protectionSwitchStopsAndStartsTheServiceAndTakesAntiUninstallOff() {
        prefs.putBoolean(KEYS.antiUninstallKey(), true);
        LockChatActivity chat = open().get();
        assertEquals(R.drawable.btn_open, drawn(chat, R.id.open_settings));
        click(chat, R.id.protect_btn);
        assertFalse(prefs.getBoolean(KEYS.protectKey(), true));
        assertEquals(LockWechatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.btn_close, drawn(chat, R.id.protect));
        assertEquals(app.getString(R.string.text_protect_colss), text(chat, R.id.protect_text));
        assertFalse(prefs.getBoolean(KEYS.antiUninstallKey(), true));
        assertEquals(R.drawable.btn_close, drawn(chat, R.id.open_settings));
        click(chat, R.id.protect_btn);
        assertTrue(prefs.getBoolean(KEYS.protectKey(), false));
        assertEquals(LockWechatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.btn_open, drawn(chat, R.id.protect));
        assertEquals(app.getString(R.string.text_protect_open), text(chat, R.id.protect_text));
    }

    @Test
    public void adminSwitchAsksForConsentOrRemovesAdminAndRedrawsOnResume() {
        ActivityController<LockChatActivity> controller = open();
        LockChatActivity chat = controller.get();
        ComponentName admin = new ComponentName(app, AntiUninstallReceiver.class);
        click(chat, R.id.anti_uninstall_btn);
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, consent.getAction());
        assertEquals(admin, consent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(app.getString(R.string.update_lock_device_text), consent.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
        assertEquals(R.drawable.btn_open, drawn(chat, R.id.anti_uninstall));
        controller.pause().resume();
        assertEquals(R.drawable.btn_close, drawn(chat, R.id.anti_uninstall));
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        controller.pause().resume();
        assertEquals(R.drawable.btn_open, drawn(chat, R.id.anti_uninstall));
        click(chat, R.id.anti_uninstall_btn);
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(R.drawable.btn_close, drawn(chat, R.id.anti_uninstall));
    }

    @Test
    public void antiUninstallSwitchSavesAndStartsTheService() {
        LockChatActivity chat = open().get();
        click(chat, R.id.open_settings_btn);
        assertTrue(prefs.getBoolean(KEYS.antiUninstallKey(), false));
        assertEquals(R.drawable.btn_open, drawn(chat, R.id.open_settings));
        assertEquals(LockWechatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void antiUninstallRefusedWithProtectionOff() {
        prefs.putBoolean(KEYS.protectKey(), false);
        LockChatActivity chat = open().get();
        click(chat, R.id.open_settings_btn);
        assertEquals(app.getString(R.string.open_protect_app), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean(KEYS.antiUninstallKey(), false));
        assertEquals(R.drawable.btn_close, drawn(chat, R.id.open_settings));
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    /** The delay alarm the service holds, or 0 without one. */
    private long alarmIn() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarms).getScheduledAlarms().isEmpty() ? 0
                : shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime();
    }

    @Test
    public void delaySwitchAndLabelsDriveTheServiceAlarm() {
        LockChatActivity chat = open().get();
        click(chat, R.id.delay_btn_layout);
        assertTrue(prefs.getBoolean(KEYS.delayKey(), false));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.main_delay_layout).getVisibility());
        assertTrue(service.delayEnabled);
        // The guarded app was left after unlocking: the service sets the alarm with the delay it was given.
        service.createAlarm("com.immomo.momo");
        assertEquals(5000, alarmIn());
        click(chat, R.id.text_30s);
        assertEquals(20, ((SeekBar) chat.findViewById(R.id.seekbar)).getProgress());
        assertEquals(2, prefs.getInt(KEYS.delayIndexKey(), 0));
        assertEquals(30000, alarmIn());
        click(chat, R.id.delay_btn_layout);
        assertFalse(prefs.getBoolean(KEYS.delayKey(), true));
        assertEquals(View.GONE, chat.findViewById(R.id.main_delay_layout).getVisibility());
        assertFalse(service.delayEnabled);
        assertEquals(0, alarmIn());
    }

    @Test
    public void sliderSnapsToAStep() {
        LockChatActivity chat = open().get();
        SeekBar slider = chat.findViewById(R.id.seekbar);
        slider.setProgress(27);
        assertEquals(30, slider.getProgress());
        assertEquals(3, prefs.getInt(KEYS.delayIndexKey(), 0));
        int selected = app.getResources().getColor(R.color.seek_bar_text_select);
        assertEquals(selected, ((TextView) chat.findViewById(R.id.text_1min)).getCurrentTextColor());
        assertFalse(selected == ((TextView) chat.findViewById(R.id.text_5s)).getCurrentTextColor());
    }

    @Test
    public void tipsShowOnlyOnTheFirstOpen() {
        open();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        String html = Html.fromHtml(app.getString(R.string.tips_use)).toString();
        assertEquals(html, ((TextView) tips.findViewById(R.id.tips_text_tip)).getText().toString());
        tips.findViewById(R.id.surce_text_layout).performClick();
        assertFalse(tips.isShowing());
        open();
        assertEquals(tips, ShadowDialog.getLatestDialog());
    }
}
