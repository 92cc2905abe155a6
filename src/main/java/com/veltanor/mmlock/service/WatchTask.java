/*
 * Polls the foreground task about every 150 ms while service.running is true and decides on each
 * pass whether to lock. Holding the entries lock, it chooses an action for the entry matching the
 * top package and updates every other entry. After releasing the lock, it either cancels the alarm
 * or launches one of the three lock screens. Activities of the service's own package are skipped,
 * so the lock screen never locks itself.
 */
package com.veltanor.mmlock.service;

import com.veltanor.mmlock.service.LockWechatService.AppEntry;

/**
 * The threading task which scans the top app continuously.
 */
class WatchTask implements Runnable {
    final LockWechatService service;

    WatchTask(LockWechatService service) {
        this.service = service;
    }

    public void run() {
        String topPackage;
        String topClass;

        AppEntry topEntry;
        int action;

        // The flag is checked once per pass, so a stop takes effect within one sleep period.
        while (true) {
            if (!service.running)
                break;

            // Get the foreground activity.
            topPackage = service.activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();

            // The running tasks are queried a second time here, and both calls read the top
            // activity of the first task.
            topClass = service.activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
            topEntry = null;
            action = 0;    // *** 0 - Idle
            // 1 - Marked, nothing to do
            // 2 - Lock immediately
            // 3 - Cancel alarm job
            // Skip our own screens.
            if (!service.ownPackage.equals(topPackage)) {
                synchronized (service.entries) {
                    for (AppEntry entry : service.entries) {
                        String packageName = entry.packageName;
                        int state = entry.state;

                        if (packageName.equals(topPackage)) {
                            // Device-admin screens in settings are never locked, and breaking here
                            // leaves the rest of the entries unchanged for this pass.
                            if (topClass.equals("com.android.settings.DeviceAdminAdd")
                                    || topClass.equals("com.android.settings.MiuiDeviceAdminAdd")) {
                                break;
                            }

                            // Decide by the entry's state.
                            if (state == AppEntry.STATE_PENDING) {
                                action = 1;
                            } else if (state == AppEntry.STATE_DELAYED) {
                                // A return within the delay goes back to PENDING, and the alarm is
                                // cancelled below, so no lock screen appears.
                                entry.state = AppEntry.STATE_PENDING;
                                action = 3;
                            } else if (state == AppEntry.STATE_ACTIVE) {
                                // ACTIVE leads to a lock again, so the lock screen keeps being
                                // relaunched until markEntry moves the entry to PENDING.
                                action = 2;
                            } else {
                                action = 2;
                            }
                            topEntry = entry;
                            // Uses continue rather than break, so the entries after the match are
                            // still updated on this pass.
                            continue;
                        }

                        // With delay on, a pending target in the background becomes DELAYED with
                        // an alarm set. An entry already DELAYED is left alone until the alarm
                        // fires or the app returns.
                        if (packageName.equals("com.immomo.momo") && service.delayEnabled) {
                            if (state == AppEntry.STATE_PENDING) {
                                entry.state = AppEntry.STATE_DELAYED;
                                service.createAlarm("com.immomo.momo");
                            }
                            continue;
                        }

                        // Every other background entry is reset to IDLE, so leaving such an app
                        // locks it again when it next reaches the foreground.
                        entry.state = AppEntry.STATE_IDLE;
                    }
                }

                // First, we should check if we have to cancel the alarm.
                if (action == 3) {
                    // Cancelling here stops the alarm set when the app left from resetting the
                    // entry to IDLE later.
                    service.cancelDelayAlarm();
                } else if (action == 0) {
                    // Nothing to do.
                } else if (action == 1) {
                    // Nothing to do.
                } else if (action == 2) {
                    // Once we detect one of the monitored apps, put it into ACTIVE
                    // state.
                    if (topEntry != null) {
                        topEntry.state = AppEntry.STATE_ACTIVE;
                    }
                    // Launch unlock screen.
                    service.extras.putString("PackageName", topPackage);
                    service.extras.putString("ClassName", topClass);

                    try {
                        // The collapse and fingerprint screens apply only to the target package;
                        // settings and any other watched app always get the password screen.
                        if (topPackage.equals("com.immomo.momo") && service.lockMode == LockWechatService.modeCollapse) {
                            service.collapseIntent.putExtras(service.extras);
                            service.startActivity(service.collapseIntent);
                        } else if (topPackage.equals("com.immomo.momo") && service.lockMode == LockWechatService.modeFigPrint) {
                            service.figPrintIntent.putExtras(service.extras);
                            service.startActivity(service.figPrintIntent);
                        } else {
                            service.unlockIntent.putExtras(service.extras);
                            service.startActivity(service.unlockIntent);
                        }
                        // Pauses 300 ms after a launch, on top of the 150 ms below, before the
                        // next pass reads the top task again.
                        Thread.sleep(300);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                }
            }
            try {
                Thread.sleep(150);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
}
