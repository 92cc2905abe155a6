/*
 * One receiver, built and registered by setListener, maps three system broadcasts onto the
 * listener's three callbacks. stopWatch unregisters that receiver and clears the field, so a
 * second stopWatch does nothing.
 */
package com.veltanor.mmlock.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the Home key and the screen turning on and off, and tells its one listener.
 */
public class HomeKeyWatcher {

    public interface Listener {
        /** The screen turned on. */
        void onStarted();

        /** The screen turned off. */
        void onStopped();

        /** The Home key was pressed. */
        void onTriggered();
    }

    private final Context context;
    private BroadcastReceiver receiver;

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    /**
     * Starts watching; stopWatch ends it.
     */
    public void setListener(final Listener listener) {
        // The listener is held only by this anonymous receiver, not in a field, so each
        // setListener call builds a new receiver.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    // Close-system-dialogs broadcasts also arrive for other reasons, and only
                    // reason "homekey" counts. The constant is written first so that a missing
                    // extra gives false instead of a NullPointerException.
                    if ("homekey".equals(intent.getStringExtra("reason"))) {
                        listener.onTriggered();
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    listener.onStopped();
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    listener.onStarted();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(receiver, filter);
    }

    public void stopWatch() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field matters because unregistering a receiver that is not registered
            // throws IllegalArgumentException.
            receiver = null;
        }
    }
}
