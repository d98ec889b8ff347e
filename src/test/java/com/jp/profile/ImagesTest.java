/*
 * Exercises the image helpers: MyImagePicker's gallery or camera choice and its saving of bitmaps,
 * EncodeImage's base64 JPEG round trip, StoreImageFromBitmap1's files in the hidden image folder,
 * and SetImage's plain, round and curved loads. Small helpers build one-colour bitmaps, find a
 * dialog tile by its caption and give an ImageView a fixed size. Before the camera is picked, the
 * test registers a camera activity, creates the public Pictures folder and installs MediaScanner
 * under the MediaStore authority.
 */
package com.jp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jp.utils.EncodeImage;
import com.jp.utils.MyImagePicker;
import com.jp.utils.SetImage;
import com.jp.utils.StoreImageFromBitmap1;
import com.jp.utils.URLString;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImagesTest extends ErpTestBase {

    /**
     * A bitmap of a single colour, so reading one pixel tells which image a view ended up showing.
     */
    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; it returns
     * null when none matches, and tap then fails on getParent().
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Clicks the caption's parent, the tile that takes the tap, and checks that picking a choice
     * closes the dialog.
     */
    static void tap(String tile) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((View) withText(dialog.getWindow().getDecorView(), tile).getParent()).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The device's media scanner, which hands a camera intent's file back as its address. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Ignores the method name and returns the arg path as a file Uri under EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Implicit intents started with startActivity carry CATEGORY_DEFAULT, so the registered camera
     * activity only resolves ACTION_IMAGE_CAPTURE if its filter adds that category.
     */
    static IntentFilter camera() {
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    @Test
    public void pickerStartsGalleryAndCameraAndSavesBitmaps() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyImagePicker.Pick(activity, R.drawable.logo, R.drawable.logo);
        tap("Gallery");
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MyImagePicker.GALLERY, gallery.requestCode);

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("camera.app", "Camera"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName("camera.app", "Camera"), camera());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        MyImagePicker.Pick(activity, R.drawable.logo, R.drawable.logo);
        tap("Camera");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(MyImagePicker.CAMERA, camera.requestCode);
        // The camera is told to write to the path saveImage() reports, and that file lies directly
        // in the public Pictures folder.
        assertEquals(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), MyImagePicker.saveImage());
        assertTrue(new File(MyImagePicker.saveImage()).getParentFile().equals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));

        // The two-argument saveImage writes the bitmap into the hidden image folder and returns
        // its path; decoding the file gives back the 30 px width.
        String saved = MyImagePicker.saveImage(activity, solid(30, 20, Color.RED));
        assertEquals(URLString.getImageHidePath(activity), new File(saved).getParent());
        assertEquals(30, BitmapFactory.decodeFile(saved).getWidth());
    }

    @Test
    public void encodeShrinksToBase64JpegAndDecodesBack() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(1200, 800, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 1200 x 800 PNG comes back as base64 JPEG text, which begins "/9j/", and decodes at
        // half size, 600 x 400, keeping the 3:2 ratio.
        String text = EncodeImage.Encode(RuntimeEnvironment.getApplication(), file.getPath());
        assertTrue(text.startsWith("/9j/"));
        Bitmap back = EncodeImage.decodeBase64(text);
        assertEquals("600x400", back.getWidth() + "x" + back.getHeight());
        // Text that isn't base64 decodes to null instead of throwing.
        assertEquals(null, EncodeImage.decodeBase64("not base64!"));
    }

    /**
     * Makes the view the activity's content and lays it out at exactly 128 x 128, so it has a real
     * size before an image is loaded into it.
     */
    static ImageView view(Activity activity) {
        ImageView img = new ImageView(activity);
        activity.setContentView(img);
        img.measure(View.MeasureSpec.makeMeasureSpec(128, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(128, View.MeasureSpec.EXACTLY));
        img.layout(0, 0, 128, 128);
        return img;
    }

    @Test
    public void storedImagesAreShownFromTheHiddenFolderOthersFromTheErpHost() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The extension decides the format, as the header bytes below show: a PNG begins 0x89 and
        // a JPEG begins 0xFF 0xD8.
        assertTrue(StoreImageFromBitmap1.storeImage(activity, solid(64, 64, Color.MAGENTA), "/shop/local.png"));
        assertTrue(StoreImageFromBitmap1.storeImage(activity, solid(64, 64, Color.CYAN), "/shop/photo.jpg"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(URLString.getImageHidePath(activity) + "/shop/local.png")) {
            in.read(head);
        }
        assertEquals(0x89, head[0] & 0xff);
        try (FileInputStream in = new FileInputStream(URLString.getImageHidePath(activity) + "/shop/photo.jpg")) {
            in.read(head);
        }
        assertEquals(0xff, head[0] & 0xff);
        assertEquals(0xd8, head[1] & 0xff);
        // the folder's read probe closes its file: no descriptor stays open a call
        int open = new File("/proc/self/fd").list().length;
        // A hundred calls have to add fewer than 50 descriptors, so one kept open per call fails
        // the check while a few opened elsewhere meanwhile do not.
        for (int i = 0; i < 100; i++)
            URLString.getImageHidePath(activity);
        assertTrue(new File("/proc/self/fd").list().length < open + 50);

        ImageView local = view(activity);
        // A relative path present in the hidden folder loads the stored file, so the view shows
        // the magenta written above.
        SetImage.setImage(activity, "/shop/local.png", local, R.drawable.logo);
        assertEquals(Color.MAGENTA, shown(local));

        ImageView round = view(activity);
        // Loaded from the stub server by full URL: the middle pixel keeps the image's colour while
        // (2, 2) turns transparent, because the round crop removes the corners.
        SetImage.setRoundImage(activity, URLString.WebURL + "/images/product_b.png", round, R.drawable.logo);
        assertEquals(Color.parseColor("#43A047"), shown(round));
        Bitmap b = loaded(round);
        assertEquals(0, Color.alpha(b.getPixel(2, 2)));

        ImageView curved = view(activity);
        // A relative path with no stored file is fetched from the ERP image host; the curved crop
        // clears only the very corner, leaving (6, 6) opaque.
        SetImage.setCurvImage(activity, "/images/product_c.png", curved, R.drawable.logo);
        b = loaded(curved);
        assertEquals(0, Color.alpha(b.getPixel(0, 0)));
        assertEquals(Color.parseColor("#1E88E5"), b.getPixel(6, 6));

        ImageView none = view(activity);
        // The text "null" counts as no image, so the placeholder drawable is shown.
        SetImage.setImage(activity, "null", none, R.drawable.drop_arrow_blue);
        assertEquals(Color.parseColor("#42A5F5"), shown(none));
    }
}
