/*
 * Builds the about screen from the about_us layout and reuses the shared top bar: the cart area is
 * hidden, the title is set and the menu icon closes the screen. Two text views then get the app
 * name and a line built from BuildConfig, so version name 1.4 with code 14 reads "Version 1.4
 * (14)".
 */
package com.jp.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name and version under the same top bar as the contact page.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);

        ImageView imgMenu = findViewById(R.id.imgMenu);
        TextView txtTitle = findViewById(R.id.txtTitle);
        RelativeLayout layCart = findViewById(R.id.layCart);
        layCart.setVisibility(View.GONE);
        txtTitle.setText("About Us");
        // finish() returns to whichever screen opened this one, so the menu icon works as a back
        // button here.
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.txt1)).setText(getString(R.string.app_name));
        ((TextView) findViewById(R.id.txt2)).setText("Version " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
    }
}
