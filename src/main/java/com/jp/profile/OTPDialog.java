/*
 * Shows a four-box OTP entry dialog for a mobile number and tells onSelectListener whether the
 * typed code matched. If no OTP is handed in, onCreate first runs ResendAsync. That task posts the
 * mobile number and sMsg to GetDataFromUrl.login and saves the returned access token in MySession.
 * When it ends, start() runs a 60-tick countdown that keeps resending blocked through
 * isAllowResend. Each edit of edOTP is spread over txt1 to txt4, and once four characters are
 * present the text is compared with the OTP given to the constructor. A match and the back image
 * both stop the timer before dismissing.
 */
package com.jp.profile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jp.utils.GetDataFromUrl;
import com.jp.utils.MyAsync;
import com.jp.utils.MyFunction;
import com.jp.utils.MySession;
import com.jp.utils.ToastMsg;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPDialog extends Dialog {

    public Activity mActivity;
    TextView txt1, txt2, txt3, txt4, txtMsg, txtResend;
    EditText edOTP;
    /**
     * Counts down from 60 once per timer tick; the resend link is re-enabled when this reaches 0,
     * not when the CountDownTimer itself finishes.
     */
    int seconds = 0;
    /**
     * Starts true so the first callResend() from onCreate runs; start() clears it and the last
     * tick sets it again.
     */
    boolean isAllowResend = true;
    /**
     * sOTP is the expected code from the caller, and an empty value makes onCreate request one
     * instead of starting the countdown; sMsg is sent as the password field of the login request.
     */
    String sOTP = "", sMobile = "", sMsg = "";
    ImageView imgLeft;
    ResendAsync resendAsync;
    CountDownTimer countDownTimer;
    private onSelectListener onSelectListener;

    public OTPDialog(final Activity context, String sMobile, String sOtp, String sMsg, onSelectListener onSelectListener) {
        super(context, R.style.MYDIALOG);
        // With a transparent window background only the layout's own content is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The soft keyboard stays hidden when the dialog first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mActivity = context;

        this.sMobile = sMobile;
        this.sOTP = sOtp;
        this.sMsg = sMsg;
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_dialog);
        imgLeft = findViewById(R.id.imgLeft);
        txtMsg = findViewById(R.id.txtMsg);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);
        txt4 = findViewById(R.id.txt4);
        txtResend = findViewById(R.id.txtResend);
        edOTP = findViewById(R.id.edOTP);

        txtMsg.setText("OTP send to your mobile number\n" + sMobile);
        edOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This local sOTP shadows the field; the expected code is read below through
                // OTPDialog.this.sOTP.
                String sOTP = edOTP.getText().toString();

                // Spread the typed digits over the four display boxes
                String[] sDigits = sOTP.split("");
                // split("") yields one element per character, and an empty field yields a single
                // empty string that the filter drops, so digitList holds one entry per typed
                // character.
                ArrayList<String> digitList = new ArrayList<>();
                for (int i = 0; i < sDigits.length; i++) {
                    String sData = "" + sDigits[i];
                    if (!sData.equals("") && !sData.equals("null")) {
                        digitList.add(sData);
                    }
                }
                // Fills boxes up to the typed count and clears the next one. For example "123"
                // sets txt1 to txt3 to 1, 2 and 3 and clears txt4, and deleting back to "12" then
                // clears txt3.
                if (digitList.size() >= 1) {
                    txt1.setText(digitList.get(0));
                    if (digitList.size() >= 2) {
                        txt2.setText(digitList.get(1));
                        if (digitList.size() >= 3) {
                            txt3.setText(digitList.get(2));
                            if (digitList.size() >= 4) {
                                txt4.setText(digitList.get(3));
                            } else {
                                txt4.setText("");
                            }
                        } else {
                            txt3.setText("");
                        }
                    } else {
                        txt2.setText("");
                    }
                } else {
                    txt1.setText("");
                }

                // The check runs only once four characters are present; a mismatch shows a
                // snackbar and leaves the text in place for correction.
                if (sOTP.length() >= 4) {
                    if (sOTP.equals(OTPDialog.this.sOTP)) {
                        MyFunction.keyboard(mActivity, true);
                        // On a match the listener receives the expected code, and the timer is
                        // then stopped so no later tick updates the dismissed dialog's views.
                        onSelectListener.onSelect(true, OTPDialog.this.sOTP);
                        stop();
                        dismiss();
                    } else {
                        ToastMsg.mSnakMsg(edOTP, "Please enter valid otp", 2);
                    }
                }
            }
        });

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back image: the timer is stopped and the caller is told through onCancel before
                // dismissal.
                stop();
                onSelectListener.onCancel();
                dismiss();
            }
        });

        txtResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callResend();
            }
        });
        // Created but not run, so callResend() always has a task to check and cancel.
        resendAsync = new ResendAsync();

        txtResend.setVisibility(View.INVISIBLE);
        // Without a caller-supplied code one is requested first, and the countdown then starts
        // from ResendAsync.onPostExecute rather than here.
        if (sOTP.equals("")) {
            callResend();
        } else {
            start();
        }
    }

    /**
     * Does nothing while isAllowResend is false, that is, during the countdown. Otherwise it hides
     * the link, cancels any previous request and runs a fresh task through MyAsync, because an
     * AsyncTask instance can run only once.
     */
    public void callResend() {
        if (isAllowResend) {
            txtResend.setVisibility(View.INVISIBLE);
            if (!resendAsync.isCancelled()) {
                resendAsync.cancel(true);
            }
            resendAsync = new ResendAsync();
            MyAsync.callAsync(resendAsync);
        }
    }

    private class ResendAsync extends AsyncTask<Void, Void, Void> {
        String Result = "", sError = "", sToken = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so this policy is applied to the main thread.
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The login request uses the password grant form, with the mobile number as username
            // and sMsg as password.
            HashMap<String, String> map = new HashMap<>();
            map.put("username", sMobile);
            map.put("password", sMsg);
            map.put("grant_type", "password");

            Result = GetDataFromUrl.login(mActivity, map);
            try {
                // If Result is not JSON, or lacks access_token or Result, the JSONException is
                // only printed and no token is stored; the Result key is read before saving, so
                // its absence also skips MySession.set.
                JSONObject jObj = new JSONObject(Result);
                sToken = "" + jObj.getString("access_token");
                sError = "" + jObj.getString("Result");

                MySession.set(mActivity, sToken, "Token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The countdown starts whether or not the request produced a token.
            start();
        }
    }

    /**
     * Nulling the field makes repeated calls do nothing.
     */
    public void stop() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        // Resets the counter to 60, blocks resends and shows the link, which then carries the
        // countdown text.
        seconds = 60;
        isAllowResend = false;
        txtResend.setVisibility(View.VISIBLE);
        // The timer runs 60,000 seconds, so it never ends the countdown itself. Instead, with one
        // tick per 1000 ms, the 60th tick takes seconds from 1 to 0 and stop() cancels the timer,
        // which leaves onFinish with nothing to do.
        countDownTimer = new CountDownTimer(60 * 1000000, 1000) {
            @Override
            public void onTick(long l) {
                seconds--;
                if (seconds <= 0) {
                    isAllowResend = true;
                    stop();
                    txtResend.setText("Resend OTP");
                } else {
                    txtResend.setText("Resend after " + seconds + " seconds");
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Callback to the creator: onSelect carries the matched code and onCancel reports the back
     * image.
     */
    public interface onSelectListener {
        void onSelect(boolean isSelected, String sOTP);

        void onCancel();
    }
}
