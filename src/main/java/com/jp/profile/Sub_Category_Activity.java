/*
 * Shows the categories of the group chosen on the home screen in a three-column staggered grid.
 * onCreate sets the title from Home_Activity.selectedMap, wires the back and cart buttons, and
 * starts DataAsyncTask. That task requests the categories for the stored BID and group id, then
 * builds the adapter in onPostExecute. onStart refreshes the cart count each time the screen
 * becomes visible, including on return from the cart screen.
 */
package com.jp.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jp.utils.GetDataFromUrl;
import com.jp.utils.GetJsonData;
import com.jp.utils.MyAsync;
import com.jp.utils.MySession;
import com.jp.utils.OB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Sub_Category_Activity extends AppCompatActivity {

    RecyclerView recycleView;
    DataAsyncTask dataAsyncTask;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_category_activity);
        ImageView imgMenu = findViewById(R.id.imgMenu);
        TextView txtTitle = findViewById(R.id.txtTitle);
        // The title is read from the home screen's static selection once, at creation.
        txtTitle.setText(Home_Activity.selectedMap.get(Home_Activity.key_GroupName));
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recycleView = findViewById(R.id.recycleView);

        RelativeLayout layCart = findViewById(R.id.layCart);
        layCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Sub_Category_Activity.this, CartList_Activty.class);
                // Opens the cart with ISEDIT set to false.
                intent.putExtra("ISEDIT", false);
                startActivity(intent);
            }
        });

        // A placeholder instance, so callData and onDestroy can call isCancelled and cancel before
        // any real run.
        dataAsyncTask = new DataAsyncTask();
        callData();
    }

    @Override
    public void onStart() {
        super.onStart();
        TextView txtCart = findViewById(R.id.txtCart);
        // Runs on every start, so the badge reflects cart changes made on other screens.
        Cart_Data.count(getApplicationContext(), txtCart);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onPostExecute from touching the destroyed views, and the progress
        // dialog is dismissed separately.
        if (!dataAsyncTask.isCancelled()) {
            dataAsyncTask.cancel(true);
        }
        MyAsync.dismiss(dataAsyncTask.pd);
    }

    public void callData() {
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
            pd = new ProgressDialog(Sub_Category_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            List parameter = new ArrayList<>();
            // Both ids come from shared state: BID from the saved login and GroupId from the home
            // screen's selection.
            parameter.add(OB.SetData("BID", MySession.getLogin(getApplicationContext(), Login_Activity.key_BID)));
            parameter.add(OB.SetData("GroupId", Home_Activity.selectedMap.get(Home_Activity.key_GroupId)));
            Log.e("Category Para", "=" + parameter.toString());
            Result = GetDataFromUrl.postData(getApplicationContext(), "ED", parameter.toString(), "SQLSPA_GetCategoryFromGroup");
            Log.e("Category Result", "=" + Result);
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
            // The layout manager and adapter are rebuilt each time the task completes, so a new
            // callData run replaces the grid with the latest dataArray.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            // Lets items move between spans to fill gaps left by rows of different heights.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recycleView.setLayoutManager(layoutManager);
            recycleView.setNestedScrollingEnabled(false);
            Sub_Category_List_Adapter adapter = new Sub_Category_List_Adapter(Sub_Category_Activity.this, dataArray);
            adapter.notifyDataSetChanged();
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * Public static map and column keys for category rows. Nothing in this class writes
     * selectedMap.
     */
    public static HashMap<String, String> selectedMap = new HashMap<>();

    public static String key_Id = "Id";
    public static String key_ItemName = "ItemName";
    public static String key_Type = "Type";
    public static String key_ImagePath = "ImagePath";
    public static String key_Value = "Value";
    public static String key_Detail = "Detail";
    public static String key_CategoryImagePath = "CategoryImagePath";
}
