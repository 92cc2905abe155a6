/*
 * Tests how MainActivity, started with the launcher's main intent, picks its next screen from
 * saved preferences. With nothing saved it opens pattern setup, with a saved digital lock type it
 * opens digital setup, and with the password-set flag it opens the unlock screen.
 */
package com.veltanor.mmlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start as the launcher makes it: MainActivity routes to one screen and finishes.
 * `mvn -q test -Dtest=MainActivityTest` prints the screen each start opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private String launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes and returns the oldest start recorded by the shadow
        // application. If MainActivity started nothing it returns null, getComponent then throws,
        // and the test fails.
        String opened = shadowOf(app).getNextStartedActivity().getComponent().getShortClassName();
        System.out.println("MainActivity opened " + opened);
        return opened;
    }

    @Test
    public void nothingSavedOpensPatternSetup() {
        assertEquals(".GraphicActivity", launch());
    }

    @Test
    public void digitalTypeSavedOpensDigitalSetup() {
        LockSettings keys = LockSettings.getInstance();
        // The preference is written before launch so it is already stored when MainActivity is set
        // up and routes.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putInt(keys.lockTypeKey(), keys.digitalLockType);
        assertEquals(".DigitalActivity", launch());
    }

    @Test
    public void savedPasswordOpensUnlock() {
        LockSettings keys = LockSettings.getInstance();
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean(keys.passwordSetKey(), true);
        assertEquals(".UnLockPwdActivity", launch());
    }
}
