package com.dobao.net.task;

/**
 * The three steps of a DBTask.
 */
public interface IDBTaskListener {

    /** On the caller's thread, before the work starts. */
    void onPreExcute();

    /** On a background thread. */
    void onDoInBackground();

    /** On the main thread, after onDoInBackground. */
    void onPostExcute();
}
