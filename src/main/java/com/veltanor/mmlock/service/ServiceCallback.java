/*
 * Reacts to HomeKeyWatcher events. onStopped resets every entry to idle, cancels the delay alarm
 * and ends the polling loop. onStarted starts a new WatchTask thread only when the loop was
 * stopped, and onTriggered does nothing.
 */
package com.veltanor.mmlock.service;

import com.veltanor.mmlock.common.HomeKeyWatcher;

/**
 * Receives the monitor's events: screen off (onStopped), screen on (onStarted) and the Home key
 * (onTriggered).
 */
class ServiceCallback implements HomeKeyWatcher.Listener {

    final LockWechatService service;

    ServiceCallback(LockWechatService service) {

        this.service = service;
    }

    @Override
    public void onTriggered() {

    }

    @Override
    public void onStarted() {
        if (!service.running) {
            service.running = true;
            service.startWatchThread();
        }
    }

    @Override
    public void onStopped() {
        for (LockWechatService.AppEntry entry : this.service.entries) {
            entry.state = LockWechatService.AppEntry.STATE_IDLE;
        }
        this.service.cancelDelayAlarm();
        this.service.running = false;
    }

}
