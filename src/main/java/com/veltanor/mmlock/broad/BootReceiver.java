/*
 * On each broadcast, starts LockWechatService when protection is on (default true) and a password
 * has been set (default false). It logs both flags first, then initializes AppFiles.
 */
package com.veltanor.mmlock.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.mmlock.service.LockWechatService;
import com.veltanor.utils.Logger;
import com.veltanor.utils.Preferences;

public class BootReceiver extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        boolean protectEnabled = Preferences.get(this.context).getBoolean(LockSettings.getInstance().protectKey(), true);
        boolean passwordSet = Preferences.get(this.context).getBoolean(LockSettings.getInstance().passwordSetKey(), false);
        Logger.e("BootReceiver", protectEnabled + " && " + passwordSet);
        if (protectEnabled && passwordSet) {
            Intent service = new Intent(this.context, LockWechatService.class);
            this.context.startService(service);
        }
        // This runs whether or not the service was started, so app files are prepared on every
        // broadcast.
        AppFiles.init(this.context);
    }

}
