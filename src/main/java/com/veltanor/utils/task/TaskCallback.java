package com.veltanor.utils.task;

import android.os.Message;

/**
 * Receives each phase of a {@link BackgroundTask}, with the Message the task was made with.
 */
public interface TaskCallback {

    /** On the main thread, before the work starts. */
    void onPreExecute(Message msg);

    /** On a worker thread; the result goes to onPostExecute. */
    Object doInBackground(BackgroundTask target, Message msg, Object... params);

    /** On the main thread, for each publishProgress of the task. */
    void onProgressUpdate(Message msg, Object... params);

    /** On the main thread, with the result of doInBackground (not called when cancelled). */
    void onPostExecute(Message msg, Object param);
}
