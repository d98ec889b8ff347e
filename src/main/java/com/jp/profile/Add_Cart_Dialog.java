/*
 * Shows a quantity picker for one product and writes the chosen quantity to the cart. The
 * constructor stores the activity, the product map and a callback. onCreate wires the views and
 * starts DataAsync, which prefills the field with the count already in the cart for this product,
 * or "1" if none is found. The plus and minus buttons step the value as a whole number between 1
 * and 100000. Apply checks the typed value, then calls Cart_Data.addToCart, onDone and dismiss, in
 * that order.
 */
package com.jp.profile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jp.utils.ToastMsg;

import java.util.ArrayList;
import java.util.HashMap;

public class Add_Cart_Dialog extends Dialog {

    public Activity mActivity;

    View layTemp;
    RelativeLayout layMain;
    ImageView imgMinus, imgPlus;
    EditText edQty;
    LinearLayout layApply;

    /**
     * Product fields for the item being added; its Product_Activity.key_ProductId entry is matched
     * against cart rows and the whole map goes to Cart_Data.addToCart.
     */
    HashMap<String, String> map;

    private onSelectListener onSelectListener;

    public interface onSelectListener {

        public void onDone(String sQTY);

        public void onCancel();
    }

    public Add_Cart_Dialog(final Activity activity,
                           final HashMap<String, String> map,
                           final onSelectListener onSelectListener) {

        super(activity, R.style.MYDIALOG);

        // A transparent window background lets the layout draw its own backdrop, and the soft
        // keyboard starts hidden even though the dialog holds an EditText.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        this.mActivity = activity;
        this.map = map;
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_cart_dialog);

        layTemp = findViewById(R.id.layTemp);
        layMain = findViewById(R.id.layMain);
        imgMinus = findViewById(R.id.imgMinus);
        imgPlus = findViewById(R.id.imgPlus);
        edQty = findViewById(R.id.edQty);
        layApply = findViewById(R.id.layApply);

        imgMinus.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                callMinus();
            }
        });

        imgPlus.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                callPlus();
            }
        });

        edQty.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        layApply.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the exact strings "" and "0" are caught here; text such as "00" or "abc"
                // passes on to the numeric range check below.
                if (edQty.getText().toString().equals("") || edQty.getText().toString().equals("0")) {
                    ToastMsg.mToastMsg(mActivity, "Please enter Qty", 2);
                } else {

                    float fValue = 0;
                    try {
                        // Text that is not a number leaves fValue at 0, so "abc" fails the range
                        // check and shows the range message instead of the empty message.
                        fValue = Float.parseFloat(edQty.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // A decimal value passes this check, because it is parsed as a float: "0.5" is
                    // accepted, while "100001" is rejected.
                    if (!(fValue > 0 && fValue <= 100000)) {
                        ToastMsg.mToastMsg(mActivity, "Qty must be between 1 to 100000", 2);
                    } else {
                        // The raw text is stored, not the parsed number, so "05" is saved as
                        // typed.
                        Cart_Data.addToCart(mActivity, map, edQty.getText().toString());
                        onSelectListener.onDone(edQty.getText().toString());
                        dismiss();
                    }
                }
            }
        });

        // Tapping layTemp closes the dialog without adding anything.
        layTemp.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        // This empty handler makes layMain clickable, so taps on it do nothing.
        layMain.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // The prefill runs on every onCreate and replaces whatever the field holds once the lookup
        // finishes.
        new DataAsync().execute();
    }

    /**
     * Non-integer text parses as 0, so "abc" becomes 1 and "2.5" also becomes 1.
     */
    public void callPlus() {

        int totalQty = 0;
        try {
            totalQty = Integer.parseInt(edQty.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Values above the limit are cut to 100000 and are not increased, so "200000" becomes
        // "100000".
        if (totalQty > 100000) {
            totalQty = 100000;
            edQty.setText("" + totalQty);
        }

        if (totalQty < 100000) {
            totalQty++;
            edQty.setText("" + totalQty);

            // Keeps the cursor at the end after the text is replaced.
            edQty.setSelection(edQty.getText().length());
        }
    }

    /**
     * Text that is not an integer parses as 0 and is left unchanged, because the decrement only
     * runs when the value is above 1.
     */
    public void callMinus() {

        int totalQty = 0;
        try {
            totalQty = Integer.parseInt(edQty.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (totalQty > 100000) {
            totalQty = 100000;
            edQty.setText("" + totalQty);
        }

        // The quantity never drops below 1 here: "1" stays "1" and "2" becomes "1".
        if (totalQty > 1) {
            totalQty--;
            edQty.setText("" + totalQty);
            edQty.setSelection(edQty.getText().length());
        }
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {

        /**
         * Default shown when the product has no cart row.
         */
        String sQTY = "1";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Sets a permissive thread policy on the UI thread, where onPreExecute runs.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<HashMap<String, String>> arrayFilter = Cart_Data.getArray(mActivity);

            for (int k = 0; k < arrayFilter.size(); k++) {

                String sProductId = arrayFilter.get(k).get(Product_Activity.key_ProductId);
                String sCount = arrayFilter.get(k).get(Cart_Data.key_Count);

                // If several rows match, the last one wins because the loop does not stop at the
                // first match.
                if (map.get(Product_Activity.key_ProductId).equals(sProductId)) {
                    sQTY = sCount;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread after the lookup, so it can set the EditText.
            edQty.setText(sQTY);
            edQty.setSelection(edQty.getText().length());
        }
    }
}
