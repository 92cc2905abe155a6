package com.veltanor.mmlock.common;

import android.content.Context;

/**
 * Names of the saved preferences and the fixed values they take. Keys are constants, so the
 * service and the receivers, which never call init, read the same ones as the screens.
 */
public class LockSettings {

    private static LockSettings instance;

    public final int graphicLockType = 1;
    public final int digitalLockType = 2;
    public final int defaultLockType = graphicLockType;

    /** Delay steps in milliseconds, in the order of the slider labels: 5 s, 15 s, 30 s, 1 min, 5 min. */
    public final int[] delayTimes = {5000, 15000, 30000, 60000, 300000};

    public static LockSettings getInstance() {
        if (instance == null) {
            instance = new LockSettings();
        }
        return instance;
    }

    /**
     * Called by MainActivity before the keys are read; as they are constants, there is nothing to
     * load.
     */
    public void init(Context context) {
    }

    public String lockTypeKey() { return "lock_type"; }
    public String graphicPasswordKey() { return "graphic_password"; }
    public String digitalPasswordKey() { return "digital_password"; }
    /** The decoy ("camouflage") password. */
    public String backupPwdKey() { return "camouflage_password"; }
    public String passwordSetKey() { return "password_set"; }
    /** Camouflage mode: 0 none, 1 crash dialog, 2 decoy password, 3 fingerprint pad. */
    public String lockModeKey() { return "camouflage_mode"; }

    public String protectQuestionKey() { return "protect_question"; }
    public String protectAnswerKey() { return "protect_answer"; }

    public String graphicDisplayKey() { return "show_track"; }
    public String vibrationKey() { return "vibrate"; }
    public String lockTimeKey() { return "time_lock"; }
    public String protectKey() { return "protect"; }
    public String antiUninstallKey() { return "anti_uninstall"; }
    public String delayKey() { return "delay"; }
    public String delayIndexKey() { return "delay_index"; }

    public String shortcutKey() { return "shortcut"; }
    public String pwdResetKey() { return "password_reset"; }
    public String enterAppKey() { return "enter_app"; }

    /** Also the intent extra that carries the taps from the fingerprint guide. */
    public static String fingerprintPasswordKey() { return "fingerprint_password"; }
    public static String getNoPwdLockFKey() { return "fingerprint_ask_password"; }
    public static String getNoPwdLockKey() { return "collapse_ask_password"; }
}
