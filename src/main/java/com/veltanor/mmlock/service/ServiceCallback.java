package com.veltanor.mmlock.service;

import com.veltanor.mmlock.core.HomeKeyWatcher;

/**
 * A callback class for receiving onHome/onResume event from the monitor.
 */
class ServiceCallback implements HomeKeyWatcher.Listener {

    final LockWechatService service;

    ServiceCallback(LockWechatService service) {

        this.service = service;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        if (!service.running) {
            service.running = true;
            service.startWatchThread();
        }
    }

    @Override
    public void onHome() {
        for (LockWechatService.AppEntry entry : this.service.entries) {
            entry.state = LockWechatService.AppEntry.STATE_IDLE;
        }
        this.service.cancelDelayAlarm();
        this.service.running = false;
    }

}
