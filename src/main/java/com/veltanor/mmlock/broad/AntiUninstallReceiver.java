package com.veltanor.mmlock.broad;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device administrator that LockFragment's admin switch asks for; while it is active the app
 * cannot be uninstalled.
 */
public class AntiUninstallReceiver extends DeviceAdminReceiver {
}
