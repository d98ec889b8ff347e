/*
 * Loads an image into an ImageView with Picasso in three styles: round, curved and plain. Each
 * String overload first strips WebURL from the path. If what remains names a .jpg, .jpeg or .png,
 * it loads a copy from the app's hidden image folder through the matching File overload when that
 * copy exists, and otherwise rebuilds the full web URL. Any other value, including the empty
 * string or the text null, loads the placeholder resource Temp instead.
 */
package com.jp.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class SetImage {
    public static void setRoundImage(Context context, String dp, ImageView imageView, int Temp) {
        // replaceAll treats WebURL as a regular expression, so its dots match any character. An
        // absolute URL such as WebURL + "/p/a b.jpg" becomes "/p/a b.jpg".
        dp = dp.replaceAll(URLString.WebURL, "");
        // The extension test is a case-insensitive substring match anywhere in the path, not only
        // at its end.
        if (!dp.equals("") && !dp.equals("null")
                && (dp.toLowerCase().contains(".jpg") || dp.toLowerCase().contains(".jpeg") || dp.toLowerCase().contains(".png"))) {

            // Example: "/p/a b.jpg" is looked up at the hidden image folder path + "/p/a b.jpg",
            // the same layout StoreImageFromBitmap1.storeImage writes to.
            File file = new File(URLString.getImageHidePath(context) + dp);

            if (file.exists())
                setRoundImage(context, file, imageView);
            else {
                dp = URLString.WebURL + dp;

                // Only spaces are percent-encoded, so WebURL + "/p/a b.jpg" is requested as WebURL
                // + "/p/a%20b.jpg".
                dp = dp.replaceAll(" ", "%20");
                Picasso.get()
                        .load(dp)
                        .transform(new RoundedTransformation(100, 0))
                        .centerCrop()
                        .fit()
                        .into(imageView);
            }
        } else {
            Picasso.get()
                    .load(Temp)
                    .transform(new RoundedTransformation(100, 0))
                    .centerCrop()
                    .fit()
                    .into(imageView);
        }
    }

    public static void setCurvImage(Context context, String dp, ImageView imageView, int Temp) {
        // Same flow as setRoundImage; the only difference is the first RoundedTransformation
        // argument, 10 here instead of 100.
        dp = dp.replaceAll(URLString.WebURL, "");
        if (!dp.equals("") && !dp.equals("null")
                && (dp.toLowerCase().contains(".jpg") || dp.toLowerCase().contains(".jpeg") || dp.toLowerCase().contains(".png"))) {

            File file = new File(URLString.getImageHidePath(context) + dp);

            if (file.exists())
                setCurvImage(context, file, imageView);
            else {
                dp = URLString.WebURL + dp;

                dp = dp.replaceAll(" ", "%20");
                Picasso.get()
                        .load(dp)
                        .transform(new RoundedTransformation(10, 0))
                        .centerCrop()
                        .fit()
                        .into(imageView);
            }
        } else {
            Picasso.get()
                    .load(Temp)
                    .transform(new RoundedTransformation(10, 0))
                    .centerCrop()
                    .fit()
                    .into(imageView);
        }
    }

    public static void setImage(Context context, String dp, ImageView imageView, int Temp) {
        // Same lookup as the other two overloads, but the image loads at its own size with no
        // transformation, crop or fit.
        dp = dp.replaceAll(URLString.WebURL, "");
        if (!dp.equals("") && !dp.equals("null")
                && (dp.toLowerCase().contains(".jpg") || dp.toLowerCase().contains(".jpeg") || dp.toLowerCase().contains(".png"))) {

            File file = new File(URLString.getImageHidePath(context) + dp);
            if (file.exists())
                setImage(context, file, imageView);
            else {
                dp = URLString.WebURL + dp;

                dp = dp.replaceAll(" ", "%20");
                Picasso.get()
                        .load(dp)
                        .into(imageView);
            }
        } else {
            Picasso.get()
                    .load(Temp)
                    .into(imageView);
        }
    }

    public static void setRoundImage(Context context, File dp, ImageView imageView) {
        Picasso.get()
                .load(dp)
                .transform(new RoundedTransformation(100, 0))
                .centerCrop()
                .fit()
                .into(imageView);
    }

    public static void setCurvImage(Context context, File dp, ImageView imageView) {
        Picasso.get()
                .load(dp)
                .transform(new RoundedTransformation(10, 0))
                .centerCrop()
                .fit()
                .into(imageView);
    }

    public static void setImage(Context context, File dp, ImageView imageView) {
        Picasso.get()
                .load(dp)
                .into(imageView);
    }
}
