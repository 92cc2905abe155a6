/*
 * Re-enables and launches MainActivity when the broadcast intent's data URI has the host "1082".
 * DONT_KILL_APP keeps the running process alive while the component state changes.
 * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver context rather
 * than an activity.
 */
package com.veltanor.mmlock.broad;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.veltanor.mmlock.MainActivity;

public class DisplayIconReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String phoneNumber = intent.getData().getHost();
        System.out.println("phoneNumber > " + phoneNumber);
        if (phoneNumber.equals("1082")) {
            ComponentName componentName = new ComponentName(context, MainActivity.class);
            PackageManager packageManager = context.getPackageManager();
            // Only the explicitly disabled state triggers the change, so a component in the
            // enabled or default state is left as it is and no activity is started.
            if (packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                System.out.println("\ufffd\ufffd\u02be\u037c\ufffd\ufffd");
                Intent it = new Intent();
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.setComponent(componentName);
                context.startActivity(it);
            }
        }
    }
}
