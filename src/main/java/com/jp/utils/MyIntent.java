package com.jp.utils;

import android.app.Activity;
import android.content.Intent;

public class MyIntent {

    /**
     * Opens the given activity from the current one.
     */
    public static void Goto(Activity activity, Class<?> aClass) {
        Intent intent = new Intent(activity, aClass);
        activity.startActivity(intent);
    }
}
