/*
 * Shows the line items of the order chosen in OrderList and lets the order be edited while none of
 * it is approved. The header text and the request's T_id come from OrderList.selectedMap, so a row
 * should have been tapped there first; with the initial empty map those values are null.
 * DataAsyncTask sends the session's AccountId, BID and Fyrid, plus Type "zoom", to the same
 * SQLSPA_GetOrderFromAccount procedure, and its parsed rows feed Order_Zoom_List_Adapter. The edit
 * card hands these rows to CartList_Activty through a static field and opens it.
 */
package com.jp.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.jp.utils.ConvertDate;
import com.jp.utils.GetDataFromUrl;
import com.jp.utils.GetJsonData;
import com.jp.utils.LogHelper;
import com.jp.utils.MyAsync;
import com.jp.utils.MySession;
import com.jp.utils.OB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderListZoom extends AppCompatActivity {

    public static Activity activity;
    public static HashMap<String, String> selectedMap = new HashMap<>();
    ListView listView;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    DataAsyncTask dataAsyncTask;
    TextView txtOrderID, txtOrderDate, txtTotalQty, txtApprovedQty;
    CardView crdEditOrder;

    /**
     * Column names of each item row; Order_Zoom_List_Adapter reads ProductName, Quantity, UF_ApQty
     * and ImagePath through them.
     */
    public static String key_T_id = "T_id";
    public static String key_ItemId = "ItemId";
    public static String key_ItemName = "ItemName";
    public static String key_ProductId = "ProductId";
    public static String key_ProductName = "ProductName";
    public static String key_ImagePath = "ImagePath";
    public static String key_Vch_no = "Vch_no";
    public static String key_UF_ApQty = "UF_ApQty";
    public static String key_Vch_date = "Vch_date";
    public static String key_Quantity = "Quantity";
    public static String key_Sale_rate = "Sale_rate";

    public static String key_GroupId = "GroupId";
    public static String key_GroupName = "GroupName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_zoom);

        ImageView imgMenu = findViewById(R.id.imgMenu);
        final TextView txtTitle = findViewById(R.id.txtTitle);
        RelativeLayout layCart = findViewById(R.id.layCart);
        layCart.setVisibility(View.GONE);

        txtTitle.setText("Order Details");
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        activity = this;
        txtOrderID = findViewById(R.id.txtOrderID);
        txtOrderDate = findViewById(R.id.txtOrderDate);
        listView = findViewById(R.id.listView);
        txtTotalQty = findViewById(R.id.txtTotalQty);
        txtApprovedQty = findViewById(R.id.txtApprovedQty);

        crdEditOrder = findViewById(R.id.crdEditOrder);
        // Hidden until the reply arrives, so editing cannot start before dataArray holds the
        // loaded rows.
        crdEditOrder.setVisibility(View.GONE);
        crdEditOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same list object, not a copy, through a static field, then opens the
                // cart with the ISEDIT extra set to true.
                CartList_Activty.editItemArray = dataArray;
                Intent intent = new Intent(OrderListZoom.this, CartList_Activty.class);
                intent.putExtra("ISEDIT", true);
                startActivity(intent);
            }
        });

        dataAsyncTask = new DataAsyncTask();

        // The header comes from the tapped list row, not from this screen's request, so it shows
        // before the items load.
        txtOrderID.setText("OrderId: " + OrderList.selectedMap.get(OrderList.key_Vch_no));
        txtOrderDate.setText("Date: " + ConvertDate.yyTOdd2(OrderList.selectedMap.get(OrderList.key_Vch_date)));
        callData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending request and dismisses its dialog when the screen closes.
        if (!dataAsyncTask.isCancelled()) {
            dataAsyncTask.cancel(true);
        }
        MyAsync.dismiss(dataAsyncTask.pd);
    }

    public void callData() {
        // Replaces any earlier task, because an AsyncTask instance can run only once.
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
            pd = new ProgressDialog(OrderListZoom.this);
            pd.setMessage("Please Wait...");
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
            // These two extra parameters are what set this request apart from OrderList's call to
            // the same procedure.
            paramArray.add(OB.SetData("Type", "zoom"));
            paramArray.add(OB.SetData("T_id", OrderList.selectedMap.get(OrderList.key_T_id)));

            Log.e("OrderZoom Para", "=" + paramArray.toString());
            Result = GetDataFromUrl.postData(getApplicationContext(), "ED", paramArray.toString(), "SQLSPA_GetOrderFromAccount");
            LogHelper.e("OrderZoom Result", "=" + Result);
            // Written on the background thread, then read in onPostExecute and by the edit card's
            // click handler.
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
            Order_Zoom_List_Adapter adapter = new Order_Zoom_List_Adapter(OrderListZoom.this, dataArray);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);

            // The totals come from the selected order row in OrderList, not from summing the item
            // rows.
            txtTotalQty.setText("Total Qty: " + ConvertDate.convertFloat(OrderList.selectedMap.get(OrderList.key_TotalQuantity)));
            txtApprovedQty.setText("Approved Qty: " + ConvertDate.convertFloat(OrderList.selectedMap.get(OrderList.key_UT_UF_ApQty)));
            // Editing is only offered while nothing of the order has been approved
            float fValue = ConvertDate.convertFloat2(OrderList.selectedMap.get(OrderList.key_UT_UF_ApQty));
            // Example: an approved quantity of 0 keeps the edit card visible, while 1.5 hides it.
            if (fValue > 0) {
                crdEditOrder.setVisibility(View.GONE);
            } else {
                crdEditOrder.setVisibility(View.VISIBLE);
            }
        }
    }
}
