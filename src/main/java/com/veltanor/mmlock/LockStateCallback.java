/*
 * Home-key watcher callback. It ignores start and stop. When triggered, it runs the app's exit
 * preparation with the activity's context and then calls finishAll on the application instance.
 */
package com.veltanor.mmlock;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.HomeKeyWatcher;

class LockStateCallback implements HomeKeyWatcher.Listener {


    final BaseLockActivity activity;

    LockStateCallback(BaseLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onTriggered() {

        AppFiles.prepareExit(activity.context);

        MyApplication.getInstance().finishAll();
    }
}
