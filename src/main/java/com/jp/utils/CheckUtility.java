/*
 * Reports whether the screen measures at least 400 dp along one axis: its height when isXLARGE is
 * true, otherwise its width.
 */
package com.jp.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class CheckUtility {





    public static boolean isChangeSize(Context context, boolean isXLARGE) {

        Float dpSize = null;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        try {
            if (isXLARGE) {
                // Pixels divided by density gives dp; for example, 1600 px at density 2.0 gives
                // 800 dp, which passes the 400 check.
                dpSize = displayMetrics.heightPixels / displayMetrics.density;
            } else {
                dpSize = displayMetrics.widthPixels / displayMetrics.density;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dpSize >= 400) {
            return true;
        } else {
            return false;
        }
    }

}
