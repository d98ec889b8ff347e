/*
 * Collects a new account's name, company, ten-digit mobile number, state and city, then registers
 * the account after a one-time code step. On start it loads the state list in the background so
 * the state picker can offer it. Pressing the signup card checks the fields in order and runs
 * SendOTPAsyncTask, which looks up whether the number already has an account and, if not, sends
 * the prepared message and stores a token. A successful send opens OTPDialog, and its selection
 * starts DataAsyncTask, which saves the account, fetches its login record and moves to the home
 * screen. Each background task lives in a field that is cancelled and replaced before every run,
 * and cancelled again in onDestroy.
 */
package com.jp.profile;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import com.jp.utils.GetDataFromUrl;
import com.jp.utils.GetJsonData;
import com.jp.utils.MyAsync;
import com.jp.utils.MyIntent;
import com.jp.utils.MySession;
import com.jp.utils.OB;
import com.jp.utils.ToastMsg;
import com.jp.utils.URLString;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Signup_Activity extends AppCompatActivity {

    AppCompatEditText edName, edCompanyName, edMobile, edCity, edState;
    CardView crdSignupNow;
    /**
     * Form values shared by the click handler and the background tasks. sState and sStateID are
     * set only by the state picker, while the other fields are read from the edit texts when the
     * signup card is pressed. sCode and sMsg are filled once in onCreate and reused by both the
     * send and the login steps.
     */
    String sName = "", sCompanyName = "", sMobile = "", sState = "", sStateID = "", sCity = "", sCityID = "", sMsg = "", sCode = "";
    /**
     * Each field holds the latest task instance so the callX methods and onDestroy can cancel it.
     * An AsyncTask can be executed only once, so every run needs a new instance.
     */
    SendOTPAsyncTask sendOTPAsyncTask;
    DataAsyncTask dataAsyncTask;
    StateAsyncTask stateAsyncTask;
    CityAsyncTask cityAsyncTask;
    /**
     * Rows from the state and city queries, keyed by column name. The tasks replace these lists by
     * assignment rather than adding to them.
     */
    ArrayList<HashMap<String, String>> stateArray = new ArrayList<>();
    ArrayList<HashMap<String, String>> cityArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edName = findViewById(R.id.edName);
        edCompanyName = findViewById(R.id.edCompanyName);
        edMobile = findViewById(R.id.edMobile);
        edState = findViewById(R.id.edState);
        edCity = findViewById(R.id.edCity);


        crdSignupNow = findViewById(R.id.crdSignupNow);
        crdSignupNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // City is typed in, but state comes from the picker, so the state check below
                // tests sState instead of an edit text.
                sCity = edCity.getText().toString();
                sName = edName.getText().toString();
                sCompanyName = edCompanyName.getText().toString();
                sMobile = edMobile.getText().toString();
                // Checks run top to bottom and stop at the first failure, so each press shows only
                // one error. For example, a nine-digit mobile with no state reports only the
                // mobile error.
                if (sName.equals("")) {
                    edName.setError("Please Enter Your Name");
                    edName.requestFocus();
                } else if (sCompanyName.equals("")) {
                    edCompanyName.setError("Please Enter Your Company Name");
                    edCompanyName.requestFocus();
                } else if (sMobile.length() != 10) {
                    edMobile.setError("Please Enter Valid Mobile Number");
                    edMobile.requestFocus();
                } else if (sState.equals("")) {
                    ToastMsg.mToastMsg(getApplicationContext(), "Please select state", 1);
                } else if (sCity.equals("")) {
                    edCity.setError("Please Enter City");
                    edCity.requestFocus();
                } else {
                    callSendOTP();
                }
            }
        });

        edState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stateArray is read at the moment the field is tapped. The dialog therefore shows
                // whatever list StateAsyncTask has assigned by then, which is the empty initial
                // list if the load has not finished.
                new DynamicListDialog(Signup_Activity.this, "State", stateArray, key_state_name, "", new DynamicListDialog.onSelectListener() {
                    @Override
                    public void onSelect(HashMap<String, String> data) {
                        // Both the display name and the id come from the chosen row. The id is the
                        // value the city and save requests send.
                        sState = data.get(key_state_name);
                        sStateID = data.get(key_stateid);
                        edState.setText(sState);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });

        // Placeholder instances that are never executed, so onDestroy and the callX methods can
        // call isCancelled and cancel before any real run. The pd field of a placeholder stays
        // null.
        sendOTPAsyncTask = new SendOTPAsyncTask();
        dataAsyncTask = new DataAsyncTask();
        stateAsyncTask = new StateAsyncTask();
        cityAsyncTask = new CityAsyncTask();

        // The code and message are built once for each screen instance, so a repeated send reuses
        // the same pair.
        sCode = URLString.getCode();
        sMsg = URLString.getSMS(getApplicationContext(), sCode);
        // The state list starts loading as soon as the screen is created, behind a progress
        // dialog.
        callState();
    }

    /**
     * Builds a four-digit string with no repeated digit. The digits 0-9 are shuffled with
     * SecureRandom and the first four are joined, so a shuffle starting 7,0,3,9 gives "7039". A
     * leading zero is kept because the result is a string.
     */
    public String getCode() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(i);
        }
        Collections.shuffle(list, new SecureRandom());
        String code = "";
        for (int i = 0; i < 4; i++) {
            code = code + list.get(i).toString();
        }
        return code;
    }

    @Override
    public void onDestroy() {
        // Cancels every task field and dismisses its progress dialog so neither outlives the
        // activity. A cancelled AsyncTask does not call onPostExecute, and cancel(true) also
        // interrupts a doInBackground that is still running.
        super.onDestroy();
        if (!sendOTPAsyncTask.isCancelled()) {
            sendOTPAsyncTask.cancel(true);
        }
        if (!dataAsyncTask.isCancelled()) {
            dataAsyncTask.cancel(true);
        }
        if (!stateAsyncTask.isCancelled()) {
            stateAsyncTask.cancel(true);
        }
        if (!cityAsyncTask.isCancelled()) {
            cityAsyncTask.cancel(true);
        }
        MyAsync.dismiss(sendOTPAsyncTask.pd);
        MyAsync.dismiss(dataAsyncTask.pd);
        MyAsync.dismiss(stateAsyncTask.pd);
        MyAsync.dismiss(cityAsyncTask.pd);
    }

    public void callSendOTP() {
        // A send that is still running is cancelled before a fresh task starts, so repeated
        // presses don't stack requests. Calling cancel on a task that has already finished has no
        // effect.
        if (!sendOTPAsyncTask.isCancelled()) {
            sendOTPAsyncTask.cancel(true);
        }
        sendOTPAsyncTask = new SendOTPAsyncTask();
        MyAsync.callAsync(sendOTPAsyncTask);
    }

    public void callState() {
        // Uses the same cancel-and-replace pattern for the state list.
        if (!stateAsyncTask.isCancelled()) {
            stateAsyncTask.cancel(true);
        }
        stateAsyncTask = new StateAsyncTask();
        MyAsync.callAsync(stateAsyncTask);
    }

    public void callCity() {
        // Sends the current sStateID, so the result depends on a state having been picked first.
        if (!cityAsyncTask.isCancelled()) {
            cityAsyncTask.cancel(true);
        }
        cityAsyncTask = new CityAsyncTask();
        MyAsync.callAsync(cityAsyncTask);
    }

    public void callSignup() {
        // Saves the account and logs in. It is started from the OTP dialog's selection.
        if (!dataAsyncTask.isCancelled()) {
            dataAsyncTask.cancel(true);
        }
        dataAsyncTask = new DataAsyncTask();
        MyAsync.callAsync(dataAsyncTask);
    }


    /**
     * Runs the account check, the message send and the token fetch in sequence on a background
     * thread. Its fields carry the results from doInBackground to onPostExecute.
     */
    private class SendOTPAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "", sError = "", sToken = "";
        boolean isSMSSend = false;
        /**
         * Zero means no existing account was found. It also stays 0 when the lookup returns no
         * rows or returns an AccountId that isn't a number.
         */
        int accountID = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Signup_Activity.this);
            pd.setMessage("Please Wait...");
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                List parameter = new ArrayList<>();
                // Asks whether the mobile number already has an account. A non-empty Table array
                // supplies the AccountId that marks the number as taken.
                parameter.add(OB.SetData("Query", "A_CheckAccountUser"));
                parameter.add(OB.SetData("MobileNo", sMobile));
                Log.e("State Para", "=" + parameter.toString());
                Result = GetDataFromUrl.postDataTemp(getApplicationContext(), "om", parameter.toString());
                Log.e("State Result", "=" + Result);
                try {
                    JSONArray jsonArray = new JSONObject(Result).getJSONArray("Table");
                    if (jsonArray.length() > 0) {
                        String accountid = jsonArray.getJSONObject(0).getString("AccountId");
                        try {
                            accountID = Integer.parseInt(accountid);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // No answer from the lookup: the number may be registered, so stop here
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure also returns with accountID still 0 and sError empty, so
                // onPostExecute shows the generic error toast.
                return null;
            }
            // Sending happens only when no account was found for the number.
            if (accountID == 0) {
                try {
                    List parameter = new ArrayList<>();
                    parameter.add(OB.SetData("Message", sMsg));
                    parameter.add(OB.SetData("MobileNumbers", sMobile));
                    Log.e("SMS1 Para", "=" + sMobile);
                    // The send response's first Table row carries a Result text, which is kept in
                    // sError and decides the next step.
                    String response = GetDataFromUrl.postDataOTP(parameter.toString());
                    Log.e("SMS1 Result", "=" + response);
                    try {
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("Table");
                        if (jsonArray.length() > 0) {
                            sError = "" + jsonArray.getJSONObject(0).getString("Result");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The send counts as successful only if the text contains the success phrase
                    // and not the zero-count phrase. So "1 sms send sucessfully" passes, but "0
                    // sms send sucessfully" does not.
                    if (sError.contains("sms send sucessfully") && !sError.contains("0 sms send sucessfully")) {
                        HashMap<String, String> parameter = new HashMap<>();
                        // Uses a password grant with the mobile number as the username and the
                        // sent message as the password. The returned access_token is saved in the
                        // session under "Token".
                        parameter.put("username", sMobile);
                        parameter.put("password", sMsg);
                        parameter.put("grant_type", "password");
                        Log.e("SMS2 Para", "=" + sMobile);
                        String response = GetDataFromUrl.login(getApplicationContext(), parameter);
                        try {
                            sToken = "" + new JSONObject(response).getString("access_token");
                            MySession.set(getApplicationContext(), sToken, "Token");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // isSMSSend is set even if the token response can't be parsed, because
                        // only the send result decides whether the OTP dialog opens.
                        isSMSSend = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // The dismiss is wrapped in try so that a failure closing the dialog doesn't stop
                // the result handling below.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // There are three outcomes. A known account shows the "already available" toast, and a
            // successful send opens the OTP dialog. Otherwise the send's own text is shown, or the
            // generic message when that text is empty or "null".
            if (accountID == 0) {
                if (isSMSSend) {
                    // The dialog receives the number, code and message, and its onSelect hands
                    // control to callSignup to save the account.
                    new OTPDialog(Signup_Activity.this, sMobile, sCode, sMsg, new OTPDialog.onSelectListener() {
                        @Override
                        public void onSelect(boolean isVerify, String sOTP) {
                            callSignup();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                } else {
                    if (!sError.equals("") && !sError.toLowerCase().equals("null")) {
                        ToastMsg.mToastMsg(getApplicationContext(), sError, 2);
                    } else {
                        ToastMsg.mToastMsg(getApplicationContext(), "!Oops somethings went wrong please try again.", 2);
                    }
                }
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "Account already available with this mobile number.", 2);
            }
        }
    }


    /**
     * Loads the state rows for the picker. A failed request only logs the error and leaves
     * stateArray as it was.
     */
    private class StateAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Signup_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                List parameter = new ArrayList<>();
                parameter.add(OB.SetData("Query", "A_StateList"));
                Log.e("State Para", "=" + parameter.toString());
                Result = GetDataFromUrl.postDataTemp(getApplicationContext(), "om", parameter.toString());
                Log.e("State Result", "=" + Result);
                // This is assigned on the background thread and read later on the main thread when
                // the state field is tapped.
                stateArray = GetJsonData.getData(Result, "Table");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the cities for the selected state into cityArray behind a blocking progress dialog.
     */
    private class CityAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Signup_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // The list is cleared on the main thread before the request, so a failed request
            // leaves an empty list instead of the previous state's cities.
            cityArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                List parameter = new ArrayList<>();
                parameter.add(OB.SetData("Query", "A_CityList"));
                // sStateID is read when the task runs, so it uses the state picked most recently.
                parameter.add(OB.SetData("StateId", sStateID));
                Log.e("State Para", "=" + parameter.toString());
                Result = GetDataFromUrl.postDataTemp(getApplicationContext(), "om", parameter.toString());
                Log.e("State Result", "=" + Result);
                cityArray = GetJsonData.getData(Result, "Table");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the account, then fetches the saved record by mobile number. isLogin becomes true only
     * when that record text contains "AccountId".
     */
    private class DataAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";
        boolean isLogin = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Signup_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Starts empty so that a failed save call leaves no "success" text and skips the login
            // fetch.
            String response = "";
            try {
                List parameter = new ArrayList<>();
                parameter.add(OB.SetData("Alias", sName));
                parameter.add(OB.SetData("AccountName", sCompanyName));
                parameter.add(OB.SetData("Mobile", sMobile));
                parameter.add(OB.SetData("Address3", sCity));
                parameter.add(OB.SetData("StateId", sStateID));
                Log.e("Signup Para", "=" + parameter.toString());
                response = GetDataFromUrl.postData(getApplicationContext(), "ED", parameter.toString(), "SQLSPA_SaveAccount");
                Log.e("Signup Result", "=" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The check ignores case and only requires "success" to appear somewhere in the
            // response.
            if (response.toLowerCase().contains("success")) {
                try {
                    List parameter = new ArrayList<>();
                    parameter.add(OB.SetData("Mobile", sMobile));
                    Result = GetDataFromUrl.postData(getApplicationContext(), "ED", parameter.toString(), "storeGetAccountForLogin");
                    Log.e("Login Result", "=" + Result);
                    if (Result.contains("AccountId")) {
                        isLogin = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On success it closes the login screen through its static reference, logging any
            // failure. It then stores the raw record as the session login and opens the home
            // screen. Otherwise it shows the generic error toast.
            if (isLogin) {
                try {
                    Login_Activity.mActivity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MySession.setLogin(getApplicationContext(), Result);
                MyIntent.Goto(Signup_Activity.this, Home_Activity.class);
                finish();
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "!Oops somethings went wrong please try again.", 2);
            }
        }
    }

    /**
     * Column names used to read state and city rows. The picker displays key_state_name, and its
     * handler also reads key_stateid.
     */
    public static String key_state_name = "state_name";
    public static String key_stateid = "stateid";
    public static String key_city = "city";
    public static String key_cityid = "cityid";
}
