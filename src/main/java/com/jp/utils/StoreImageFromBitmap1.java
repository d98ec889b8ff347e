/*
 * Writes a bitmap under the hidden image folder at a given relative path, creating missing
 * directories, and reports success as a boolean.
 */
package com.jp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StoreImageFromBitmap1 {

    public static boolean storeImage(Context context, Bitmap imageData, String ImagePath) {

        // Example: ImagePath "/p/a.png" gives directory <hidden folder>/p, filename a.png and
        // extension .png. The last path segment must contain a dot, or the extension substring
        // throws StringIndexOutOfBoundsException.
        String FullPath = URLString.getImageHidePath(context) + ImagePath;
        int lastSlash = FullPath.lastIndexOf("/");
        String DirectoryPath = FullPath.substring(0, lastSlash);
        String filename = FullPath.substring(lastSlash + 1, FullPath.length());
        String extension = filename.substring(filename.lastIndexOf("."), filename.length());
        File directory = new File(DirectoryPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        try {
            String filepath = directory.toString() + "/" + filename;
            FileOutputStream fos = new FileOutputStream(filepath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                // Only the exact lowercase extension .png is saved as PNG; anything else,
                // including .PNG, becomes a quality-100 JPEG.
                if (!extension.equals(".png"))
                    imageData.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                else
                    imageData.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } finally {
                // closes fos as well, on a failed flush too
                bos.close();
            }
        } catch (FileNotFoundException e) {
            Log.e("Error", e.toString());
            // The boolean result of compress is not checked, so true means only that no
            // IOException occurred.
            return false;
        } catch (IOException e) {
            Log.e("Error", e.toString());
            return false;
        }
        return true;
    }
}
