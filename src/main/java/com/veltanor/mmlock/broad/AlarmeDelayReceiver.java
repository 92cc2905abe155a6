package com.veltanor.mmlock.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltanor.mmlock.update.UpdateNotifier;
import com.veltanor.utils.Logger;

/**
 * This {@code BroadcastReceiver} forwards the delay alarm broadcast to the observers of {@code UpdateNotifier}.
 */
public class AlarmeDelayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("AlarmeDelayReceiver", "AlarmeDelayReceiver");
        UpdateNotifier.getInstance().notifyObservers(intent);
    }
}
