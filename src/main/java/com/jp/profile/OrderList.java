/*
 * Lists the logged-in account's orders and opens the details of a tapped one. DataAsyncTask reads
 * AccountId, BID and Fyrid from the login session and posts them to the SQLSPA_GetOrderFromAccount
 * procedure. It parses the reply into rows of string maps, which Order_List_Adapter shows. A tap
 * stores the row's map in the static selectedMap, which OrderListZoom reads together with this
 * class's key constants.
 */
package com.jp.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jp.utils.GetDataFromUrl;
import com.jp.utils.GetJsonData;
import com.jp.utils.MyAsync;
import com.jp.utils.MyIntent;
import com.jp.utils.MySession;
import com.jp.utils.OB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderList extends AppCompatActivity {

    public static Activity activity;
    /**
     * Static so OrderListZoom can read the tapped row; it holds the same map object that sits in
     * dataArray, not a copy.
     */
    public static HashMap<String, String> selectedMap = new HashMap<>();
    ListView listView;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    DataAsyncTask dataAsyncTask;

    /**
     * Column names of each order row, also used by Order_List_Adapter and OrderListZoom.
     */
    public static String key_TotalQuantity = "TotalQuantity";
    public static String key_T_id = "T_id";
    public static String key_Vch_no = "Vch_no";
    public static String key_Vch_date = "Vch_date";
    public static String key_UT_UF_ApQty = "UT_UF_ApQty";
    public static String key_Narration = "Narration";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list);

        ImageView imgMenu = findViewById(R.id.imgMenu);
        final TextView txtTitle = findViewById(R.id.txtTitle);
        RelativeLayout layCart = findViewById(R.id.layCart);
        layCart.setVisibility(View.GONE);

        txtTitle.setText("Order List");
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        activity = this;
        listView = findViewById(R.id.listView);
        // Created but not started, so callData() and onDestroy() always have a task to check.
        dataAsyncTask = new DataAsyncTask();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataArray, which is also the adapter's data, so the tap
                // picks the row that was shown.
                selectedMap = dataArray.get(position);
                MyIntent.Goto(OrderList.this, OrderListZoom.class);
            }
        });
        callData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running request and dismisses its progress dialog so neither outlives the
        // activity.
        if (!dataAsyncTask.isCancelled()) {
            dataAsyncTask.cancel(true);
        }
        MyAsync.dismiss(dataAsyncTask.pd);
    }

    public void callData() {
        // Each call cancels the previous request and starts a new task, because one AsyncTask
        // instance can run only once.
        if (!dataAsyncTask.isCancelled()) {
            dataAsyncTask.cancel(true);
        }
        dataAsyncTask = new DataAsyncTask();
        MyAsync.callAsync(dataAsyncTask);
    }

    private class DataAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(OrderList.this);
            pd.setMessage("Please Wait...");
            // A non-cancellable dialog keeps the user on this screen until the reply arrives.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            List paramArray = new ArrayList<>();
            paramArray.add(OB.SetData("AccountId", MySession.getLogin(getApplicationContext(), Login_Activity.key_AccountId)));
            paramArray.add(OB.SetData("BID", MySession.getLogin(getApplicationContext(), Login_Activity.key_BID)));
            paramArray.add(OB.SetData("Fyrid", MySession.getLogin(getApplicationContext(), Login_Activity.key_Fyrid)));
            Log.e("Order Para", "=" + paramArray.toString());
            Result = GetDataFromUrl.postData(getApplicationContext(), "ED", paramArray.toString(), "SQLSPA_GetOrderFromAccount");
            Log.e("Order Result", "=" + Result);
            // Assigned on the background thread and read only in onPostExecute, after the
            // background work has ended.
            dataArray = GetJsonData.getData(Result);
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
            // A fresh adapter is bound for each result, replacing the previous list.
            Order_List_Adapter adapter = new Order_List_Adapter(OrderList.this, dataArray);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }
}
