/*
 * A dialog that shows the logged-in account's company, mobile, state and city, read from the saved
 * login session, and lets the user confirm an order. Tapping the order button calls the listener's
 * onDone with an empty string and closes the dialog. Tapping the outer area only closes it, as do
 * the back key and touches outside.
 */
package com.jp.profile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jp.utils.MySession;

public class Your_Details_Dialog extends Dialog {
    public Activity mActivity;
    LinearLayout layOrderNow;
    TextView txtCompany, txtMobile, txtState, txtCity;
    View layTemp;
    RelativeLayout layMain;
    private onSelectListener onSelectListener;

    public Your_Details_Dialog(Activity a, onSelectListener onSelectListener) {
        super(a, R.style.MYDIALOG);
        // The transparent window background lets the layout's own outer area act as the backdrop.
        // The soft keyboard stays hidden when the dialog opens.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mActivity = a;
        // The listener is stored here and used by the order button once onCreate has wired it.
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_mydetails_dialog);
        layTemp = findViewById(R.id.layTemp);
        layMain = findViewById(R.id.layMain);
        txtCompany = findViewById(R.id.txtCompany);
        txtMobile = findViewById(R.id.txtMobile);
        txtState = findViewById(R.id.txtState);
        txtCity = findViewById(R.id.txtCity);
        layOrderNow = findViewById(R.id.layOrderNow);

        layOrderNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before the dialog dismisses, and the message it
                // receives is always empty.
                onSelectListener.onDone("");
                dismiss();
            }
        });

        // The outer area closes the dialog without notifying the listener.
        layTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Consumes clicks so taps on the content don't reach the dismissing background
        layMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Values are read from the session each time the dialog is created, using keys defined in
        // Login_Activity. State shows the stored state name, and city comes from the Address3
        // entry.
        txtCompany.setText(MySession.getLogin(mActivity, Login_Activity.key_AccountName));
        txtMobile.setText(MySession.getLogin(mActivity, Login_Activity.key_Mobile));
        txtState.setText(MySession.getLogin(mActivity, Login_Activity.key_State_name));
        txtCity.setText(MySession.getLogin(mActivity, Login_Activity.key_Address3));
    }

    public interface onSelectListener {
        void onDone(String msg);

        void onCancel();
    }
}
