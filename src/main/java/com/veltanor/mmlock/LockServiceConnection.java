/*
 * Service connection that stores the lock service's AIDL interface in the fragment on connect and
 * sets it to null on disconnect. The fragment's listeners therefore see null until the bind
 * completes and after the service goes away.
 */
package com.veltanor.mmlock;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.veltanor.mmlock.service.ILockService;

class LockServiceConnection implements ServiceConnection {

    private final LockFragment lockFragment;

    LockServiceConnection(LockFragment lockFragment) {
        this.lockFragment = lockFragment;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        lockFragment.lockService = ILockService.Stub.asInterface(service);
    }

    public void onServiceDisconnected(ComponentName name) {
        lockFragment.lockService = null;
    }
}
