/*
 * Runs the real LockWechatService against a faked task list: the test sets the top activity on one
 * RunningTaskInfo, and the service's own watch thread reads it and starts lock screens, which the
 * test polls for with short real sleeps. Settings are written to preferences before start, or
 * before a further startCommand that makes the service apply them. Alarms are read from the shadow
 * AlarmManager and broadcasts go to the app's receivers. The After hook destroys the service and
 * waits for the watch thread to exit.
 */
package com.veltanor.mmlock;

import static com.veltanor.mmlock.TestSupport.KEYS;
import static com.veltanor.mmlock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.SeekBar;

import com.veltanor.mmlock.broad.AntiUninstallReceiver;
import com.veltanor.mmlock.broad.DisplayIconReceiver;
import com.veltanor.mmlock.service.ILockService;
import com.veltanor.mmlock.service.LockWechatService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Collections;

/** The lock service's watch thread, its receivers, the Home key and the launcher icon. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    /**
     * The guarded package; the tests lock it without adding it anywhere, so the service guards it
     * from the start.
     */
    private static final String MOMO = "com.immomo.momo";
    private static final String MOMO_MAIN = MOMO + ".maintab.MainActivity";
    /**
     * A launcher activity the tests bring to the front as the place the user leaves to.
     */
    private static final String LAUNCHER = "com.android.launcher3";
    private static final String LAUNCHER_MAIN = LAUNCHER + ".Launcher";
    private static final String SETTINGS = "com.android.settings";
    /**
     * Lock screens are recognised by this class name.
     */
    private static final String UNLOCK = UnLockPwdActivity.class.getName();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created once and handed to the shadow in start; front only reassigns its topActivity.
     */
    private final ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
    private ServiceController<LockWechatService> controller;
    /**
     * The service's interface, used to call markEntry as an unlocked lock screen would.
     */
    private ILockService binder;

    /**
     * Starts the service as the app's screens do, with one of them in front, which the watch
     * thread skips (so it is not scanning while the service changes its list of guarded apps).
     */
    private void start() {
        frontOwnPage();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // create followed by one startCommand, as the app's screens start it; tests that change
        // settings send a further startCommand.
        controller = Robolectric.buildService(LockWechatService.class).create().startCommand(0, 1);
        binder = ILockService.Stub.asInterface(controller.get().onBind(new Intent()));
    }

    /** Brings an app to the front (the watch thread reads this task). */
    private void front(String pkg, String cls) {
        task.topActivity = new ComponentName(pkg, cls);
    }

    private void frontOwnPage() {
        front(app.getPackageName(), LockChatActivity.class.getName());
    }

    @After
    public void stop() throws InterruptedException {
        if (controller != null) {
            controller.destroy();
            // Destroying the service must also end its watch thread; a thread still alive after
            // the wait fails the test here.
            assertTrue(watchEnded());
        }
    }

    /** Waits for the watch thread to end; tells whether it did. */
    private static boolean watchEnded() throws InterruptedException {
        boolean ended = true;
        // The watch thread is found by a stack frame whose class ends with .service.WatchTask;
        // each such thread gets up to 3 s to end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().endsWith(".service.WatchTask")) {
                    thread.join(3000);
                    // One thread still alive makes the result false; when no matching thread is
                    // found the result stays true.
                    ended &= !thread.isAlive();
                    break;
                }
            }
        }
        return ended;
    }

    /** The next screen started, waiting up to 3 s for the watch thread to start one. */
    private static Intent awaitStarted() throws InterruptedException {
        Intent started = null;
        // 150 polls of 20 ms give the 3 s; the loop stops at the first started screen and leaves
        // any later ones queued.
        for (int i = 0; i < 150 && (started = TestSupport.nextStarted()) == null; i++) {
            Thread.sleep(20);
        }
        return started;
    }

    private static String awaitStartedName() throws InterruptedException {
        Intent started = awaitStarted();
        return started == null ? null : started.getComponent().getClassName();
    }

    /** Lets the watch thread scan a few times, then drops the screens it started meanwhile. */
    private static void scans() throws InterruptedException {
        // Draining after the wait keeps lock screens started during it from being mistaken for
        // ones started later.
        Thread.sleep(600);
        while (TestSupport.nextStarted() != null) {
            // dropped
        }
    }

    private static void assertNoLock() throws InterruptedException {
        // After draining, a further 600 ms with nothing started shows the service has stopped
        // locking the app now in front.
        scans();
        Thread.sleep(600);
        assertNull(TestSupport.nextStarted());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Waits up to 3 s for the delay alarm to be set (or cancelled); returns it. */
    private ScheduledAlarm awaitAlarm(boolean set) throws InterruptedException {
        // Polls until an alarm's presence matches set, up to 150 × 20 ms, then asserts it, so a
        // timeout fails on a clear mismatch instead of a null alarm.
        for (int i = 0; i < 150 && (alarms().peekNextScheduledAlarm() != null) != set; i++) {
            Thread.sleep(20);
        }
        assertEquals(set, alarms().peekNextScheduledAlarm() != null);
        return alarms().peekNextScheduledAlarm();
    }

    /** The guarded app, unlocked and marked: leaves the lock alone while it stays in front. */
    private void unlockGuardedApp() throws Exception {
        // Waiting for the lock screen first shows the service has seen the app in front before
        // markEntry is sent.
        front(MOMO, MOMO_MAIN);
        assertEquals(UNLOCK, awaitStartedName());
        binder.markEntry(MOMO);
    }

    @Test
    public void guardedAppIsLockedUntilMarkedAndAgainAfterLeaving() throws Exception {
        start();
        front(MOMO, MOMO_MAIN);
        Intent lock = awaitStarted();
        assertEquals(UNLOCK, lock.getComponent().getClassName());
        assertEquals(MOMO, lock.getStringExtra("PackageName"));
        assertEquals(MOMO_MAIN, lock.getStringExtra("ClassName"));
        binder.markEntry(MOMO);
        // Once marked, the app stays open while in front.
        assertNoLock();
        front(LAUNCHER, LAUNCHER_MAIN);
        // Leaving to the launcher and letting the service scan clears the mark, so returning locks
        // the app again.
        scans();
        front(MOMO, MOMO_MAIN);
        assertEquals(UNLOCK, awaitStartedName());
    }

    @Test
    public void camouflageModesOpenTheirDisguise() throws Exception {
        // Mode 1 locks with the crash dialog instead of the password screen.
        prefs().putInt(KEYS.lockModeKey(), 1);
        start();
        front(MOMO, MOMO_MAIN);
        assertEquals(CollapseActivity.class.getName(), awaitStartedName());
        prefs().putInt(KEYS.lockModeKey(), 3);
        // After switching to mode 3 and sending a further start command, the app is still in front
        // and unmarked, so the next lock uses the fingerprint pad.
        controller.startCommand(0, 2);
        scans();
        assertEquals(FigPrintActivity.class.getName(), awaitStartedName());
    }

    @Test
    public void delayedReturnOpensBeforeTheAlarmAndLocksAfterIt() throws Exception {
        prefs().putBoolean(KEYS.delayKey(), true);
        // With delay on and index 1, leaving the unlocked app sets an alarm 15000 ms ahead; exact
        // equality holds because the Robolectric clock does not advance during the real sleeps.
        prefs().putInt(KEYS.delayIndexKey(), 1);
        start();
        unlockGuardedApp();
        front(LAUNCHER, LAUNCHER_MAIN);
        assertEquals(SystemClock.elapsedRealtime() + 15000, awaitAlarm(true).triggerAtTime);
        front(MOMO, MOMO_MAIN);
        // Returning before the alarm fires cancels it and opens the app without a lock.
        awaitAlarm(false);
        assertNoLock();
        front(LAUNCHER, LAUNCHER_MAIN);
        // Firing the alarm ends the grace period, so the next return locks.
        alarms().fireAlarm(awaitAlarm(true));
        TestSupport.idle(10);
        front(MOMO, MOMO_MAIN);
        assertEquals(UNLOCK, awaitStartedName());
    }

    @Test
    public void delaySwitchAndSliderReachTheServiceAtOnce() throws Exception {
        start();
        // The page binds to the service; registering this binder makes that bind reach the started
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LockWechatService.class), binder.asBinder());
        Activity page = Robolectric.buildActivity(LockChatActivity.class).setup().get();
        TestSupport.idle(10);
        // Switching delay on from the page with the slider untouched gives an alarm 5000 ms ahead.
        page.findViewById(R.id.delay_btn_layout).performClick();
        unlockGuardedApp();
        front(LAUNCHER, LAUNCHER_MAIN);
        assertEquals(SystemClock.elapsedRealtime() + 5000, awaitAlarm(true).triggerAtTime);
        ((SeekBar) page.findViewById(R.id.seekbar)).setProgress(10);
        assertEquals(SystemClock.elapsedRealtime() + 15000, alarms().peekNextScheduledAlarm().triggerAtTime);
        // Switching delay off cancels the alarm, and the guarded app locks on return.
        page.findViewById(R.id.delay_btn_layout).performClick();
        assertNull(alarms().peekNextScheduledAlarm());
        front(MOMO, MOMO_MAIN);
        assertEquals(UNLOCK, awaitStartedName());
    }

    @Test
    public void antiUninstallGuardsSystemSettingsButNotItsAdminScreen() throws Exception {
        prefs().putBoolean(KEYS.antiUninstallKey(), true);
        start();
        // Within system settings only the device-admin screen is left open; the main settings
        // screen gets a lock for the settings package.
        front(SETTINGS, SETTINGS + ".DeviceAdminAdd");
        assertNoLock();
        front(SETTINGS, SETTINGS + ".Settings");
        assertEquals(SETTINGS, awaitStarted().getStringExtra("PackageName"));
        // The app's own page is brought in front first so the settings lock stops repeating before
        // the switch is turned off.
        frontOwnPage();
        scans();
        prefs().putBoolean(KEYS.antiUninstallKey(), false);
        // With anti-uninstall off and a further start command, settings open without a lock.
        controller.startCommand(0, 2);
        front(SETTINGS, SETTINGS + ".Settings");
        assertNoLock();
    }

    @Test
    public void screenOffStopsAndResetsAndScreenOnGuardsAgain() throws Exception {
        prefs().putBoolean(KEYS.delayKey(), true);
        start();
        unlockGuardedApp();
        front(LAUNCHER, LAUNCHER_MAIN);
        awaitAlarm(true);
        // Screen off cancels the delay alarm and ends the watch thread.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idle(10);
        assertNull(alarms().peekNextScheduledAlarm());
        assertTrue(watchEnded());
        front(MOMO, MOMO_MAIN);
        // Screen on starts watching again, and the app that was unlocked before is locked, so the
        // mark did not survive.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestSupport.idle(10);
        assertEquals(UNLOCK, awaitStartedName());
    }

    @Test
    public void homeKeyClosesLockScreensAndPages() {
        // The system sends this action with reason homekey when Home is pressed.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        Activity lock = Robolectric.buildActivity(UnLockPwdActivity.class,
                new Intent().putExtra("PackageName", MOMO)).setup().get();
        app.sendBroadcast(home);
        TestSupport.idle(10);
        assertTrue(lock.isFinishing());
        Activity page = Robolectric.buildActivity(GraphicActivity.class).setup().get();
        // Earlier starts are cleared so the check below sees only the service started by this
        // broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(home);
        TestSupport.idle(10);
        // A settings page is finished by Home as well, and that path also starts the service.
        assertTrue(page.isFinishing());
        assertEquals(LockWechatService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void startReceiversStartTheServiceOnceAPasswordIsSet() throws Exception {
        prefs().putBoolean(KEYS.passwordSetKey(), true);
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED,
                AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED}) {
            app.sendBroadcast(new Intent(action));
            TestSupport.idle(10);
            Intent started = null;
            // Each action is polled separately for up to 3 s, so every one of the three must start
            // the service on its own.
            for (int i = 0; i < 150 && (started = shadowOf(app).getNextStartedService()) == null; i++) {
                Thread.sleep(20);
            }
            // The action is the failure message, naming which broadcast did not start the service.
            assertEquals(action, LockWechatService.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void bootWithProtectionOffStartsNothing() {
        prefs().putBoolean(KEYS.passwordSetKey(), true);
        // With protection off, boot starts nothing even though a password is set.
        prefs().putBoolean(KEYS.protectKey(), false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle(10);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void adminSwitchAsksForTheAntiUninstallAdmin() throws Exception {
        Activity page = Robolectric.buildActivity(LockChatActivity.class).setup().get();
        // The switch asks to add AntiUninstallReceiver as device admin.
        page.findViewById(R.id.anti_uninstall_btn).performClick();
        Intent ask = TestSupport.nextStarted();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        ComponentName asked = ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(AntiUninstallReceiver.class.getName(), asked.getClassName());
        ResolveInfo admin = new ResolveInfo();
        // The receiver's meta-data is read back to check that its admin policies include
        // force-lock.
        admin.activityInfo = app.getPackageManager().getReceiverInfo(asked, PackageManager.GET_META_DATA);
        assertTrue(new DeviceAdminInfo(app, admin).usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));
    }

    /** A dialled secret code; addressed to the receiver, as Robolectric drops manifest data filters. */
    private Intent secretCode(String code) {
        return new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://" + code))
                .setClassName(app, DisplayIconReceiver.class.getName());
    }

    @Test
    public void iconHiddenBySetIconIsShownBySecretCode() {
        PackageManager pm = app.getPackageManager();
        ComponentName main = new ComponentName(app, MainActivity.class);
        // The button toggles MainActivity's launcher entry: the first click disables it, the
        // second enables it, the third disables it again before any code is dialled.
        Activity setIcon = Robolectric.buildActivity(SetIconActivity.class).setup().get();
        setIcon.findViewById(R.id.button).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(main));
        setIcon.findViewById(R.id.button).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main));
        setIcon.findViewById(R.id.button).performClick();
        // A code other than the expected one changes nothing and starts nothing.
        app.sendBroadcast(secretCode("1234"));
        TestSupport.idle(10);
        assertNull(TestSupport.nextStarted());
        // The expected code enables the entry again and opens MainActivity.
        app.sendBroadcast(secretCode("1082"));
        TestSupport.idle(10);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main));
        assertEquals(".MainActivity", TestSupport.nextStartedName());
    }
}
