/*
 * Acts as an entry point with no screen of its own and first initialises LockSettings. When no
 * password is set yet, it opens GraphicActivity or DigitalActivity according to the stored lock
 * type; once a password is set, it opens UnLockPwdActivity. It then finishes itself and starts a
 * background thread running CountSuRunnable.
 */
package com.veltanor.mmlock;

import android.content.Intent;
import android.os.Bundle;

import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.utils.Preferences;

public class MainActivity extends BaseLockActivity {
    Preferences prefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Transparent);
        com.umeng.a.f.d(false);
        // Runs before initBase, which reads keys and lock types from this same LockSettings
        // instance.
        LockSettings.getInstance().init(context);
        initBase();
        countSu();
    }

    private void initBase()
    {
        LockSettings config = LockSettings.getInstance();
        prefs = Preferences.getInstance(context);
        final boolean graphic;
        if (!prefs.getBoolean(config.passwordSetKey(), false)) {
            // A missing lock type falls back to config.defaultLockType, and any value other than
            // graphicLockType leads to the digital setup screen.
            graphic = prefs.getInt(config.lockTypeKey(), config.defaultLockType) == config.graphicLockType;
            if (graphic) {
                Intent myIntent = new Intent(context, GraphicActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
                finish();
            } else {
                Intent myIntent = new Intent(context, DigitalActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
                finish();
            }
        } else {
            Intent myIntent = new Intent(context, UnLockPwdActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
            finish();
        }
        // Applies to whichever screen was started above, since it follows startActivity and
        // finish.
        overridePendingTransition(R.anim.my_scale_action, 0);
    }

    private void countSu(){
        new Thread(new CountSuRunnable(this)).start();
    }
    
}
