package com.veltanor.mmlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On the Home key, finishes every registered screen, the lock screens included, which have no
 * watcher of their own.
 */
class CloseDialogReceiver extends BroadcastReceiver {
    final MyApplication application;

    CloseDialogReceiver(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            application.finishAll();
        }
    }
}
