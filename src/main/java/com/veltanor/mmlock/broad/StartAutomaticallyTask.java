/*
 * Runs on a background thread for StartAutomaticallyReceiver. It starts LockWechatService only
 * when protection is enabled (default true when unset) and a password has been set (default
 * false). The context is read from the receiver's field, so the receiver assigns it before
 * starting the thread.
 */
package com.veltanor.mmlock.broad;

import android.content.Intent;

import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.mmlock.service.LockWechatService;
import com.veltanor.utils.Preferences;

class StartAutomaticallyTask implements Runnable {
    final StartAutomaticallyReceiver receiver;

    StartAutomaticallyTask(StartAutomaticallyReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        boolean protectEnabled = Preferences.get(receiver.context).getBoolean(LockSettings.getInstance().protectKey(), true);
        boolean passwordSet = Preferences.get(receiver.context).getBoolean(LockSettings.getInstance().passwordSetKey(), false);
        if (protectEnabled && passwordSet) {
            Intent service = new Intent(receiver.context, LockWechatService.class);
            receiver.context.startService(service);
        }
    }
}
