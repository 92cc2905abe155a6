package com.veltanor.mmlock;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.veltanor.mmlock.service.ILockService;

/**
 * Keeps the unlock activity's lockService in step with the binding. It is set to the interface
 * wrapped around the binder on connect and set back to null on disconnect, so code that reads
 * lockService has to handle null.
 */
class UnlockServiceConnection implements ServiceConnection {
    final UnLockPwdActivity activity;

    UnlockServiceConnection(UnLockPwdActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.lockService = ILockService.Stub.asInterface(service);
    }

    public void onServiceDisconnected(ComponentName name) {
        activity.lockService = null;
    }
}
