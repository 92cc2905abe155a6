/*
 * Keeps a process-wide list of open activities so that any screen can finish one of them or all of
 * them. The application reaches itself through the static instance set in onCreate. On start it
 * also registers closeDialogReceiver for the system close-dialogs broadcast.
 */
package com.veltanor.mmlock;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.veltanor.utils.Logger;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application
{

    private List<Activity> activities = new LinkedList<Activity>();
    private static MyApplication instance;
    private BroadcastReceiver closeDialogReceiver;

    public MyApplication()
    {
        closeDialogReceiver = new CloseDialogReceiver(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        Logger.debug("MyApplication", "MyApplication");

        registerReceiver(closeDialogReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }

    public static MyApplication getInstance()
    {
        // If onCreate has not run yet, a new instance is created and stored, with an empty
        // activity list.
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    // add Activity
    public void addActivity(Activity activity)
    {
        activities.add(activity);
    }

    // close each Activity
    public void finishAll()
    {
        // Skips null entries and activities already finishing, then empties the list, so a later
        // call does nothing until activities are added again.
        for (Activity activity : activities)
        {
            if (null != activity && !activity.isFinishing())
            {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void removeActivity(Activity activity)
    {
        // Only registered activities are removed and finished; an activity not in the list is left
        // running. If an activity was added twice, one call removes only its first entry.
        if (activities.contains(activity))
        {
            activities.remove(activity);
            activity.finish();
        }
    }
}
