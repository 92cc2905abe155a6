package com.veltanor.mmlock;

import static com.veltanor.mmlock.TestSupport.KEYS;
import static com.veltanor.mmlock.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void patternDrawnTwiceIsSaved() {
        GraphicActivity first = Robolectric.buildActivity(GraphicActivity.class).setup().get();
        TestSupport.drawPattern(first, first.findViewById(R.id.graphic_img), "12369");
        Intent confirm = TestSupport.nextStarted();
        assertEquals(GraphicActivity.class.getName(), confirm.getComponent().getClassName());
        GraphicActivity second = Robolectric.buildActivity(GraphicActivity.class, confirm).setup().get();
        TestSupport.drawPattern(second, second.findViewById(R.id.graphic_img), "12369");
        assertEquals(".PwdSuccessActivity", TestSupport.nextStartedName());
        assertEquals("12369", prefs().getString(KEYS.graphicPasswordKey(), ""));
        assertTrue(prefs().getBoolean(KEYS.passwordSetKey(), false));
    }
}
