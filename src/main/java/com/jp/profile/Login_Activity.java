/*
 * Logs a user in by mobile number. onCreate gets a code from URLString.getCode and an SMS text
 * from URLString.getSMS; both are fixed for the life of this screen. On send, a background task
 * posts the mobile as username and the SMS text as password to the login call, then saves the
 * returned access_token. When the reply's Result reports that an SMS was sent, it fetches the
 * account for that mobile via "storeGetAccountForLogin". If that reply contains "AccountId", an
 * OTPDialog opens, and its onSelect saves the account reply as the login session and moves to
 * Home. Otherwise the server's Result text, or a generic message, is shown as a toast.
 */
package com.jp.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import com.jp.utils.GetDataFromUrl;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends AppCompatActivity {

    /**
     * Keys under which fields of the saved login are read back through MySession.getLogin;
     * Home_Activity and MainActivity read key_BID and key_Mobile.
     */
    public static String key_MainId="MainId";
    public static String key_BID="BID";
    public static String key_UID="UID";
    public static String key_FirstUID="FirstUID";
    public static String key_Mobile="Mobile";
    public static String key_TFyrid="TFyrid";
    public static String key_Fyrid="Fyrid";
    public static String key_Fyrfrdt="Fyrfrdt";
    public static String key_Fyrtodt="Fyrtodt";
    public static String key_AccGroupId="AccGroupId";
    public static String key_AccountId="AccountId";
    public static String key_AccountType="AccountType";
    public static String key_AccountName="AccountName";
    public static String key_State_name="state_name";
    public static String key_City="City";
    public static String key_Descr="Descr";
    public static String key_Address3="Address3";

    public static String key_CompanyType="CompanyType";
    public static String key_Tax_mstid="Tax_mstid";

    AppCompatEditText edMobile;
    CardView crdSend;
    LinearLayout layCreateAccount;
    /**
     * sMobile is set on each send tap and read by the background task. sCode and sMsg are set once
     * in onCreate, so every attempt on this screen reuses them.
     */
    String sMobile="",sMsg="",sCode="";

    /**
     * Set to this instance in onCreate; being static, it keeps pointing at the most recently
     * created login screen.
     */
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        edMobile=findViewById(R.id.edMobile);
        crdSend=findViewById(R.id.crdSend);
        layCreateAccount=findViewById(R.id.layCreateAccount);
        mActivity=Login_Activity.this;


        crdSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sMobile=edMobile.getText().toString();
                // Only the length is checked: exactly 10 characters goes on to callLogin, while 9
                // or 11 shows the error and keeps focus in the field.
                if (sMobile.length()!=10)
                {
                    edMobile.setError("Please Enter Valid Mobile Number");
                    edMobile.requestFocus();
                }else {
                    callLogin();
                }

            }
        });

        layCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyIntent.Goto(Login_Activity.this,Signup_Activity.class);
            }
        });

        // A task that is created but never run, so that callLogin and onDestroy find a non-null
        // task to test and cancel.
        dataAsyncTask=new DataAsyncTask();
        // The code comes from URLString.getCode, not from this class's getCode method below.
        sCode=URLString.getCode();
        sMsg=URLString.getSMS(getApplicationContext(),sCode);
    }

    // Four distinct random digits
    public String getCode()
    {
        // The digits come out as a string, so a leading zero is kept; a shuffle starting 0,7,3,4
        // gives "0734".
        List<Integer> numberList=new ArrayList<>();
        for (int i=0;i<10;i++)
        {
            numberList.add(i);
        }
        Collections.shuffle(numberList, new SecureRandom());
        String sCode="";
        for (int i=0;i<4;i++)
        {
            sCode+=numberList.get(i).toString();
        }
        return sCode;
    }

    DataAsyncTask dataAsyncTask;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!dataAsyncTask.isCancelled())
            dataAsyncTask.cancel(true);
        MyAsync.dismiss(dataAsyncTask.pd);
    }

    public void callLogin()
    {
        if (!dataAsyncTask.isCancelled())
            dataAsyncTask.cancel(true);
        // A finished or cancelled AsyncTask cannot run again, so each login attempt gets a new
        // instance.
        dataAsyncTask=new DataAsyncTask();
        MyAsync.callAsync(dataAsyncTask);
    }

    private class DataAsyncTask extends AsyncTask<Void,Void,Void>{

        ProgressDialog pd;
        /**
         * sError stays empty if the login reply cannot be parsed; onPostExecute then shows the
         * generic message.
         */
        String Result="",sError="",sToken="";
        boolean isLogin=false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd=new ProgressDialog(Login_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            HashMap<String,String>paramMap=new HashMap<>();
            paramMap.put("username",sMobile);
            paramMap.put("password",sMsg);
            paramMap.put("grant_type","password");
            String sResponse=GetDataFromUrl.login(getApplicationContext(),paramMap);
            try {
                JSONObject jsonObject=new JSONObject(sResponse);
                // access_token is read before Result, so a reply without a token throws here and
                // leaves sError empty.
                sToken=""+jsonObject.getString("access_token");
                sError=""+jsonObject.getString("Result");
                MySession.set(getApplicationContext(),sToken,"Token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The account is only fetched once the SMS has actually been sent
            if (sError.contains("sms send sucessfully") && !sError.contains("0 sms send sucessfully"))
            {

                List<Object> data=new ArrayList<>();
                data.add(OB.SetData("Mobile",sMobile));
                Result= GetDataFromUrl.postData(getApplicationContext(),"ED",data.toString(),"storeGetAccountForLogin");
                Log.e("Login Result","="+Result);
                // A plain substring test: any reply that contains the text "AccountId" counts as a
                // found account.
                if (Result.contains("AccountId"))
                {
                    isLogin=true;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try
            {
                if (pd.isShowing())
                    pd.dismiss();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            if (isLogin)
            {
                // Whenever the dialog calls onSelect, Result is saved as the session and Home
                // opens; finish takes the login screen off the back stack.
                new OTPDialog(Login_Activity.this, sMobile, sCode, sMsg, new OTPDialog.onSelectListener() {
                    @Override
                    public void onSelect(boolean isVerify, String sOTP) {
                        MySession.setLogin(getApplicationContext(),Result);
                        MyIntent.Goto(Login_Activity.this,Home_Activity.class);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }else {
                // org.json returns the text "null" for a JSON null, so "null" in any letter case
                // is treated like an empty message.
                if (sError.equals("") || sError.toLowerCase().equals("null")) {
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops somethings went wrong please try again.", 2);
                }else {
                    ToastMsg.mToastMsg(getApplicationContext(), sError, 2);
                }
            }
        }
    }
}
