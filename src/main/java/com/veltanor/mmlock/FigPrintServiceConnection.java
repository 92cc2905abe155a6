/*
 * Keeps the fingerprint activity's lockService in step with the binding. It is set to the
 * interface wrapped around the binder on connect and set back to null on disconnect, so code that
 * reads lockService has to handle null.
 */
package com.veltanor.mmlock;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.veltanor.mmlock.service.ILockService;

class FigPrintServiceConnection implements ServiceConnection{
    final FigPrintActivity activity;

    FigPrintServiceConnection(FigPrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        activity.lockService = ILockService.Stub.asInterface(iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.lockService = null;

    }
}
