/*
 * Offers two actions, sharing the app and rating it in the store, in a cancelable dialog with a
 * transparent window. Each action dismisses the dialog, launches its intent through mActivity and
 * only then reports to the onListener given at construction; a tap on the outer layout dismisses
 * and reports onCancel. The listener is called without a null check, so one must be supplied.
 */
package com.jp.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

public class Share_Option_Dialog extends Dialog {
    public Activity mActivity;
    private onListener onListener;
    View layOut;
    LinearLayout layMain;
    CardView crdShare,crdRate;

    public Share_Option_Dialog(Activity mActivity, onListener onListener) {
        super(mActivity, R.style.MYDIALOG);
        this.mActivity = mActivity;
        this.onListener = onListener;
        // Transparent window background so only the layout's own content shows; taps outside and
        // Back both close the dialog, and the keyboard starts hidden.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_option_dialog);

        //getLayoutId
        layOut = findViewById(R.id.layOut);
        layMain = findViewById(R.id.layMain);
        crdShare = findViewById(R.id.crdShare);
        crdRate = findViewById(R.id.crdRate);

        // The outer area acts as a close target and reports onCancel.
        layOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onListener.onCancel();
            }
        });
        // Does nothing, but gives layMain its own click handler so a tap on it is consumed there
        // instead of being passed on.
        layMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //CallBacks
        crdShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then starts the share chooser, then notifies the listener;
                // rating keeps the same order.
                dismiss();
                callShare();
                onListener.onShare();
            }
        });
        crdRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callRate();
                onListener.onRate();
            }
        });

    }


    /**
     * Opens the store app's page for this package through the market scheme; if no app handles
     * that scheme, startActivity throws ActivityNotFoundException and the store's web page for the
     * same package is opened instead. NEW_TASK lets the store open in its own task.
     */
    public void callRate(){
        final String ApplicationId = mActivity.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ApplicationId));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ApplicationId));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        }
    }
    /**
     * Sends a plain-text invitation naming the app and linking to its store page, through a
     * chooser titled "Share" so the user picks the target app.
     */
    public void callShare() {
        //Share
        final String ApplicationId = mActivity.getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, download \"" + mActivity.getString(R.string.app_name) + "\" Android App From: \n" + "https://play.google.com/store/apps/details?id=" + ApplicationId);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    /**
     * onShare and onRate fire after their intent is started, onCancel after a tap on the outer
     * area. Closing with Back or a tap outside the window reports none of them.
     */
    public interface onListener {
        void onShare();
        void onRate();
        void onCancel();
    }
}
