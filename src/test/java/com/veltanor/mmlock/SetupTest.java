/*
 * Runs the first-run setup flow. The launcher start goes through MainActivity to GraphicActivity
 * or DigitalActivity, and each setup screen takes the password twice. A match stores the type, the
 * password and the set flag, then records PwdSuccessActivity. The success screen is also checked
 * on its own, built after writing the same preferences the setup screens write. Each next screen
 * is built from the intent Robolectric recorded, so the tests walk the flow one recorded start at
 * a time.
 */
package com.veltanor.mmlock;

import static com.veltanor.mmlock.TestSupport.KEYS;
import static com.veltanor.mmlock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    /** Starts the app as the launcher does and builds the setup screen it opens. */
    private static <T extends Activity> T launch(Class<T> screen) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        return open(screen);
    }

    /** Builds the next started screen, which must be of the given class. */
    private static <T extends Activity> T open(Class<T> screen) {
        Intent next = TestSupport.nextStarted();
        // Comparing full class names makes a wrong screen fail here, before it is built.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void draw(GraphicActivity activity, String digits) {
        TestSupport.drawPattern(activity, activity.findViewById(R.id.graphic_img), digits);
    }

    /** A first entry on DigitalActivity; waits for its timer thread to ready the second. */
    private static void first(DigitalActivity activity, String digits) throws InterruptedException {
        TestSupport.type(activity.findViewById(R.id.secret_layout), digits);
        // Waits up to 100 rounds of 20 ms, two seconds in all, for the tip to read
        // repeat_to_digital. The sleep lets the timer thread post its change, and idle runs that
        // post on the main looper.
        for (int i = 0; i < 100 && !text(activity, R.id.first_tip_text).equals(string(R.string.repeat_to_digital)); i++) {
            Thread.sleep(20);
            TestSupport.idle(0);
        }
        assertEquals(string(R.string.repeat_to_digital), text(activity, R.id.first_tip_text));
    }

    @Test
    public void patternDrawnTwiceIsSaved() {
        GraphicActivity first = launch(GraphicActivity.class);
        // The first drawing records a second GraphicActivity for the confirming pass.
        draw(first, "12369");
        GraphicActivity second = open(GraphicActivity.class);
        draw(second, "12369");
        assertEquals(".PwdSuccessActivity", TestSupport.nextStartedName());
        assertEquals(KEYS.graphicLockType, prefs().getInt(KEYS.lockTypeKey(), 0));
        assertEquals("12369", prefs().getString(KEYS.graphicPasswordKey(), ""));
        assertTrue(prefs().getBoolean(KEYS.passwordSetKey(), false));
    }

    @Test
    public void patternOfThreePointsShowsTip() {
        GraphicActivity first = launch(GraphicActivity.class);
        // A three-point pattern only changes the tip; no screen is started.
        draw(first, "123");
        assertEquals(string(R.string.graphic_less_four_point), text(first, R.id.first_tip_text));
        assertEquals(null, TestSupport.nextStarted());
    }

    @Test
    public void differentSecondPatternShowsNeedMatch() {
        GraphicActivity first = launch(GraphicActivity.class);
        draw(first, "12369");
        GraphicActivity second = open(GraphicActivity.class);
        // A different second pattern shows pwd_need_match. The empty stored pattern shows nothing
        // was saved.
        draw(second, "14789");
        assertEquals(string(R.string.pwd_need_match), text(second, R.id.first_tip_text));
        assertEquals(null, TestSupport.nextStarted());
        assertTrue(prefs().getString(KEYS.graphicPasswordKey(), "").isEmpty());
    }

    @Test
    public void digitsEnteredTwiceAreSaved() throws InterruptedException {
        GraphicActivity graphic = launch(GraphicActivity.class);
        // This control switches from pattern setup to DigitalActivity.
        graphic.findViewById(R.id.change_lock_text_layout).performClick();
        DigitalActivity digital = open(DigitalActivity.class);
        first(digital, "2580");
        // type ends with a 600 ms idle, so the check and the start of the success screen run
        // before the assertions.
        TestSupport.type(digital.findViewById(R.id.secret_layout), "2580");
        assertEquals(".PwdSuccessActivity", TestSupport.nextStartedName());
        assertEquals(KEYS.digitalLockType, prefs().getInt(KEYS.lockTypeKey(), 0));
        assertEquals("2580", prefs().getString(KEYS.digitalPasswordKey(), ""));
        assertTrue(prefs().getBoolean(KEYS.passwordSetKey(), false));
        assertTrue(digital.isFinishing());
        // A successful setup also starts LockWechatService, recorded by the shadow application as
        // a started service.
        assertEquals(".service.LockWechatService", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getShortClassName());
    }

    @Test
    public void differentDigitsShakeAndStartAgain() throws InterruptedException {
        prefs().putInt(KEYS.lockTypeKey(), KEYS.digitalLockType);
        DigitalActivity digital = launch(DigitalActivity.class);
        first(digital, "2580");
        // tap is used instead of type, so the mismatch tip and the shake animation are checked
        // before the pad's delayed clear.
        TestSupport.tap(digital.findViewById(R.id.secret_layout), "1111");
        assertEquals(string(R.string.pwd_need_match), text(digital, R.id.first_tip_text));
        assertNotNull(digital.findViewById(R.id.digital_num_layout).getAnimation());
        // After 600 ms the screen is ready for a fresh first entry, and still nothing has been
        // started.
        TestSupport.idle(600);
        assertEquals(null, TestSupport.nextStarted());
        first(digital, "1111");
        TestSupport.type(digital.findViewById(R.id.secret_layout), "1111");
        assertEquals(".PwdSuccessActivity", TestSupport.nextStartedName());
        assertEquals("1111", prefs().getString(KEYS.digitalPasswordKey(), ""));
    }

    /** Saves a password as the setup screens do, then opens the success screen as they do. */
    private static PwdSuccessActivity success(int type, String pwdKey, String pwd) {
        prefs().putInt(KEYS.lockTypeKey(), type);
        prefs().putString(pwdKey, pwd);
        prefs().putBoolean(KEYS.passwordSetKey(), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdSuccessActivity.class);
        return Robolectric.buildActivity(PwdSuccessActivity.class, intent).setup().get();
    }

    @Test
    public void successShowsPatternAndEntersGuardedApp() {
        PwdSuccessActivity success = success(KEYS.graphicLockType, KEYS.graphicPasswordKey(), "12369");
        // For a pattern lock the second child of ly_pwd is a SuccessKeyView showing the stored
        // pattern.
        assertTrue(((ViewGroup) success.findViewById(R.id.ly_pwd)).getChildAt(1) instanceof SuccessKeyView);
        ComponentName guarded = new ComponentName("com.immomo.momo", "com.immomo.momo.android.activity.WelcomeActivity");
        // Entering the guarded app starts its welcome activity by explicit component, stores the
        // enter flag, broadcasts a shortcut install request, and finishes the success screen.
        success.findViewById(R.id.enter_wx_layout).performClick();
        assertEquals(guarded, TestSupport.nextStarted().getComponent());
        assertTrue(prefs().getBoolean(KEYS.enterAppKey(), false));
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(success.isFinishing());
    }

    @Test
    public void enteringMissingGuardedAppShowsToast() {
        PwdSuccessActivity success = success(KEYS.graphicLockType, KEYS.graphicPasswordKey(), "12369");
        // With activity checking on, startActivity fails for a component no installed app
        // provides, so the guarded app counts as missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        success.findViewById(R.id.enter_wx_layout).performClick();
        assertEquals(string(R.string.wx_not_install), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void successShowsDigitsAndOpensSettings() {
        PwdSuccessActivity success = success(KEYS.digitalLockType, KEYS.digitalPasswordKey(), "2580");
        assertEquals("2580", text(success, R.id.tv_pwd));
        success.findViewById(R.id.enter_setting_layout).performClick();
        assertEquals(".LockChatActivity", TestSupport.nextStartedName());
    }
}
