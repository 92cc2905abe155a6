/*
 * On each broadcast, stores the context and runs StartAutomaticallyTask on a new thread, which may
 * start the lock service.
 */
package com.veltanor.mmlock.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartAutomaticallyReceiver extends BroadcastReceiver {
    Context context;

    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Thread thr = new Thread(new StartAutomaticallyTask(this));
        thr.start();
    }
}
