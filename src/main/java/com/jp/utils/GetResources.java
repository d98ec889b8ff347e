/*
 * Resolves a color resource id to its color int through ContextCompat.
 */
package com.jp.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class GetResources {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
