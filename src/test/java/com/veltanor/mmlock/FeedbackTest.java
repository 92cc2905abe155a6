/*
 * Opens the feedback page from the menu, sends messages through its input box and send button, and
 * reads them back from the reply list's laid-out child rows. Each step is followed by 100 ms of
 * idle time through TestSupport so posted work can run. The test then leaves through the page's
 * back button, lets the menu drawer slide fully open, and opens the page again to check the list.
 */
package com.veltanor.mmlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;

/** The feedback page, opened from LockChatActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * The list is looked up again on each open, so a reopened page is checked through its current
     * view.
     */
    private static ListView openFeedback(Activity page) {
        page.findViewById(R.id.layout_menu_feedback).performClick();
        TestSupport.idle(100);
        return (ListView) page.findViewById(R.id.umeng_fb_reply_list);
    }

    /**
     * The text is set before the click, so the page reads the input box at the moment send is
     * pressed.
     */
    private static void send(Activity page, String text) {
        ((EditText) page.findViewById(R.id.umeng_fb_reply_content)).setText(text);
        page.findViewById(R.id.umeng_fb_send).performClick();
        TestSupport.idle(100);
    }

    /** The text of the row count rows from the end, checking it sits on the right with a date. */
    private static String rowFromEnd(ListView list, int count) {
        // Counts back from the last attached child; getChildAt covers only rows laid out on
        // screen, so the newest rows must be visible.
        View row = list.getChildAt(list.getChildCount() - count);
        TextView content = (TextView) row.findViewById(R.id.umeng_fb_reply_content);
        // Sent messages align their content with the parent's right edge; a row without that rule
        // fails here.
        int[] rules = ((RelativeLayout.LayoutParams) content.getLayoutParams()).getRules();
        assertTrue(rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
        assertFalse(((TextView) row.findViewById(R.id.umeng_fb_reply_date)).getText().toString().isEmpty());
        return content.getText().toString();
    }

    @Test
    public void sentMessagesAreListedNewestLastAndKeptForTheNextVisit() {
        Activity page = Robolectric.buildActivity(LockChatActivity.class).setup().get();
        ListView list = openFeedback(page);
        // Rows already present are counted first, so only the two new ones need checking.
        int before = list.getCount();
        EditText input = (EditText) page.findViewById(R.id.umeng_fb_reply_content);
        InputMethodManager imm = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        ShadowInputMethodManager keyboard = shadowOf(imm);
        // The keyboard is shown first so that its hiding after a send can be checked.
        imm.showSoftInput(input, 0);
        send(page, "first message");
        assertEquals("", input.getText().toString());
        assertFalse(keyboard.isSoftInputVisible());
        send(page, "second message");
        // Text of spaces only is not sent: the box keeps it and the count grows by two, not three.
        send(page, "   ");
        assertEquals("   ", input.getText().toString());
        assertEquals(before + 2, list.getCount());
        assertEquals("first message", rowFromEnd(list, 2));
        assertEquals("second message", rowFromEnd(list, 1));

        // Back from feedback opens the left drawer; computeScroll is pumped over 60 steps of 16 ms
        // so its slide can finish.
        page.findViewById(R.id.umeng_fb_back).performClick();
        DrawerLayout drawer = (DrawerLayout) page.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            TestSupport.idle(16);
        }
        assertTrue(drawer.isDrawerOpen(page.findViewById(R.id.menu_layout_left)));

        // Reopening shows the same two messages, so they are kept beyond the first visit.
        list = openFeedback(page);
        assertEquals(before + 2, list.getCount());
        assertEquals("second message", rowFromEnd(list, 1));
    }
}
