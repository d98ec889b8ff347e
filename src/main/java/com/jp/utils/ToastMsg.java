package com.jp.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class ToastMsg {

    /**
     * Type 1 shows the message briefly, any other type for longer.
     */
    public static void mToastMsg(Context context, String sMsg, int type) {
        Toast.makeText(context, sMsg, type == 1 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * The message for the screen that holds the view; without a snackbar library it is a toast.
     */
    public static void mSnakMsg(View view, String sMsg, int type) {
        mToastMsg(view.getContext(), sMsg, type);
    }
}
