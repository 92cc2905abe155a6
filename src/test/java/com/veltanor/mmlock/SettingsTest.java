/*
 * Drives the settings area through Robolectric. LockChatActivity is reached from the success
 * screen, its drawer menu swaps fragments in content_layout, and each settings control writes
 * through Preferences, which the tests read back with the shared KEYS. Robolectric only records
 * startActivity calls, so each next screen is built from the intent the previous click recorded.
 * Delayed posts, fragment commits and the drawer animation run only when the main looper is
 * advanced, so most clicks are followed by an idle before their effects are checked.
 */
package com.veltanor.mmlock;

import static com.veltanor.mmlock.TestSupport.KEYS;
import static com.veltanor.mmlock.TestSupport.idle;
import static com.veltanor.mmlock.TestSupport.nextStarted;
import static com.veltanor.mmlock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** LockChatActivity's menu, the settings page, the lock-type popup, the protection question and the password change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs the full create, start and resume cycle; a null intent lets Robolectric build a default
     * one for the class.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** LockChatActivity as the success screen's settings entry opens it; that screen shows the saved pattern. */
    private static LockChatActivity chat() {
        // The pattern is stored before the success screen is built so that screen has one to show.
        // The click only records the LockChatActivity intent, which the next line builds.
        prefs().putString(KEYS.graphicPasswordKey(), "1235");
        start(PwdSuccessActivity.class, null).findViewById(R.id.enter_setting_layout).performClick();
        return start(LockChatActivity.class, nextStarted());
    }

    private static Fragment page(LockChatActivity chat) {
        // Running work posted with no delay lets a fragment swap triggered by a click take effect
        // before the lookup.
        idle(0);
        return chat.getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    /** Lets the drawer animate, then tells whether the menu is open. */
    private static boolean menuOpen(LockChatActivity chat) {
        DrawerLayout drawer = chat.findViewById(R.id.drawer_layout);
        // Sixty steps of 16 ms, about 960 ms of frames, give the drawer time to settle.
        // computeScroll is called each step to move the settle animation along with the advanced
        // clock.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            idle(16);
        }
        return drawer.isDrawerOpen(chat.findViewById(R.id.menu_layout_left));
    }

    private static int drawn(Activity activity, int id) {
        // Gives the drawable resource id the background was created from, which tells which switch
        // image a view shows.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void assertToast(int id) {
        assertEquals(RuntimeEnvironment.getApplication().getString(id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuSwapsPagesAndEachPageMenuButtonOpensIt() {
        LockChatActivity chat = chat();
        assertTrue(page(chat) instanceof LockFragment);
        // The two arrays are parallel: the menu item at each index must bring up the fragment
        // class at the same index, and the last item returns to LockFragment.
        int[] items = {R.id.layout_menu_setup, R.id.layout_menu_collapse, R.id.layout_menu_feedback,
                R.id.layout_menu_about, R.id.layout_menu_lock};
        Class<?>[] pages = {SettingFragment.class, CamouflageFragment.class, ConversationFragment.class,
                AboutFragment.class, LockFragment.class};
        for (int i = 0; i < items.length; i++) {
            click(chat, items[i]);
            assertFalse(menuOpen(chat));
            assertEquals(pages[i], page(chat).getClass());
            View page = page(chat).getView();
            // Index 2 is ConversationFragment, whose menu control has a different id from the
            // other pages.
            page.findViewById(i == 2 ? R.id.umeng_fb_back : R.id.btn_sliding_menu).performClick();
            assertTrue(pages[i].getSimpleName(), menuOpen(chat));
        }
    }

    @Test
    public void extraPicksFirstPage() {
        // The intent a screen records decides LockChatActivity's first page. The collapse guide's
        // intent opens on CamouflageFragment, while the one recorded by ChangePSWActivity's Back
        // opens on SettingFragment.
        click(start(CollapseGuideActivity.class, null), R.id.collapse_ok_text);
        assertTrue(page(start(LockChatActivity.class, nextStarted())) instanceof CamouflageFragment);
        LockChatActivity chat = chat();
        click(chat, R.id.layout_menu_setup);
        // ChangePSWActivity's Back leaves without saving and returns to the settings page.
        click(chat, R.id.up_pwd_btn);
        ChangePSWActivity change = start(ChangePSWActivity.class, nextStarted());
        // back is true only when the activity consumed the key.
        assertTrue(TestSupport.back(change));
        assertEquals("1235", prefs().getString(KEYS.graphicPasswordKey(), ""));
        assertTrue(page(start(LockChatActivity.class, nextStarted())) instanceof SettingFragment);
    }

    @Test
    public void backReturnsToLockPageAndTwiceQuicklyExits() {
        LockChatActivity chat = chat();
        click(chat, R.id.layout_menu_about);
        // From a page other than LockFragment, Back returns to LockFragment instead of leaving.
        TestSupport.back(chat);
        assertTrue(page(chat) instanceof LockFragment);
        // The first Back on LockFragment only shows a toast and keeps the activity open.
        TestSupport.back(chat);
        assertToast(R.string.back_up_pwd);
        assertFalse(chat.isFinishing());
        // Within 1.5 s (on the wall clock the activity reads): every registered screen closes.
        TestSupport.back(chat);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void graphicSwitchesSaveAndRedraw() {
        LockChatActivity chat = chat();
        click(chat, R.id.layout_menu_setup);
        // With nothing saved the track display switch shows as on. Each click flips the stored
        // flag and redraws its image at once.
        assertEquals(R.drawable.btn_open, drawn(chat, R.id.graphic_display_img));
        click(chat, R.id.graphic_display_btn);
        // The default passed is the opposite of the expected value, so the assertion fails if the
        // click stored nothing. The same pattern is used in the later reads.
        assertFalse(prefs().getBoolean(KEYS.graphicDisplayKey(), true));
        assertEquals(R.drawable.btn_close, drawn(chat, R.id.graphic_display_img));
        click(chat, R.id.graphic_vibration_btn);
        assertTrue(prefs().getBoolean(KEYS.vibrationKey(), false));
        assertEquals(R.drawable.btn_open, drawn(chat, R.id.graphic_vibration_img));
    }

    @Test
    public void timeLockOffWithEqualDecoyResetsMode2() {
        prefs().putInt(KEYS.lockTypeKey(), KEYS.digitalLockType);
        prefs().putString(KEYS.digitalPasswordKey(), "1234");
        // The backup password equals the digital password. In this case switching time lock off
        // drops lock mode 2 to 0.
        prefs().putString(KEYS.backupPwdKey(), "1234");
        prefs().putInt(KEYS.lockModeKey(), 2);
        LockChatActivity chat = chat();
        click(chat, R.id.layout_menu_setup);
        click(chat, R.id.set_lock_time);
        assertTrue(prefs().getBoolean(KEYS.lockTimeKey(), false));
        assertEquals(R.drawable.btn_open, drawn(chat, R.id.setting_lock_time_img));
        // Switching time lock on leaves mode 2 in place.
        assertEquals(2, prefs().getInt(KEYS.lockModeKey(), 0));
        click(chat, R.id.set_lock_time);
        assertFalse(prefs().getBoolean(KEYS.lockTimeKey(), true));
        assertEquals(R.drawable.btn_close, drawn(chat, R.id.setting_lock_time_img));
        // Switching it off resets mode to 0 and shows the cfpwd_no_xiaoguo toast.
        assertEquals(0, prefs().getInt(KEYS.lockModeKey(), 2));
        assertToast(R.string.cfpwd_no_xiaoguo);
    }

    /** Picks a row of the lock-type popup that set_lock shows. */
    private static void pickType(LockChatActivity chat, int row) {
        click(chat, R.id.layout_menu_setup);
        click(chat, R.id.set_lock);
        // The most recently shown popup in the application is the one set_lock opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Picking a row must also dismiss the popup.
        popup.getContentView().findViewById(row).performClick();
        idle(0);
        assertFalse(popup.isShowing());
    }

    @Test
    public void typeSwitchesAtOnceWhenItsPasswordIsSaved() {
        // A digital password is already stored, so picking digital switches the type at once
        // without a password screen. Mode 2 is still reset to 0 with the same toast as in the
        // time-lock case.
        prefs().putString(KEYS.digitalPasswordKey(), "1234");
        prefs().putInt(KEYS.lockModeKey(), 2);
        LockChatActivity chat = chat();
        pickType(chat, R.id.layout_lock_digital);
        assertEquals(KEYS.digitalLockType, prefs().getInt(KEYS.lockTypeKey(), 0));
        assertEquals(0, prefs().getInt(KEYS.lockModeKey(), 2));
        assertToast(R.string.cfpwd_no_xiaoguo);
        // The settings page stays shown after the switch.
        assertNotNull(chat.findViewById(R.id.set_lock_time));
    }

    @Test
    public void typeWithoutPasswordOpensChangeThatResetsMode2() {
        prefs().putInt(KEYS.lockModeKey(), 2);
        pickType(chat(), R.id.layout_lock_digital);
        // Here -1 is both the default and the expected value: no type is stored until the new
        // password is entered on the change screens.
        assertEquals(-1, prefs().getInt(KEYS.lockTypeKey(), -1));
        Intent intent = nextStarted();
        // The ChangePSWActivity intent carries the chosen type under the lock-type key.
        assertEquals(KEYS.digitalLockType, intent.getIntExtra(KEYS.lockTypeKey(), 0));
        ChangePSWActivity first = start(ChangePSWActivity.class, intent);
        TestSupport.type(first.findViewById(R.id.change_psw_secret_layout), "2580");
        // The first entry records a second ChangePSWActivity intent. The type, password and mode
        // reset are checked only after the confirming entry.
        ChangePSWActivity confirm = start(ChangePSWActivity.class, nextStarted());
        TestSupport.type(confirm.findViewById(R.id.change_psw_secret_layout), "2580");
        assertEquals(KEYS.digitalLockType, prefs().getInt(KEYS.lockTypeKey(), 0));
        assertEquals("2580", prefs().getString(KEYS.digitalPasswordKey(), ""));
        assertEquals(0, prefs().getInt(KEYS.lockModeKey(), 2));
        assertToast(R.string.cfpwd_no_xiaoguo);
        assertTrue(page(start(LockChatActivity.class, nextStarted())) instanceof SettingFragment);
    }

    @Test
    public void patternChangedInTwoPasses() {
        LockChatActivity chat = chat();
        click(chat, R.id.layout_menu_setup);
        click(chat, R.id.up_pwd_btn);
        ChangePSWActivity first = start(ChangePSWActivity.class, nextStarted());
        // The first pass hides the first-change tip, finishes, and records a copy of the screen
        // flagged repeat_input for the confirming pass.
        TestSupport.drawPattern(first, first.findViewById(R.id.change_psw_graphic_img), "14789");
        assertEquals(View.GONE, first.findViewById(R.id.frist_change_tip_text).getVisibility());
        assertTrue(first.isFinishing());
        Intent intent = nextStarted();
        assertTrue(intent.getBooleanExtra("repeat_input", false));
        ChangePSWActivity confirm = start(ChangePSWActivity.class, intent);
        TestSupport.drawPattern(confirm, confirm.findViewById(R.id.change_psw_graphic_img), "14789");
        assertEquals("14789", prefs().getString(KEYS.graphicPasswordKey(), ""));
        assertTrue(page(start(LockChatActivity.class, nextStarted())) instanceof SettingFragment);
    }

    @Test
    public void changeFromForgottenPasswordBacksToUnlock() {
        // A stored question and answer make the forgotten-password dialog usable. The extras give
        // the package and class the unlock screen goes back to.
        prefs().putString(KEYS.protectQuestionKey(), "Q");
        prefs().putString(KEYS.protectAnswerKey(), "A");
        Intent locked = new Intent().putExtra("PackageName", "com.immomo.momo").putExtra("ClassName", "X");
        UnLockPwdActivity unlock = start(UnLockPwdActivity.class, locked);
        click(unlock, R.id.forget_pwd_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pwd_edit_text)).setText("A");
        dialog.findViewById(R.id.surce_text_layout).performClick();
        ChangePSWActivity change = start(ChangePSWActivity.class, nextStarted());
        // Back on a change screen reached from the forgotten-password path sets the reset flag and
        // restarts UnLockPwdActivity with the same PackageName extra.
        change.findViewById(R.id.change_psw_back_layout).performClick();
        assertTrue(prefs().getBoolean(KEYS.pwdResetKey(), false));
        Intent back = nextStarted();
        assertEquals(UnLockPwdActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("com.immomo.momo", back.getStringExtra("PackageName"));
    }

    @Test
    public void protectionQuestionSaved() {
        LockChatActivity chat = chat();
        click(chat, R.id.layout_menu_setup);
        click(chat, R.id.up_pet_pwd_btn);
        Intent intent = nextStarted();
        ProtectionPasswordActivity page = start(ProtectionPasswordActivity.class, intent);
        // Saving with no question chosen only shows a toast.
        click(page, R.id.save_text_layout);
        assertToast(R.string.no_pwd_pro_que);
        click(page, R.id.psw_pro_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.baseListView);
        // populateItems makes the ListView build its rows from the adapter so getChildAt can
        // return them.
        shadowOf(list).populateItems();
        assertEquals(7, list.getChildCount());
        // The row at index 2 holds psw_protection_question_3. Picking it closes the dialog and
        // shows that question on the page.
        list.getChildAt(2).findViewById(R.id.itemLayout).performClick();
        assertFalse(dialog.isShowing());
        String question = page.getString(R.string.psw_protection_question_3);
        assertEquals(question, ((TextView) page.findViewById(R.id.pwd_protect_qus_text)).getText().toString());
        click(page, R.id.save_text_layout);
        assertToast(R.string.no_pwd_pro_text);
        EditText answer = page.findViewById(R.id.pwd_edit_text);
        // An answer of only spaces gets a different toast from an empty one.
        answer.setText("  ");
        click(page, R.id.save_text_layout);
        assertToast(R.string.no_pwd_pro_text_kong);
        answer.setText("Rex");
        click(page, R.id.save_text_layout);
        assertToast(R.string.pwd_pro_cg);
        assertEquals(question, prefs().getString(KEYS.protectQuestionKey(), ""));
        assertEquals("Rex", prefs().getString(KEYS.protectAnswerKey(), ""));
        assertTrue(page.isFinishing());
        // A fresh page built from the same intent consumes Back and finishes.
        ProtectionPasswordActivity again = start(ProtectionPasswordActivity.class, intent);
        assertTrue(TestSupport.back(again) && again.isFinishing());
    }
}
