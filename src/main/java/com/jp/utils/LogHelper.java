package com.jp.utils;

import android.util.Log;

public class LogHelper {

    /**
     * Logs a long message in pieces, since the log cuts one entry at about 4000 characters.
     */
    public static void e(String tag, String msg) {
        for (int i = 0; i < msg.length(); i += 4000) {
            Log.e(tag, msg.substring(i, Math.min(msg.length(), i + 4000)));
        }
    }
}
