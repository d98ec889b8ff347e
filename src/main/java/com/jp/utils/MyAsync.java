package com.jp.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;

public class MyAsync {

    /**
     * Starts the task on the shared thread pool, so a screen's tasks run side by side.
     */
    public static void callAsync(AsyncTask<Void, Void, Void> asyncTask) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Closes a task's progress dialog when its screen is destroyed, since a cancelled task never
     * reaches the onPostExecute that would.
     */
    public static void dismiss(ProgressDialog pd) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
