/*
 * On each broadcast, stores the context and runs AlarmeReceiverTask on a new thread, which may
 * start the lock service.
 */
package com.veltanor.mmlock.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmeReceiver extends BroadcastReceiver {
    Context context;

    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Thread thr = new Thread(new AlarmeReceiverTask(this));
        thr.start();
    }
}
