/*
 * A dialog that shows one image full-size. The constructor stores the path and source flag and
 * sets the window behaviour. onCreate runs when the dialog is first shown; it inflates the layout
 * and has Picasso load the picture.
 */
package com.jp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jp.profile.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows one image large; a tap anywhere closes it. isServer marks a path on the ERP image host,
 * otherwise it is a local file.
 */
public class ImageZoom_Dialog extends Dialog {
    String sPath;
    boolean isServer;

    public ImageZoom_Dialog(Activity activity, String sPath, boolean isServer) {
        super(activity, R.style.MYDIALOG);
        // A transparent window background leaves only the layout's own content visible around the
        // image.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.sPath = sPath;
        this.isServer = isServer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_zoom_dialog);
        ImageView img = findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A server path goes through URLString.getImagePath and a local one is loaded as a File;
        // both show the logo until loading ends.
        if (isServer) {
            Picasso.get().load(URLString.getImagePath(sPath)).placeholder(R.drawable.logo).into(img);
        } else {
            Picasso.get().load(new File(sPath)).placeholder(R.drawable.logo).into(img);
        }
    }
}
