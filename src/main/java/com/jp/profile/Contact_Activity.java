/*
 * Screen that fetches contact details from the server and shows only the fields that came back
 * non-empty. onCreate hides every detail view and starts DataAsyncTask through callData. The task
 * shows a blocking progress dialog, posts the request on a background thread, and in onPostExecute
 * reads the first object of the JSON array it got back. From that object it shows the image, the
 * company name and the address lines joined by newlines. onDestroy cancels the task and closes its
 * dialog. txt3 to txt5 stay hidden in this code.
 */
package com.jp.profile;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jp.utils.GetDataFromUrl;
import com.jp.utils.MyAsync;
import com.jp.utils.URLString;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact_Activity extends AppCompatActivity {

    ImageView img;
    TextView txt1,txt2,txt3,txt4,txt5;
    DataAsyncTask dataAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity);

        ImageView imgMenu = findViewById(R.id.imgMenu);
        TextView txtTitle = findViewById(R.id.txtTitle);
        RelativeLayout layCart = findViewById(R.id.layCart);
        layCart.setVisibility(View.GONE);
        txtTitle.setText("Contact Us");
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // A first task object exists before callData runs, so its isCancelled check and onDestroy
        // never see null.
        dataAsyncTask = new DataAsyncTask();

        img = findViewById(R.id.img);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);
        txt4 = findViewById(R.id.txt4);
        txt5 = findViewById(R.id.txt5);

        // Views stay hidden until data arrives; a field whose value comes back empty keeps its
        // view hidden.
        img.setVisibility(View.GONE);
        txt1.setVisibility(View.GONE);
        txt2.setVisibility(View.GONE);
        txt3.setVisibility(View.GONE);
        txt4.setVisibility(View.GONE);
        txt5.setVisibility(View.GONE);


        callData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Once cancelled, AsyncTask skips onPostExecute, so no views are updated after the
        // activity is destroyed; its progress dialog is closed here instead.
        if (!dataAsyncTask.isCancelled()){
            dataAsyncTask.cancel(true);
        }
        MyAsync.dismiss(dataAsyncTask.pd);
    }

    /**
     * Cancels the previous task before starting a new one, so only the newest task's result
     * reaches the views.
     */
    public void callData(){
        if (!dataAsyncTask.isCancelled()){
            dataAsyncTask.cancel(true);
        }
        dataAsyncTask = new DataAsyncTask();
        MyAsync.callAsync(dataAsyncTask);
    }




    private class DataAsyncTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;
        /**
         * Written on the background thread and read in onPostExecute; it stays "" if the request
         * result never replaces it.
         */
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(Contact_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {


            Result = GetDataFromUrl.postData(getApplicationContext(), "ED", "", "SQLSPA_ReportSetup");

            Log.e("Contact Result","="+Result);





            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Guarded because dismissing can throw if the dialog's window is already gone.
            try{
                if (pd.isShowing()){
                    pd.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            // getString returns "" for a missing key or a null value, so the empty check covers
            // both.
            String ImagePath = getString(Result,"ImagePath");
            if (!ImagePath.equals("")){
                img.setVisibility(View.VISIBLE);
                ImagePath = URLString.getImagePath(ImagePath);
                Log.e("Profile","="+ImagePath);
                Picasso.get().load(ImagePath).placeholder(R.drawable.logo).placeholder(R.drawable.logo).into(img);
            }

            String CompanyName = getString(Result,"CompanyName");
            if (!CompanyName.equals("")){
                txt1.setVisibility(View.VISIBLE);
                txt1.setText(CompanyName);
            }


            String Line1 = getString(Result,"Line1");
            String Line2 = getString(Result,"Line2");
            String Line3 = getString(Result,"Line3");
            String Line4 = getString(Result,"Line4");
            String Line5 = getString(Result,"Line5");
            

            if (!Line1.equals("")){
                Line1 += "";
            }

            if (!Line2.equals("")){
                if (!Line1.equals("")){
                    Line1 += "\n";
                }
                Line1 += Line2;
            }
            if (!Line3.equals("")){
                if (!Line1.equals("")){
                    Line1 += "\n";
                }
                Line1 += Line3;
            }
            if (!Line4.equals("")){
                if (!Line1.equals("")){
                    Line1 += "\n";
                }
                Line1 += Line4;
            }
            if (!Line5.equals("")){
                if (!Line1.equals("")){
                    Line1 += "\n";
                }
                Line1 += Line5;
            }

            if (!CompanyName.equals("")){
                txt1.setVisibility(View.VISIBLE);
                txt1.setText(CompanyName);
            }

            // The joined address goes into txt2 only when at least one line was non-empty.
            if (!Line1.equals("")){
                txt2.setVisibility(View.VISIBLE);
                txt2.setText(Line1);
            }


        }
    }


    /**
     * Parses the whole result again on each call and reads the key from the first array element
     * only. It returns "" when the result is not a JSON array, the array is empty, the key is
     * missing (the JSONException is caught), or the value is null in any letter case. For example,
     * [{"CompanyName":null}] gives "".
     */
    public String getString(String Result, String key) {
        String sValue = "";
        try {
            JSONArray jsonArray = new JSONArray(Result);
            JSONObject jsonObject;
            if (jsonArray.length() > 0) {

                jsonObject = jsonArray.getJSONObject(0);
                sValue += "" + jsonObject.getString(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (sValue.toLowerCase().equals("null")) {
            sValue = "";
        }
        return sValue;
    }
}
