/*
 * Shows a full-window dialog offering two image sources and hands the user's choice to the host
 * activity through startActivityForResult. Pick creates and shows the dialog, and onCreate builds
 * all of its views in code. Tapping Gallery fires a pick intent with request code GALLERY. Tapping
 * Camera creates an empty JPEG file, stores its path in the static sPath and fires a capture
 * intent with request code CAMERA. The host's result handler tells the two apart by those codes
 * and reads the camera file path back with saveImage(); saveImage(Context, Bitmap) separately
 * writes a bitmap as a JPEG into the hidden image folder.
 */
package com.jp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyImagePicker extends Dialog {
    public Context c;
    /**
     * Static so the click handlers and the capture launch can reach the host; each constructor
     * call overwrites it, so only the most recently created dialog's activity is used.
     */
    public static Activity activity;
    /**
     * Request codes the host activity compares in its result handler to learn which source
     * returned.
     */
    public static int CAMERA = 963;
    public static int GALLERY = 369;
    /**
     * Absolute path of the file the most recent camera capture was told to write to. It is set
     * only when a capture intent is actually launched and is never cleared, so after a gallery
     * pick it still holds an earlier camera path, or the empty string if there was none.
     */
    public static String sPath = "";
    /**
     * Drawable resource ids for the two option icons; addType sets no image for values below zero.
     */
    int imgCamera = 0, imgGallery = 0;

    public MyImagePicker(Activity activity, int _imgCamera, int _imgGallery) {
        super(activity);
        MyImagePicker.activity = activity;
        c = activity.getApplicationContext();
        imgCamera = _imgCamera;
        imgGallery = _imgGallery;
    }

    public static void Pick(Activity activity, int _imgCamera, int _imgGallery) {
        final MyImagePicker dialog = new MyImagePicker(activity, _imgCamera, _imgGallery);
        // The transparent window background lets the semi-transparent backdrop built in onCreate
        // show the screen behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final LinearLayout layBackdrop = new LinearLayout(c);
        layBackdrop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layBackdrop.setOrientation(LinearLayout.VERTICAL);
        layBackdrop.setGravity(Gravity.CENTER);
        // #99000000 is black with alpha 0x99, about 60% opaque; a tap anywhere on this backdrop
        // outside the panel dismisses the dialog.
        layBackdrop.setBackgroundColor(Color.parseColor("#99000000"));
        layBackdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final LinearLayout layPanel = new LinearLayout(c);
        // A 300 x 200 dp white rounded panel; its children take 120 + 30 + 120 = 270 dp of the 300
        // dp width.
        layPanel.setLayoutParams(new LinearLayout.LayoutParams(getDPToPX(c, 300), getDPToPX(c, 200)));
        layPanel.setBackground(curv());
        layPanel.setOrientation(LinearLayout.HORIZONTAL);
        layPanel.setGravity(Gravity.CENTER);
        // Swallows clicks so taps on the panel do not dismiss the dialog
        layPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        final LinearLayout layGallery = addType(imgGallery, "Gallery");
        layGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from the shared images collection; the chosen item's URI arrives in the
                // host's result for request GALLERY.
                Intent gallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(gallery, GALLERY);
                // The dialog closes right after launching, whether or not the picker later returns
                // anything.
                dismiss();
            }
        });
        layPanel.addView(layGallery);

        final LinearLayout laySpace = new LinearLayout(c);
        laySpace.setLayoutParams(new LinearLayout.LayoutParams(getDPToPX(c, 30), getDPToPX(c, 30)));
        layPanel.addView(laySpace);

        final LinearLayout layCamera = addType(imgCamera, "Camera");
        layCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no camera app resolves or the file can't be created, nothing is launched, but
                // the dialog still closes.
                dispatchTakePictureIntent();
                dismiss();
            }
        });
        layPanel.addView(layCamera);

        layBackdrop.addView(layPanel);

        setContentView(layBackdrop);
        // Stretches the window to the full screen so the backdrop covers it; this runs after
        // setContentView.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void dispatchTakePictureIntent() {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture; in that case
        // no file is created.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.d("Error image file", "CAM");
            }
            if (photoFile != null) {
                // The path is recorded before launch so the host can read it through saveImage()
                // once the CAMERA result arrives, since the camera writes the image to this file.
                sPath = photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                activity.startActivityForResult(takePictureIntent, CAMERA);
            }
        }
    }

    /**
     * Creates an empty file in the shared public Pictures directory named JPEG_ plus a
     * yyyyMMdd_HHmmss stamp in the default time zone, then the unique string createTempFile
     * inserts, then .jpg. It throws IOException if the directory can't be written.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        return image;
    }

    /**
     * Builds one option tile: a 120 x 150 dp centered column holding an 80 x 80 dp icon and a 20sp
     * black label. The caller attaches the click handler.
     */
    public LinearLayout addType(int icon, String Name) {
        final LinearLayout layType = new LinearLayout(c);
        layType.setLayoutParams(new LinearLayout.LayoutParams(getDPToPX(c, 120), getDPToPX(c, 150)));
        layType.setOrientation(LinearLayout.VERTICAL);
        layType.setGravity(Gravity.CENTER);

        ImageView imgView = new ImageView(c);
        imgView.setFocusableInTouchMode(false);
        imgView.setLayoutParams(new LinearLayout.LayoutParams(getDPToPX(c, 80), getDPToPX(c, 80)));
        if (icon >= 0) {
            imgView.setImageResource(icon);
        }
        imgView.setAdjustViewBounds(true);
        layType.addView(imgView);

        final TextView txtName = new TextView(c);
        txtName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtName.setFocusableInTouchMode(false);
        txtName.setText(Name);
        txtName.setTextSize(20);
        txtName.setTextColor(Color.BLACK);
        layType.addView(txtName);

        return layType;
    }

    /**
     * Returns a new white drawable with 10-pixel rounded corners (setCornerRadius takes pixels,
     * not dp) and a zero-width stroke.
     */
    public GradientDrawable curv() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.WHITE); // Changes this drawbale to use a single color instead of a gradient
        gd.setCornerRadius(10);
        gd.setStroke(0, Color.WHITE);
        return gd;
    }

    /**
     * Converts dp to pixels using the display density and truncates toward zero. For example, at
     * density 2.0, 300 dp gives 600 px; at density 1.5, 30 dp gives 45 px.
     */
    public static int getDPToPX(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Writes nothing: returns the camera output path stored by the last launched capture.
     */
    public static String saveImage() {
        return sPath;
    }

    /**
     * Encodes the bitmap as a quality-100 JPEG in memory, then writes it into the hidden image
     * folder as <current epoch millis>.jpg. Returns the absolute path, or the empty string if any
     * file step throws.
     */
    public static String saveImage(Context context, Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        File imageDirectory = new File(URLString.getImageHidePath(context));
        // have the object build the directory structure, if needed.
        if (!imageDirectory.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing, createNewFile
            // below throws IOException and the method returns the empty string.
            imageDirectory.mkdirs();
        }

        try {
            long lSave = (new Date()).getTime();
            File f = new File(imageDirectory, lSave + ".jpg");
            // A file from an earlier save in the same millisecond is deleted and replaced, so of
            // two such saves only the second is kept.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            //write the bytes in file
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                // remember close de FileOutput, on a failed write too
                fo.close();
            }
            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }
}
