/*
 * Covers the unlock screen in two situations: opened by MainActivity from the launcher, and opened
 * by LockWechatService's watch thread when a guarded app comes to the front. The service path
 * fakes the front app through the shadow ActivityManager's task list, starts the service,
 * registers its binder for UnLockPwdActivity's bind, and polls for the intent the real background
 * thread records. That thread shares the recorded-start queue with the test, so the After method
 * stops it before the next test. The tests cover pattern and digit unlock, retries, the protection
 * question, time and decoy passwords, and Back.
 */
package com.veltanor.mmlock;

import static com.veltanor.mmlock.TestSupport.KEYS;
import static com.veltanor.mmlock.TestSupport.idle;
import static com.veltanor.mmlock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanor.mmlock.service.LockWechatService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    /**
     * Package and welcome activity of the guarded app that overApp puts in front.
     */
    private static final String GUARDED = "com.immomo.momo";
    private static final String WELCOME = "com.immomo.momo.android.activity.WelcomeActivity";
    private static final String LOCK = UnLockPwdActivity.class.getName();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by overApp; null means there is no service to stop.
     */
    private ServiceController<LockWechatService> service;

    /** Stops the lock service and waits for its watch thread to end, so it starts nothing later. */
    @After
    public void stopService() throws InterruptedException {
        if (service == null) {
            return;
        }
        // After destroy, any thread whose stack has a WatchTask frame is joined for up to 2 s. One
        // matching frame is enough, hence the break.
        service.destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().endsWith(".WatchTask")) {
                    thread.join(2000);
                    break;
                }
            }
        }
    }

    /** Saves a password as the setup screens do. */
    private static void password(int type, String key, String value) {
        prefs().putInt(KEYS.lockTypeKey(), type);
        prefs().putString(key, value);
        prefs().putBoolean(KEYS.passwordSetKey(), true);
    }

    private static void digits() {
        // The digit code that the unlock tests type to succeed.
        password(KEYS.digitalLockType, KEYS.digitalPasswordKey(), "1357");
    }

    /** Saves a protection question as ProtectionPasswordActivity does. */
    private static void protection() {
        prefs().putString(KEYS.protectQuestionKey(), "Pet?");
        prefs().putString(KEYS.protectAnswerKey(), "Rex");
    }

    /** The unlock screen as MainActivity opens it from the launcher, optionally on Wi-Fi. */
    private static UnLockPwdActivity standalone(boolean wifi) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(MainActivity.class, launcher).setup();
        Intent next = TestSupport.nextStarted();
        assertEquals(LOCK, next.getComponent().getClassName());
        ActivityController<UnLockPwdActivity> lock = Robolectric.buildActivity(UnLockPwdActivity.class, next);
        // Wi-Fi is set on the controller's activity before setup, so it is already in place when
        // the screen is created and started.
        if (wifi) {
            shadowOf((ConnectivityManager) lock.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
        return lock.setup().get();
    }

    private static UnLockPwdActivity standalone() {
        return standalone(false);
    }

    private void top(String pkg, String cls) {
        // The given component becomes the top activity of the only running task, which is what the
        // shadow ActivityManager reports.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * The unlock screen as the lock service's watch thread opens it when the app comes to the front,
     * with the service's binder registered for the screen's bind.
     */
    private UnLockPwdActivity overApp(String pkg, String cls) throws InterruptedException {
        // The service starts while the app's own screen is on top, and the binder is registered
        // before the guarded component is put in front.
        top(app.getPackageName(), MainActivity.class.getName());
        // Passes no flags and start id 1.
        service = Robolectric.buildService(LockWechatService.class).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockWechatService.class),
                service.get().onBind(new Intent(app, LockWechatService.class)));
        top(pkg, cls);
        Intent lock = null;
        // Polls every 20 ms for up to 250 tries, about five seconds, because the intent is
        // recorded from the service's own thread.
        for (int i = 0; i < 250 && lock == null; i++) {
            Thread.sleep(20);
            lock = TestSupport.nextStarted();
        }
        // If nothing was recorded, lock is still null, getComponent throws, and the test fails.
        assertEquals(LOCK, lock.getComponent().getClassName());
        UnLockPwdActivity activity = Robolectric.buildActivity(UnLockPwdActivity.class, lock).setup().get();
        idle(0);
        return activity;
    }

    /** The screens started so far, after letting the watch thread run for waitMs. */
    private static List<Intent> started(long waitMs) throws InterruptedException {
        // The loop drains the whole recorded queue, so a later call sees only starts made after
        // this one.
        Thread.sleep(waitMs);
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = TestSupport.nextStarted()) != null; ) {
            started.add(next);
        }
        return started;
    }

    private static Intent started(String cls) throws InterruptedException {
        // The full drain also discards other starts recorded with the match.
        for (Intent intent : started(0)) {
            if (intent.getComponent().getClassName().equals(cls)) {
                return intent;
            }
        }
        return null;
    }

    private static View pad(UnLockPwdActivity activity) {
        return activity.findViewById(R.id.secret_layout);
    }

    private long vibrated() {
        // Duration of the last vibrate call, as the shadow vibrator records it.
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private static int drawableOf(UnLockPwdActivity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog forgotPassword(UnLockPwdActivity lock, String answer) {
        lock.findViewById(R.id.forget_pwd_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must show the stored question before the answer is entered and confirmed.
        assertEquals("Pet?", text(dialog, R.id.pwdprotect_ques));
        ((EditText) dialog.findViewById(R.id.pwd_edit_text)).setText(answer);
        dialog.findViewById(R.id.surce_text_layout).performClick();
        return dialog;
    }

    @Test
    public void savedPatternOpensSettingsStandalone() {
        password(KEYS.graphicLockType, KEYS.graphicPasswordKey(), "12369");
        UnLockPwdActivity lock = standalone();
        // With no protection question stored, the forgotten-password entry is invisible.
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.forget_pwd_layout).getVisibility());
        TestSupport.drawPattern(lock, lock.findViewById(R.id.graphic_img), "12369");
        // A correct pattern on the standalone screen opens LockChatActivity and finishes the lock.
        assertEquals(".LockChatActivity", TestSupport.nextStartedName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void savedCodeOverGuardedAppMarksItsEntry() throws InterruptedException {
        digits();
        UnLockPwdActivity lock = overApp(GUARDED, WELCOME);
        TestSupport.type(pad(lock), "1357");
        assertTrue(lock.isFinishing());
        // The first drain discards starts recorded while the unlock finishes, so only the next 600
        // ms are judged.
        started(600);
        // Marked in the service, the guarded app in front no longer brings the lock back.
        assertEquals(Collections.emptyList(), started(600));
    }

    @Test
    public void deviceAdminSettingsAreRelaunchedOnUnlock() throws InterruptedException {
        // With anti-uninstall on, the device admin settings screen is locked. Unlocking starts it
        // again, and the lock does not come back in the following 600 ms.
        String admin = "com.android.settings.Settings$DeviceAdminSettingsActivity";
        prefs().putBoolean(KEYS.antiUninstallKey(), true);
        digits();
        UnLockPwdActivity lock = overApp("com.android.settings", admin);
        TestSupport.type(pad(lock), "1357");
        assertTrue(lock.isFinishing());
        assertNotNull(started(admin));
        assertEquals(Collections.emptyList(), started(600));
    }

    @Test
    public void hiddenTrackAndVibrationChangeDrawing() {
        password(KEYS.graphicLockType, KEYS.graphicPasswordKey(), "12369");
        prefs().putBoolean(KEYS.graphicDisplayKey(), false);
        prefs().putBoolean(KEYS.vibrationKey(), true);
        UnLockPwdActivity lock = standalone();
        View circle = lock.findViewById(R.id.circle_0);
        int[] at = new int[2];
        circle.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // Track display is off and vibration is on, so a touch on the first circle keeps it drawn
        // as the plain small gray circle and vibrates for 100 ms.
        lock.findViewById(R.id.graphic_img).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                at[0] + circle.getWidth() / 2f, at[1] + circle.getHeight() / 2f, 0));
        assertEquals(R.drawable.graphic_small_gray_circle, drawableOf(lock, R.id.circle_0));
        assertEquals(100, vibrated());
    }

    @Test
    public void hiddenTrackStaysHiddenWhenAMissIsShown() {
        password(KEYS.graphicLockType, KEYS.graphicPasswordKey(), "12369");
        prefs().putBoolean(KEYS.graphicDisplayKey(), false);
        UnLockPwdActivity lock = standalone();
        TestSupport.drawPattern(lock, lock.findViewById(R.id.graphic_img), "14789");
        // The track paint stays fully transparent even after a wrong pattern is shown.
        assertEquals(0, Color.alpha(lock.graphicLock.paint.getColor()));
    }

    @Test
    public void wrongPatternTurnsRedThenResets() {
        password(KEYS.graphicLockType, KEYS.graphicPasswordKey(), "12369");
        UnLockPwdActivity lock = standalone();
        TestSupport.drawPattern(lock, lock.findViewById(R.id.graphic_img), "14789");
        // A wrong pattern draws the circles red, and after 500 ms they return to gray. Nothing is
        // started and the screen stays open.
        assertEquals(R.drawable.graphic_red_circle_small_gray_layerlist, drawableOf(lock, R.id.circle_0));
        idle(500);
        assertEquals(R.drawable.graphic_small_gray_circle, drawableOf(lock, R.id.circle_0));
        assertNull(TestSupport.nextStarted());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void fifthWrongCodeOpensProtectionDialog() {
        digits();
        protection();
        UnLockPwdActivity lock = standalone();
        // The first wrong code is tapped so the shake can be seen before the clear. Three more
        // typed codes make four wrong ones with no dialog, and the fifth opens it with the stored
        // question.
        TestSupport.tap(pad(lock), "0000");
        assertNotNull(lock.findViewById(R.id.digital_num_layout).getAnimation());
        idle(600);
        for (int i = 0; i < 3; i++) {
            TestSupport.type(pad(lock), "0000");
        }
        assertNull(ShadowDialog.getLatestDialog());
        TestSupport.type(pad(lock), "0000");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pet?", text(dialog, R.id.pwdprotect_ques));
    }

    @Test
    public void timeLockCodeIsTheCurrentTime() {
        digits();
        protection();
        prefs().putBoolean(KEYS.lockTimeKey(), true);
        UnLockPwdActivity lock = standalone();
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.forget_pwd_layout).getVisibility());
        String now;
        do { // again if the minute turned while typing
            // With time lock on, the code is the current hour and minute as HHmm; for example,
            // 09:41 gives 0941. The loop types again only if the unlock failed and the minute has
            // changed since formatting. Otherwise it exits, and a failed unlock fails the next
            // assertion.
            now = new SimpleDateFormat("HHmm").format(new Date());
            TestSupport.type(pad(lock), now);
        } while (!lock.isFinishing() && !now.equals(new SimpleDateFormat("HHmm").format(new Date())));
        assertEquals(".LockChatActivity", TestSupport.nextStartedName());
    }

    @Test
    public void decoyPasswordOpensCrashDialog() throws InterruptedException {
        digits();
        // The backup password, typed with lock mode 2, starts CollapseActivity and finishes the
        // lock.
        prefs().putString(KEYS.backupPwdKey(), "2468");
        prefs().putInt(KEYS.lockModeKey(), 2);
        UnLockPwdActivity lock = overApp(GUARDED, WELCOME);
        TestSupport.type(pad(lock), "2468");
        assertNotNull(started(CollapseActivity.class.getName()));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void rightAnswerOpensPasswordChange() throws InterruptedException {
        digits();
        protection();
        UnLockPwdActivity lock = overApp(GUARDED, WELCOME);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.forget_pwd_layout).getVisibility());
        forgotPassword(lock, "Rex");
        // The change intent carries the guarded package and class and names UnLockPwdActivity as
        // its caller. Its repeat_input is false, read against a default of true, so it is the
        // first pass.
        Intent change = started(ChangePSWActivity.class.getName());
        assertEquals(GUARDED, change.getStringExtra("PackageName"));
        assertEquals(WELCOME, change.getStringExtra("ClassName"));
        assertEquals("UnLockPwdActivity", change.getStringExtra("ChangePSWActivity"));
        assertFalse(change.getBooleanExtra("repeat_input", true));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongAnswerShakesAndCancelCloses() {
        digits();
        protection();
        UnLockPwdActivity lock = standalone();
        // The answer is compared case-sensitively: rex against Rex fails with a message, a shake
        // and a 500 ms vibration, and nothing starts.
        Dialog dialog = forgotPassword(lock, "rex");
        assertEquals(lock.getString(R.string.pwd_protect_wrong), text(dialog, R.id.check_psw_protection));
        assertNotNull(dialog.findViewById(R.id.check_psw_protection).getAnimation());
        assertEquals(500, vibrated());
        assertNull(TestSupport.nextStarted());
        dialog.findViewById(R.id.cancle_text_layout).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateCheckWithoutServerLeavesUnlockWorking() throws InterruptedException {
        digits();
        // On Wi-Fi the check runs, and nothing answers at the update URL.
        UnLockPwdActivity lock = standalone(true);
        // Gives the check's thread 300 ms, then runs its posts. No dialog may appear, and the
        // unlock must still reach LockChatActivity.
        Thread.sleep(300);
        idle(0);
        assertNull(ShadowDialog.getLatestDialog());
        TestSupport.type(pad(lock), "1357");
        assertEquals(".LockChatActivity", TestSupport.nextStartedName());
    }

    @Test
    public void backGoesHome() {
        digits();
        UnLockPwdActivity lock = standalone();
        // Back starts the home screen and finishes the lock.
        TestSupport.back(lock);
        assertTrue(TestSupport.nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(lock.isFinishing());
    }
}
