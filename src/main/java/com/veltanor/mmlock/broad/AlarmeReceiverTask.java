package com.veltanor.mmlock.broad;

import android.content.Intent;

import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.mmlock.service.LockWechatService;
import com.veltanor.utils.Preferences;

class AlarmeReceiverTask implements Runnable {
    final AlarmeReceiver receiver;

    AlarmeReceiverTask(AlarmeReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        boolean autoStart = Preferences.get(receiver.context).getBoolean(LockSettings.getInstance().keyStartAuto(), true);
        boolean bootStart = Preferences.get(receiver.context).getBoolean(LockSettings.getInstance().keyBootStart(), false);
        if (autoStart && bootStart) {
            Intent service = new Intent(receiver.context, LockWechatService.class);
            receiver.context.startService(service);
        }
    }
}
