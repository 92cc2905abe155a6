/*
 * Drives the camouflage screens under Robolectric: the menu page that picks a lock mode, the fake
 * crash dialog dismissed by a right swipe, the decoy password entered twice, and the four-button
 * fingerprint pad entered twice. Each test first writes preferences through TestSupport, then
 * builds the activity, and drives its views with clicks, synthetic touch events or typed input.
 * Each test then checks the stored lock mode, the service start recorded by the shadow application
 * and the next screen started. Tests that unlock call lockService to build and bind a real
 * LockWechatService, then read its entry state back by reflection; the After hook destroys that
 * service.
 */
package com.veltanor.mmlock;

import static com.veltanor.mmlock.TestSupport.KEYS;
import static com.veltanor.mmlock.TestSupport.idle;
import static com.veltanor.mmlock.TestSupport.nextStarted;
import static com.veltanor.mmlock.TestSupport.nextStartedName;
import static com.veltanor.mmlock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.mmlock.service.LockWechatService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/** [camouflage] The camouflage page, the fake crash dialog, the decoy password and the fingerprint pad. */
@RunWith(RobolectricTestRunner.class)
public class CamouflageTest {
    /**
     * The package put in the "PackageName" extra of every guarded intent and the one entered looks
     * for among the service's entries.
     */
    private static final String MOMO = "com.immomo.momo";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by lockService; tests that never build the service leave it null, which the After
     * hook checks.
     */
    private ServiceController<LockWechatService> service;

    @After
    public void stopService() {
        // Destroyed after each test so a service built by one test is not still running in the
        // next.
        if (service != null) service.destroy();
    }

    /** The lock service, bound by the lock screens; its watch thread sees this app in front. */
    private LockWechatService lockService() {
        // One task whose top activity is this app's own chat page; setTasks replaces the shadow's
        // task list with just this one.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, LockChatActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        // Only create() is called here, with no startCommand.
        service = Robolectric.buildService(LockWechatService.class).create();
        // Registers this instance's binder under the service's component, so when a lock screen
        // binds to LockWechatService it reaches this same object, the one whose entries entered
        // later reads.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LockWechatService.class), service.get().onBind(null));
        return service.get();
    }

    /** True when the service holds the guarded app as entered (markEntry: AppEntry.STATE_PENDING). */
    private static boolean entered(LockWechatService s) throws Exception {
        // The private field names entries, packageName and state must match the service's own
        // fields, or getDeclaredField throws and the test errors rather than fails.
        Field entries = LockWechatService.class.getDeclaredField("entries");
        entries.setAccessible(true);
        for (Object entry : (List<?>) entries.get(s)) {
            Field name = entry.getClass().getDeclaredField("packageName");
            Field state = entry.getClass().getDeclaredField("state");
            name.setAccessible(true);
            state.setAccessible(true);
            // Only the first entry for the package decides, and its state must equal the constant
            // exactly; having that bit set among others is not enough.
            if (MOMO.equals(name.get(entry))) return state.getInt(entry) == 0x0200;
        }
        // No entry for the package at all counts as not entered.
        return false;
    }

    /**
     * The intent a lock screen gets for the guarded app: its package and the class within it that
     * was in front.
     */
    private static Intent guarded(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("PackageName", MOMO)
                .putExtra("ClassName", MOMO + ".android.activity.WelcomeActivity");
    }

    /**
     * One event at the given x with y fixed at 10 and no meta state; down time and event time are
     * both the current uptime.
     */
    private static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
    }

    /**
     * A down at the left edge and an up at the view's full width with no move events between; a
     * view laid out with zero width would get a swipe of length zero.
     */
    private static void swipeRight(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 0);
        touch(v, MotionEvent.ACTION_UP, v.getWidth());
    }

    /**
     * The intent must target LockChatActivity and carry, under the "LockChatActivity" extra, the
     * short name of the screen that sent it; building the page from that intent must then show the
     * camouflage choices.
     */
    private static void assertCamouflagePage(Intent intent, String from) {
        assertEquals(LockChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(from, intent.getStringExtra("LockChatActivity"));
        Activity chat = Robolectric.buildActivity(LockChatActivity.class, intent).setup().get();
        assertNotNull(chat.findViewById(R.id.cf_none));
    }

    /**
     * Each call takes one entry off the shadow's queue of started services; null when none is
     * queued.
     */
    private String startedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void camouflagePageFromMenu() {
        // With mode 1 stored, the crash-dialog choice shows its check mark and its no-password
        // switch, while the fingerprint pad's switch stays hidden.
        prefs().putInt(KEYS.lockModeKey(), 1);
        Activity chat = Robolectric.buildActivity(LockChatActivity.class).setup().get();
        chat.findViewById(R.id.layout_menu_collapse).performClick();
        idle(0);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cf_collapse_choice).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cp_no_pwd_lock).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.cp_no_pwd_lock_f).getVisibility());
        chat.findViewById(R.id.cp_no_pwd_lock).performClick();
        assertTrue(prefs().getBoolean(LockSettings.getNoPwdLockKey(), false));
        // performClick still fires the listener of a hidden view, so this only checks that the
        // listener writes its own preference key.
        chat.findViewById(R.id.cp_no_pwd_lock_f).performClick();
        assertTrue(prefs().getBoolean(LockSettings.getNoPwdLockFKey(), false));

        // Choosing no camouflage stores mode 0, moves the check mark to this choice and starts
        // LockWechatService.
        chat.findViewById(R.id.cf_none).performClick();
        assertEquals(0, prefs().getInt(KEYS.lockModeKey(), -1));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cf_none_choice).getVisibility());
        assertEquals(LockWechatService.class.getName(), startedService());
        // The other three choices open their setup screens, matched by short class name; the tests
        // below show those screens storing modes 1, 2 and 3.
        chat.findViewById(R.id.cf_collapse).performClick();
        assertEquals(".CollapseGuideActivity", nextStartedName());
        chat.findViewById(R.id.cf_password).performClick();
        assertEquals(".CollapsePasswordActivity", nextStartedName());
        chat.findViewById(R.id.cf_figprint).performClick();
        assertEquals(".FigPrintGuideActivity", nextStartedName());
    }

    @Test
    public void guideSwipeTurnsCrashDialogOn() {
        CollapseGuideActivity leaving = Robolectric.buildActivity(CollapseGuideActivity.class).setup().get();
        // Leaving the guide with Back returns to the camouflage page and leaves the mode unset or
        // 0.
        TestSupport.back(leaving);
        assertEquals(".LockChatActivity", nextStartedName());
        assertEquals(0, prefs().getInt(KEYS.lockModeKey(), 0));

        CollapseGuideActivity guide = Robolectric.buildActivity(CollapseGuideActivity.class).setup().get();
        // A full-width right swipe on the message text accepts the crash dialog: it stores mode 1,
        // starts the service, finishes the guide and opens the camouflage page tagged with the
        // guide's name.
        swipeRight(guide.findViewById(R.id.collapse_message_text));
        assertEquals(1, prefs().getInt(KEYS.lockModeKey(), 0));
        assertEquals(LockWechatService.class.getName(), startedService());
        assertTrue(guide.isFinishing());
        assertCamouflagePage(nextStarted(), "CollapseGuideActivity");
    }

    @Test
    public void crashDialogSwipeUnlocks() throws Exception {
        // A password is marked as set, but the no-password switch stays off, so the swipe alone is
        // meant to unlock.
        prefs().putBoolean(KEYS.passwordSetKey(), true);
        // The service is built and registered before the dialog so the dialog's bind reaches it.
        LockWechatService lock = lockService();
        CollapseActivity dialog = Robolectric.buildActivity(CollapseActivity.class, guarded(CollapseActivity.class)).setup().get();
        idle(0);
        swipeRight(dialog.findViewById(R.id.collapse_message_text));
        // Unlocking marks the entry in the service and finishes the dialog without starting any
        // other screen.
        assertTrue(entered(lock));
        assertTrue(dialog.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void crashDialogSwipeAsksPasswordWhenOn() {
        prefs().putBoolean(KEYS.passwordSetKey(), true);
        // With the crash dialog's no-password switch on, the same swipe opens the password screen
        // for the guarded package instead of unlocking.
        prefs().putBoolean(LockSettings.getNoPwdLockKey(), true);
        CollapseActivity dialog = Robolectric.buildActivity(CollapseActivity.class, guarded(CollapseActivity.class)).setup().get();
        swipeRight(dialog.findViewById(R.id.collapse_message_text));
        Intent unlock = nextStarted();
        assertEquals(UnLockPwdActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(MOMO, unlock.getStringExtra("PackageName"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void crashDialogOkGoesHome() {
        CollapseActivity dialog = Robolectric.buildActivity(CollapseActivity.class, guarded(CollapseActivity.class)).setup().get();
        // The dialog's OK button starts the home screen and finishes the dialog, leaving the
        // guarded app shut.
        dialog.findViewById(R.id.collapse_ok_text).performClick();
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void decoyPatternDrawnTwiceIsSaved() {
        CollapsePasswordActivity decoy = Robolectric.buildActivity(CollapsePasswordActivity.class).setup().get();
        View overlay = decoy.findViewById(R.id.collapse_graphic_img);
        // The first pattern hides the first-entry layout; drawing the same pattern again saves it
        // as the backup password, stores mode 2, starts the service and opens the camouflage page.
        TestSupport.drawPattern(decoy, overlay, "1478");
        assertEquals(View.GONE, decoy.findViewById(R.id.frist_secret_layout).getVisibility());
        TestSupport.drawPattern(decoy, overlay, "1478");
        assertEquals("1478", prefs().getString(KEYS.backupPwdKey(), ""));
        assertEquals(2, prefs().getInt(KEYS.lockModeKey(), 0));
        assertEquals(LockWechatService.class.getName(), startedService());
        assertCamouflagePage(nextStarted(), "CollapsePasswordActivity");
    }

    /**
     * A digital lock with password 1234 is stored before the screen is built, so the decoy screen
     * shows a numeric pad and can compare entries with the lock password.
     */
    private CollapsePasswordActivity digitalDecoy() {
        prefs().putInt(KEYS.lockTypeKey(), KEYS.digitalLockType);
        prefs().putString(KEYS.digitalPasswordKey(), "1234");
        return Robolectric.buildActivity(CollapsePasswordActivity.class).setup().get();
    }

    @Test
    public void lockPasswordRefusedAsDecoy() {
        CollapsePasswordActivity decoy = digitalDecoy();
        // Typing the real lock password only shows a toast; pressing done afterwards still saves
        // nothing and starts nothing.
        TestSupport.type(decoy.findViewById(R.id.collapse_secret_layout), "1234");
        assertEquals(decoy.getString(R.string.cfpwd_no_is_lockpwd), ShadowToast.getTextOfLatestToast());
        decoy.findViewById(R.id.collapse_done_layout).performClick();
        assertEquals("", prefs().getString(KEYS.backupPwdKey(), ""));
        assertNull(nextStarted());
    }

    @Test
    public void mismatchedSecondDecoyEntryIsNotSaved() {
        CollapsePasswordActivity decoy = digitalDecoy();
        View pad = decoy.findViewById(R.id.collapse_secret_layout);
        // Two different entries save nothing, but the first entry is kept: a third entry matching
        // it is saved without typing the first again.
        TestSupport.type(pad, "5678");
        TestSupport.type(pad, "5679");
        assertEquals("", prefs().getString(KEYS.backupPwdKey(), ""));
        assertNull(nextStarted());
        TestSupport.type(pad, "5678");
        assertEquals("5678", prefs().getString(KEYS.backupPwdKey(), ""));
    }

    /** Short taps on the pad's buttons 1-4: touches on the guide, clicks on the pad. */
    private static void tap(Activity screen, String buttons) {
        // Characters 1 to 4 map to these four ids; any other character indexes outside the array
        // and throws.
        int[] ids = {R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4};
        for (char c : buttons.toCharArray()) {
            View b = screen.findViewById(ids[c - '1']);
            if (screen instanceof FigPrintActivity) {
                b.performClick();
            } else {
                // Down and up at the same point, each stamped with the current uptime, so there is
                // no movement between them.
                touch(b, MotionEvent.ACTION_DOWN, 5);
                touch(b, MotionEvent.ACTION_UP, 5);
            }
        }
    }

    /** The pads' indicator animation never ends; frames then run only as the test moves the clock. */
    private static <T extends Activity> T pad(Class<T> screen, Intent intent) {
        // Must come before setup(), which is when the screen starts its indicator animation.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void fingerprintTapsSetTwiceAreSaved() {
        FigPrintGuideActivity guide = pad(FigPrintGuideActivity.class, null);
        // Four taps on the guide finish the first entry and start the confirming pad with the
        // sequence in its extra.
        tap(guide, "2413");
        Intent confirm = nextStarted();
        assertEquals("2413", confirm.getStringExtra(LockSettings.fingerprintPasswordKey()));
        // The pad is built from that very intent, so it compares taps against the guide's
        // sequence.
        FigPrintActivity pad = pad(FigPrintActivity.class, confirm);
        // A different sequence only shows a toast; tapping the right one then saves it, stores
        // mode 3, starts the service and opens the camouflage page.
        tap(pad, "2414");
        assertEquals(pad.getString(R.string.fp_no_open), ShadowToast.getTextOfLatestToast());
        tap(pad, "2413");
        assertEquals("2413", prefs().getString(LockSettings.fingerprintPasswordKey(), ""));
        assertEquals(3, prefs().getInt(KEYS.lockModeKey(), 0));
        assertEquals(LockWechatService.class.getName(), startedService());
        assertCamouflagePage(nextStarted(), "FigPrintActivity");
    }

    @Test
    public void fingerprintLockTapsUnlock() throws Exception {
        // With a sequence stored and a guarded intent, the pad acts as the lock: the right taps
        // mark the entry in the bound service and finish the pad.
        prefs().putString(LockSettings.fingerprintPasswordKey(), "3142");
        LockWechatService lock = lockService();
        FigPrintActivity pad = pad(FigPrintActivity.class, guarded(FigPrintActivity.class));
        idle(0);
        tap(pad, "3142");
        assertTrue(entered(lock));
        assertTrue(pad.isFinishing());
    }

    @Test
    public void fingerprintLockAsksPasswordWhenOn() {
        prefs().putString(LockSettings.fingerprintPasswordKey(), "3142");
        // With the fingerprint pad's no-password switch on, the right taps open the password
        // screen for the guarded package instead of unlocking.
        prefs().putBoolean(LockSettings.getNoPwdLockFKey(), true);
        FigPrintActivity pad = pad(FigPrintActivity.class, guarded(FigPrintActivity.class));
        tap(pad, "3142");
        Intent unlock = nextStarted();
        assertEquals(UnLockPwdActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(MOMO, unlock.getStringExtra("PackageName"));
    }
}
