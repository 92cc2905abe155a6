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
        boolean autoStart = Preferences.get(this.context).getBoolean(LockSettings.getInstance().keyStartAuto(), true);
        boolean bootStart = Preferences.get(this.context).getBoolean(LockSettings.getInstance().keyBootStart(), false);
        Logger.e("BootReceiver", autoStart + " && " + bootStart);
        if (autoStart && bootStart) {
            Intent service = new Intent(this.context, LockWechatService.class);
            this.context.startService(service);
        }
        AppFiles.init(this.context);
    }

}
