package com.veltanor.utils.task;

import android.os.AsyncTask;
import android.os.Message;

/**
 * An AsyncTask that hands each phase to a {@link TaskCallback}, along with a Message telling
 * the callback which job this is.
 */
public class BackgroundTask extends AsyncTask<Object, Object, Object> {
    private final TaskCallback callback;
    private final Message msg;

    public BackgroundTask(TaskCallback callback, Message msg) {
        this.callback = callback;
        this.msg = msg;
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute(msg);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return callback.doInBackground(this, msg, params);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        callback.onProgressUpdate(msg, values);
    }

    @Override
    protected void onPostExecute(Object result) {
        callback.onPostExecute(msg, result);
    }
}
