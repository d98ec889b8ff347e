/*
 * Shows the products of the category picked earlier as a three-column grid that can be filtered by
 * stock state, and lets the user add one to the cart. onCreate fills the header from the static
 * selections of Home_Activity and Sub_Category_Activity and starts DataAsyncTask. That task posts
 * the login and category ids, parses the reply into tempArray, then shows or hides the category
 * image and calls callSearch. SearchAsyncTask copies the entries matching filterType into
 * productArray and hands that list to a new Product_Adapter. The spinner reruns only the search,
 * and the adapter calls addToCart with a position in productArray.
 */
package com.jp.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jp.utils.GetDataFromUrl;
import com.jp.utils.GetJsonData;
import com.jp.utils.ImageZoom_Dialog;
import com.jp.utils.MyAsync;
import com.jp.utils.MySession;
import com.jp.utils.OB;
import com.jp.utils.URLString;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Product_Activity extends AppCompatActivity {

    public static HashMap<String, String> selectedMap = new HashMap<>();

    /**
     * Field names of each product map parsed from the server reply; Product_Adapter reads the same
     * keys, and InOutStock drives the stock filter.
     */
    public static String key_ProductId = "ProductId";
    public static String key_ProductName = "ProductName";
    public static String key_ProductCode = "ProductCode";
    public static String key_InOutStock = "InOutStock";
    public static String key_IsZoom = "IsZoom";
    public static String key_ImagePath = "ImagePath";
    public static String key_Sale_rate = "Sale_rate";

    /**
     * tempArray holds every product fetched for the category; productArray holds only the filtered
     * subset on screen, which addToCart and the adapter index into, and after a search both lists
     * hold the same map objects.
     */
    ArrayList<HashMap<String, String>> tempArray = new ArrayList<>(), productArray = new ArrayList<>();

    RecyclerView recycleView;
    RelativeLayout layCart;
    TextView txtCart,txtSubCat,txtSize;

    DataAsyncTask dataAsyncTask;
    SearchAsyncTask searchAsyncTask;
    ImageView imgBottom,imgHide;

    //Spinner
    Spinner SpinnerType;
    ArrayList<String> type_Array = new ArrayList<>();
    /**
     * Spinner position of the stock filter: 0 all, 1 in stock, 2 out of stock, matching the order
     * of type_Array.
     */
    int filterType = 0;
    /**
     * True while the category image is collapsed; the toggle and DataAsyncTask both keep it in
     * step with imgBottom's visibility and the arrow icon.
     */
    boolean isHide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_activity);

        ImageView imgMenu = findViewById(R.id.imgMenu);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(Home_Activity.selectedMap.get(Home_Activity.key_GroupName));
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recycleView = findViewById(R.id.recycleView);
        SpinnerType = findViewById(R.id.SpinnerType);
        txtCart = findViewById(R.id.txtCart);
        dataAsyncTask = new DataAsyncTask();
        searchAsyncTask = new SearchAsyncTask();
        layCart = findViewById(R.id.layCart);
        txtSubCat = findViewById(R.id.txtSubCat);
        txtSize = findViewById(R.id.txtSize);
        imgBottom = findViewById(R.id.imgBottom);
        imgHide = findViewById(R.id.imgHide);

        // Hidden until DataAsyncTask knows whether the category has an image to show.
        imgBottom.setVisibility(View.GONE);

        layCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Product_Activity.this, CartList_Activty.class);
                intent.putExtra("ISEDIT", false);
                startActivity(intent);
            }
        });

        imgHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the collapse state: collapsing hides the image and shows the up arrow,
                // expanding does the reverse, the same pairing DataAsyncTask applies after
                // loading.
                if (!isHide) {
                    isHide = true;
                    imgBottom.setVisibility(View.GONE);
                    imgHide.setImageResource(R.drawable.drop_arrow_blue_up);
                } else {
                    isHide = false;
                    imgBottom.setVisibility(View.VISIBLE);
                    imgHide.setImageResource(R.drawable.drop_arrow_blue);
                }
            }
        });

        imgBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw category image path stored in Sub_Category_Activity, not the URL
                // built by URLString.getImagePath for imgBottom.
                final ImageZoom_Dialog myDialog = new ImageZoom_Dialog(Product_Activity.this, Sub_Category_Activity.selectedMap.get(Sub_Category_Activity.key_CategoryImagePath), true);
                myDialog.show();
            }
        });

        //setData
        Log.e("Size", "+" + Sub_Category_Activity.selectedMap.toString());
        // Concatenating with "" turns a missing value into the text "null", which the next two
        // lines map to an empty string; e.g. no Detail entry gives Size "null" and Size_ "". A
        // stored value reading "null" in any case is blanked the same way.
        String subCat = "" + Sub_Category_Activity.selectedMap.get(Sub_Category_Activity.key_ItemName);
        String Size = "" + Sub_Category_Activity.selectedMap.get(Sub_Category_Activity.key_Detail);
        String subCat_ = subCat.toLowerCase().equals("null") ? "" : subCat;
        String Size_ = Size.toLowerCase().equals("null") ? "" : Size;

        txtSubCat.setText(subCat_);
        txtSize.setText(Size_);

        // Starts the fetch; the list is only built once it ends and calls callSearch.
        callData();


        // Spinner
        type_Array.add("All Stock");
        type_Array.add("In Stock");
        type_Array.add("Out Stock");
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(Product_Activity.this, R.layout.spinner_text_white, type_Array);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerType.setAdapter(typeAdapter);
        // Each selection stores the position and reruns only the filter over tempArray, without
        // fetching again. A Spinner also reports its first selection after layout, so a search may
        // run before the fetch ends; the search DataAsyncTask starts when it finishes then
        // rebuilds the list from the full data.
        SpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterType = position;
                callSearch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to the screen, such as coming back from the cart, so the badge
        // count stays current.
        Cart_Data.count(getApplicationContext(), txtCart);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both tasks means their onPostExecute is not run against the views of a
        // destroyed activity; the progress dialog is then closed.
        if (!dataAsyncTask.isCancelled()) {
            dataAsyncTask.cancel(true);
        }
        if (!searchAsyncTask.isCancelled()) {
            searchAsyncTask.cancel(true);
        }
        MyAsync.dismiss(dataAsyncTask.pd);
    }

    public void callData() {
        // An AsyncTask instance runs only once, so any earlier fetch is cancelled and a new task
        // is built for each call.
        if (!dataAsyncTask.isCancelled())
            dataAsyncTask.cancel(true);
        dataAsyncTask = new DataAsyncTask();
        MyAsync.callAsync(dataAsyncTask);
    }

    public void callSearch() {
        // Cancels a search still running so its onPostExecute cannot replace productArray with an
        // older filter's result; the new task reads the current filterType.
        if (!searchAsyncTask.isCancelled())
            searchAsyncTask.cancel(true);
        searchAsyncTask = new SearchAsyncTask();
        MyAsync.callAsync(searchAsyncTask);
    }

    /**
     * Filters tempArray by filterType off the main thread and, on completion, installs the result
     * as productArray with a fresh adapter.
     */
    private class SearchAsyncTask extends AsyncTask<Void, Void, Void> {
        ArrayList<HashMap<String, String>> searchArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new list of this run's own, so the list shown, which addToCart indexes, stays
            // until onPostExecute replaces it, and a cancelled run never adds to a later one.
            searchArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < tempArray.size(); i++) {
                HashMap<String, String> map = tempArray.get(i);

                // Each product must carry an InOutStock value; spaces are removed and case
                // lowered, so "In Stock" becomes "instock" and "Out Stock" becomes "outstock". Any
                // other text matches only the All Stock filter.
                String stock_Type = map.get(key_InOutStock).replaceAll(" ", "").toLowerCase();
                if (filterType == 0) {
                    searchArray.add(map);
                } else if (filterType == 1) {
                    if (stock_Type.equals("instock")) {
                        searchArray.add(map);
                    }
                } else if (filterType == 2) {
                    if (stock_Type.equals("outstock")) {
                        searchArray.add(map);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Set on the main thread together with the new adapter, so addToCart and the grid
            // index the same list.
            productArray = searchArray;
            // Three vertical columns; a new layout manager and adapter are set on every search
            // rather than updating the old adapter.
            StaggeredGridLayoutManager sgl = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            sgl.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recycleView.setLayoutManager(sgl);
            recycleView.setNestedScrollingEnabled(false);
            Product_Adapter adapter = new Product_Adapter(Product_Activity.this, productArray);
            adapter.notifyDataSetChanged();
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * Fetches the category's products behind a modal progress dialog, then updates the image area
     * and starts the first filtered search.
     */
    private class DataAsyncTask extends AsyncTask<Void, Void, Void> {
        String Result = "";
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Product_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // Cleared before the request so a search that runs during the fetch finds no products
            // left from an earlier run.
            tempArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Parameters are the login ids from MySession and the chosen category id; the list's
            // toString form is what postData sends.
            List param = new ArrayList<>();
            param.add(OB.SetData("BID", MySession.getLogin(getApplicationContext(), Login_Activity.key_BID)));
            param.add(OB.SetData("Fyrid", MySession.getLogin(getApplicationContext(), Login_Activity.key_Fyrid)));
            param.add(OB.SetData("CategoryId", Sub_Category_Activity.selectedMap.get(Sub_Category_Activity.key_Id)));

            Log.e("Product Para", "=" + param.toString());

            Result = GetDataFromUrl.postData(Product_Activity.this.getApplicationContext(), "ED", param.toString(), "SQLSPA_GetProductFromCategory");
            Log.e("Product Result", "=" + Result);
            tempArray = GetJsonData.getData(Result);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //progressDialog
            try {
                // Dismiss failures are printed and ignored so the image and the list still update.
                if (pd.isShowing())
                    pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Category image
            String catImg = "" + Sub_Category_Activity.selectedMap.get(Sub_Category_Activity.key_CategoryImagePath);

            // Shows the category image only when one is set; a missing value becomes "null"
            // through the concatenation and is treated like an empty path, collapsing the area.
            if (!catImg.equals("") && !catImg.equals("null")) {
                isHide = false;
                String realImg = URLString.getImagePath(catImg);
                Picasso.get()
                        .load(realImg)
                        .placeholder(R.drawable.logo)
                        .placeholder(R.drawable.logo)
                        .into(imgBottom);
            } else {
                isHide = true;
            }

            // Applies the same view and arrow pairing as the imgHide toggle so the two stay
            // consistent.
            if (isHide) {
                imgBottom.setVisibility(View.GONE);
                imgHide.setImageResource(R.drawable.drop_arrow_blue_up);
            } else {
                imgBottom.setVisibility(View.VISIBLE);
                imgHide.setImageResource(R.drawable.drop_arrow_blue);
            }

            // Builds the visible list from the data just fetched, using the current spinner
            // filter.
            callSearch();
        }
    }

    /**
     * poss is a position in productArray as passed by Product_Adapter. The chosen map gets the
     * current group and category ids and names written into it in place, so they reach
     * Add_Cart_Dialog and also stay on the same map held in tempArray.
     */
    public void addToCart(int poss) {
        final HashMap<String, String> map = productArray.get(poss);

        //ExtraData
        map.put(Home_Activity.key_GroupId, Home_Activity.selectedMap.get(Home_Activity.key_GroupId));
        map.put(Home_Activity.key_GroupName, Home_Activity.selectedMap.get(Home_Activity.key_GroupName));
        map.put(Sub_Category_Activity.key_Id, Sub_Category_Activity.selectedMap.get(Sub_Category_Activity.key_Id));
        map.put(Sub_Category_Activity.key_ItemName, Sub_Category_Activity.selectedMap.get(Sub_Category_Activity.key_ItemName));


        Add_Cart_Dialog myDialog = new Add_Cart_Dialog(Product_Activity.this, map, new Add_Cart_Dialog.onSelectListener() {
            @Override
            public void onDone(String qty) {
                // After an add, refreshes the badge and plays a 700 ms Tada animation on the cart
                // button as feedback.
                Cart_Data.count(getApplicationContext(), txtCart);
                YoYo.with(Techniques.Tada)
                        .duration(700)
                        .playOn(layCart);
            }

            @Override
            public void onCancel() {

            }
        });
        myDialog.show();
    }
}
