package com.dobao.net.task;

import android.os.AsyncTask;

/**
 * Runs an IDBTaskListener's work off the main thread and posts its end back to the main thread.
 */
public class DBTask extends AsyncTask<Void, Void, Void> {

    private final IDBTaskListener mListener;

    public DBTask(IDBTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.onPreExcute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        mListener.onDoInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        mListener.onPostExcute();
    }
}
