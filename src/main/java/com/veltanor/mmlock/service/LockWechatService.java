/*
 * Keeps a list of watched packages, each with a lock state, and shows a lock screen when one of
 * them reaches the foreground. onCreate sets up the fields, the Home-key watcher and the WatchTask
 * polling thread. onStartCommand then loads the settings and builds the three lock-screen intents
 * that WatchTask launches. addEntry, removeEntry, markEntry, update and WatchTask lock the shared
 * entry list, because binder threads, the polling thread and alarm callbacks all touch it. A delay
 * alarm, forwarded through AlarmeDelayReceiver and UpdateNotifier into update, returns an entry to
 * idle.
 */
package com.veltanor.mmlock.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.veltanor.mmlock.CollapseActivity;
import com.veltanor.mmlock.FigPrintActivity;
import com.veltanor.mmlock.UnLockPwdActivity;
import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.HomeKeyWatcher;
import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.mmlock.broad.AlarmeDelayReceiver;
import com.veltanor.mmlock.update.UpdateNotifier;
import com.veltanor.utils.Logger;
import com.veltanor.utils.Preferences;
import com.veltanor.utils.observer.Observable;
import com.veltanor.utils.observer.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * This {@code Service} is in control of all the triggers for launching passcode-unlock screen.
 */
public class LockWechatService extends Service implements Observer{

    private static final String tag = LockWechatService.class.getSimpleName();

    // 监控的包名
    final private String targetPackage = "com.immomo.momo";
    // 模式（非指纹模式、指纹模式）

    final static private int modeDefault = 0;
    /**
     * WatchTask compares lockMode with these: 1 picks the collapse screen, 3 the fingerprint
     * screen, and any other value the password screen.
     */
    static final int modeCollapse = 1;
    final static private int modeUnlock = 2;
    static final int modeFigPrint = 3;

    // Handle of itself.
    private Context appContext;
    /**
     * Returned from every onBind, so all clients share one binder that forwards into this service
     * instance.
     */
    private final IBinder binder = new LockBinder();

    /**
     * Read by WatchTask on each pass, so clearing it ends the polling loop. ServiceCallback sets
     * it again and starts a new thread.
     */
    boolean running = true;
    private boolean settingsGuard;
    /**
     * When true, WatchTask turns a pending target entry into a delayed one with an alarm when the
     * app leaves the foreground, instead of resetting it to idle.
     */
    boolean delayEnabled;
    /**
     * Lock delay in milliseconds, taken from LockSettings.delayTimes or set by a binder call, and
     * added to elapsedRealtime in createAlarm.
     */
    private int delayMillis;
    int lockMode;
    private LockSettings settings;
    private Preferences prefs;

    // Own package name.
    String ownPackage;

    // For getting foreground app.
    ActivityManager activityManager;

    // Observables and watchers.
    private Observable observable;
    private HomeKeyWatcher monitor;

    // Launch unlock screen intent and contained package name.
    Intent unlockIntent, collapseIntent, figPrintIntent;
    /**
     * Extra key that carries the package name from createAlarm, through the alarm broadcast, back
     * into update.
     */
    final private String alarmPackageKey = "alram_package";
    /**
     * One Bundle is reused for every lock screen launch, so PackageName and ClassName are
     * overwritten each time.
     */
    Bundle extras;
    // Delay lock job scheduler.
    private PendingIntent delayIntent;
    private AlarmManager alarmManager;

    /**
     * Guarded by synchronizing on the list itself, because binder threads and the polling thread
     * change it concurrently.
     */
    List<AppEntry> entries;

    /**
     * Pairs a package with one of the four STATE_ values. Locking moves it to ACTIVE, and
     * markEntry to PENDING. When the target leaves with delay on, PENDING becomes DELAYED, and a
     * return within the delay sets it back to PENDING. An entry goes back to IDLE when another app
     * is on top, the alarm fires or the screen turns off.
     */
    class AppEntry {
        // App is taken as idle in background.
        public static final int STATE_IDLE = 0x0100;
        // App has been marked through markEntry.
        public static final int STATE_PENDING = 0x0200;
        // Unlock screen has been launched for the app.
        public static final int STATE_ACTIVE = 0x0300;
        // App is waiting for DelayAlarm to be triggered.
        public static final int STATE_DELAYED = 0x0400;

        public String packageName;
        /**
         * Written by WatchTask, markEntry, update, destroyDelayAlarm and
         * ServiceCallback.onStopped.
         */
        public int state;

        private AppEntry() {
        }
    }

    public LockWechatService() {
    }

    @Override
    public void onCreate() {
        // initialize must run first, because startup and the watch thread use appContext, entries
        // and activityManager, which it assigns.
        initialize();
        startup();
        startWatchThread();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Adds or removes the system settings app according to the anti-uninstall preference.
        // addEntry ignores duplicates, so repeated start commands never add it twice.
        settingsGuard = prefs.getBoolean(settings.antiUninstallKey(), false);
        if (settingsGuard) {
            addEntry("com.android.settings");
        } else {
            removeEntry("com.android.settings");
        }

        // Delay lock settings.
        delayEnabled = prefs.getBoolean(settings.delayKey(), false);
        int index = prefs.getInt(settings.delayIndexKey(), 0);
        // An out-of-range stored index leaves delayMillis unchanged, which is 0 on a fresh
        // service. For example, index 5 with four delay times keeps the previous value.
        if (index < settings.delayTimes.length) {
            delayMillis = settings.delayTimes[index];
        }

        lockMode = prefs.getInt(settings.lockModeKey(), 0);

        // Unlock screen intent.
        unlockIntent = new Intent();
        unlockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        unlockIntent.setClassName(getPackageName(), UnLockPwdActivity.class.getName());
        // Collapse screen intent.
        collapseIntent = new Intent();
        collapseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        collapseIntent.setClassName(getPackageName(), CollapseActivity.class.getName());
        // 指纹
        figPrintIntent = new Intent();
        figPrintIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        figPrintIntent.setClassName(getPackageName(), FigPrintActivity.class.getName());
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again; the intent argument is never read here.
        return START_STICKY;
    }

    public void initialize() {
        appContext = this;
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        settings = LockSettings.getInstance();
        prefs = Preferences.get(this);

        running = true;
        extras = new Bundle();
        // Get own package name.
        ownPackage = appContext.getPackageName();
        // Default observer/observable.
        observable = UpdateNotifier.getInstance();
        // Registers for the alarm broadcasts that AlarmeDelayReceiver forwards; onDestroy removes
        // the registration.
        observable.addObserver(this);

        entries = new ArrayList<AppEntry>();
        // The target package is watched from creation and starts idle, so its first appearance in
        // the foreground is locked.
        addEntry(targetPackage);

        // On API 17 and below, the service runs in the foreground with an empty notification under
        // id 273, and onDestroy stops this under the same check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 进入前台：
            startForeground(273, new Notification());
        }
    }

    private void startup() {
        // Initialize app files.
        AppFiles.init(getApplicationContext());
        // Monitor Home button actions.
        initMonitor();
    }

    private void initMonitor() {
        monitor = new HomeKeyWatcher(appContext);
        monitor.setListener(new ServiceCallback(this));
    }

    final void startWatchThread() {
        // Each call starts a separate polling loop. ServiceCallback calls it only after running
        // was cleared, so the old loop exits on its next check.
        new Thread(new WatchTask(this)).start();
    }

    final void createAlarm(final String packageName) {
        Logger.i(tag, "createAlarm");

        Intent delay = new Intent(appContext, AlarmeDelayReceiver.class);
        delay.putExtra(alarmPackageKey, packageName);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent. A new call therefore
        // replaces the extras, and set replaces any earlier alarm for it.
        delayIntent = PendingIntent.getBroadcast(appContext, 1, delay, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device; for example, a
        // delayMillis of 30000 fires about 30 s after this call.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis, delayIntent);
    }

    public void addEntry(final String packageName) {
        // Scans the whole list and adds a new idle entry only when no entry has this name, so a
        // duplicate name is ignored.
        synchronized (entries) {
            boolean found = false;
            for (AppEntry entry : entries) {
                if (packageName.equals(entry.packageName)) {
                    found = true;
                }
            }

            if (!found) {
                AppEntry entry = new AppEntry();
                entry.packageName = packageName;
                entry.state = AppEntry.STATE_IDLE;
                entries.add(entry);
            }
        }
    }

    public void removeEntry(final String packageName) {
        synchronized (entries) {
            // Stops right after removing the first match, because continuing the for-each loop
            // after remove would fail with ConcurrentModificationException.
            for (AppEntry entry : entries) {
                if (packageName.equals(entry.packageName)) {
                    entries.remove(entry);
                    break;
                }
            }
        }
    }

    public void markEntry(final String packageName) {
        synchronized (entries) {
            for (AppEntry entry : entries) {
                if (packageName.equals(entry.packageName)) {
                    entry.state = AppEntry.STATE_PENDING;
                    break;
                }
            }
        }
    }

    // Public methods.
    @Override
    public void update(Object object) {// Called when the delay alarm fires.
        Logger.d(tag, "onObserChange");
        // Objects that are not Intents skip the state reset but still cancel the alarm below.
        if (object != null && object instanceof Intent) {
            String packageName = ((Intent) object).getStringExtra(alarmPackageKey);

            synchronized (entries) {
                for (AppEntry entry : entries) {
                    // The first entry with the alarm's package goes back to IDLE, so the app locks
                    // the next time it reaches the foreground.
                    if (packageName.equals(entry.packageName)) {
                        entry.state = AppEntry.STATE_IDLE;
                        break;
                    }
                }
            }
        }
        cancelDelayAlarm();
    }

    /**
     * Acts only when an alarm was created. Nulling both fields records that none is pending, which
     * changeDelayAlarm checks.
     */
    final void cancelDelayAlarm() {
        if (alarmManager != null && delayIntent != null) {
            Logger.i(tag, "cancleDelayAlarm");

            alarmManager.cancel(delayIntent);
            alarmManager = null;
            delayIntent = null;
        }
    }

    private void destroyDelayAlarm() {
        Logger.i(tag, "DestroyDelayAlarm");
        if (alarmManager != null && delayIntent != null) {
            alarmManager.cancel(delayIntent);
            alarmManager = null;
            delayIntent = null;
        }
        // Delay stays off until openDelayAlarm or the next onStartCommand, and the target entry
        // goes to IDLE so its next appearance locks at once.
        delayEnabled = false;

        synchronized (entries) {
            for (AppEntry entry : entries) {
                if (entry.packageName.equals(targetPackage)) {
                    entry.state = AppEntry.STATE_IDLE;
                    break;
                }
            }
        }
    }

    /**
     * Only enables the delay and stores its length; no alarm is set until WatchTask sees the
     * target leave the foreground.
     */
    private void openDelayAlarm(final int delay) {
        Logger.i(tag, "openDelayAlarm = " + delay);
        delayEnabled = true;
        this.delayMillis = delay;
    }

    private void changeDelayAlarm(final int delay) {
        Logger.i(tag, "changeLockDelayAlarm = " + delay);
        this.delayMillis = delay;
        // Re-arms a pending alarm with the new delay, counted from now; if no alarm is pending,
        // only the stored value changes.
        if (alarmManager != null && delayIntent != null) {
            createAlarm(targetPackage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 离开前台，去除通知
            stopForeground(true);
        }

        // The polling loop ends at its next check of this flag.
        running = false;
        if (observable != null) {
            observable.deleteObserver(this);
        }
        if (monitor != null) {
            monitor.stopWatch();
        }
        cancelDelayAlarm();
    }

    /**
     * Each call arrives on a binder thread and is forwarded to the service method of the same
     * name, which takes the list lock where entries change.
     */
    private class LockBinder extends ILockService.Stub {
        @Override
        public void addEntry(final String packageName) throws RemoteException {
            LockWechatService.this.addEntry(packageName);
        }

        @Override
        public void removeEntry(final String packageName) throws RemoteException {
            LockWechatService.this.removeEntry(packageName);

        }

        @Override
        public void markEntry(final String packageName) throws RemoteException {
            LockWechatService.this.markEntry(packageName);
        }

        @Override
        public void destroyDelayAlarm() throws RemoteException {
            LockWechatService.this.destroyDelayAlarm();
        }

        @Override
        public void openDelayAlarm(final int delay) throws RemoteException {
            LockWechatService.this.openDelayAlarm(delay);
        }

        @Override
        public void changeDelayAlarm(final int delay) throws RemoteException {
            LockWechatService.this.changeDelayAlarm(delay);
        }
    }
}
