package com.veltanor.utils;

import android.os.AsyncTask;

public final class TaskExecutor {

    private TaskExecutor() {
    }

    /**
     * Runs the task on AsyncTask's thread pool, so it does not wait behind other tasks.
     */
    public static void execute(AsyncTask<Object, ?, ?> task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
