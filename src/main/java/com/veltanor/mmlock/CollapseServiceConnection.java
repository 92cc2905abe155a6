/*
 * Keeps the collapse activity's lockService in step with the binding. It is set to the interface
 * wrapped around the binder on connect and set back to null when the connection drops, so code
 * that reads lockService has to handle null.
 */
package com.veltanor.mmlock;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.veltanor.mmlock.service.ILockService;

class CollapseServiceConnection implements ServiceConnection {
    final CollapseActivity activity;

    CollapseServiceConnection(CollapseActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.lockService = ILockService.Stub.asInterface(service);
    }

    public void onServiceDisconnected(ComponentName name) {
        activity.lockService = null;
    }
}
