package com.veltanor.mmlock.common;

import android.content.Context;

/**
 * Names of the saved preferences and the fixed values they take. Each preference has one key,
 * reached under every name its callers use. Keys are constants, so the service and the receivers,
 * which never call init, read the same ones as the screens.
 */
public class LockSettings {

    private static LockSettings instance;

    public final int graphicLockType = 1;
    public final int graphicPwdType = graphicLockType;
    public final int graphicType = graphicLockType;
    public final int digitalLockType = 2;
    public final int digitalPwdType = digitalLockType;
    public final int digitalType = digitalLockType;
    public final int defaultLockType = graphicLockType;
    public final int defaultPwdType = graphicLockType;

    /** Delay steps in milliseconds, in the order of the slider labels: 5 s, 15 s, 30 s, 1 min, 5 min. */
    public final int[] delayTimes = {5000, 15000, 30000, 60000, 300000};
    public final int[] delayValues = delayTimes;

    private static final String LOCK_TYPE = "lock_type";
    private static final String GRAPHIC_PASSWORD = "graphic_password";
    private static final String DIGITAL_PASSWORD = "digital_password";
    private static final String DECOY_PASSWORD = "camouflage_password";
    private static final String PASSWORD_SET = "password_set";
    private static final String CAMOUFLAGE_MODE = "camouflage_mode";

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

    public String lockTypeKey() { return LOCK_TYPE; }
    public String pwdTypeKey() { return LOCK_TYPE; }
    public String typeKey() { return LOCK_TYPE; }

    public String graphicPasswordKey() { return GRAPHIC_PASSWORD; }
    public String graphicPwdKey() { return GRAPHIC_PASSWORD; }
    public String passwordKey() { return GRAPHIC_PASSWORD; }

    public String digitalPasswordKey() { return DIGITAL_PASSWORD; }
    public String digitalPwdKey() { return DIGITAL_PASSWORD; }
    public String secondaryPasswordKey() { return DIGITAL_PASSWORD; }
    public String firstPasswordKey() { return DIGITAL_PASSWORD; }

    public String backupPwdKey() { return DECOY_PASSWORD; }
    public String secondPasswordKey() { return DECOY_PASSWORD; }

    public String passwordSetKey() { return PASSWORD_SET; }
    public String keyBootStart() { return PASSWORD_SET; }

    public String lockModeKey() { return CAMOUFLAGE_MODE; }
    public String getModeKey() { return CAMOUFLAGE_MODE; }
    public String keyLockMode() { return CAMOUFLAGE_MODE; }
    public String protectionModeKey() { return CAMOUFLAGE_MODE; }
    public String timeValueKey() { return CAMOUFLAGE_MODE; }
    public String timeKey() { return CAMOUFLAGE_MODE; }

    public String protectQuestionKey() { return "protect_question"; }
    public String questionKey() { return protectQuestionKey(); }
    public String protectAnswerKey() { return "protect_answer"; }
    public String answerKey() { return protectAnswerKey(); }

    public String graphicDisplayKey() { return "show_track"; }
    public String showTrackKey() { return graphicDisplayKey(); }
    public String vibrationKey() { return "vibrate"; }
    public String hapticKey() { return vibrationKey(); }
    public String lockTimeKey() { return "time_lock"; }
    public String timeLockKey() { return lockTimeKey(); }
    public String protectKey() { return "protect"; }
    public String keyStartAuto() { return protectKey(); }
    public String antiUninstallKey() { return "anti_uninstall"; }
    public String keySettingsGuard() { return antiUninstallKey(); }
    public String delayKey() { return "delay"; }
    public String keyDelayEnabled() { return delayKey(); }
    public String delayIndexKey() { return "delay_index"; }
    public String keyDelayIndex() { return delayIndexKey(); }

    public String shortcutKey() { return "shortcut"; }
    public String pwdResetKey() { return "password_reset"; }
    public String enterAppKey() { return "enter_app"; }

    /** Also the intent extra that carries the taps from the fingerprint guide. */
    public static String fingerprintPasswordKey() { return "fingerprint_password"; }
    public static String getNoPwdLockFKey() { return "fingerprint_ask_password"; }
    public static String fingerprintEnabledKey() { return getNoPwdLockFKey(); }
    public static String getNoPwdLockKey() { return "collapse_ask_password"; }
}
