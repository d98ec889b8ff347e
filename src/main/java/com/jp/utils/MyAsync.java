package com.jp.utils;

import android.os.AsyncTask;

public class MyAsync {

    /**
     * Starts the task on the shared thread pool, so a screen's tasks run side by side.
     */
    public static void callAsync(AsyncTask<Void, Void, Void> asyncTask) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
