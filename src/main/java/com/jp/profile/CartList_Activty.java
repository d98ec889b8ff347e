/*
 * Shows a shopping cart as a list, lets the user change quantities or remove lines, and posts the
 * whole cart as one order to the "storeSaveOrder" service. In normal mode the lines come from
 * Cart_Data, and each change is written back there. With the ISEDIT extra, the lines come from the
 * static editItemArray, and the post carries that order's T_id instead of "0". DataAsyncTask fills
 * itemArray, prices each row, builds the adapter and starts TotalAsyncTask. Plus, minus and delete
 * edit itemArray on the UI thread and rerun the total, while OrderAsyncTask packs all rows into
 * one request and acts on the reply.
 */
package com.jp.profile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import com.jp.utils.ConvertDate;
import com.jp.utils.GetDataFromUrl;
import com.jp.utils.MyAsync;
import com.jp.utils.MySession;
import com.jp.utils.OB;
import com.jp.utils.ToastMsg;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CartList_Activty extends AppCompatActivity {

    ListView listView;
    CardView crdOrderNow;
    RelativeLayout layCart;
    LinearLayout layBottom;
    TextView txtIntro, txtTotal, txtOrderNow;
    AppCompatEditText edTransportName, edSpecialNotes;

    /**
     * One instance of each task is kept so the call methods below can cancel it before replacing
     * it; the instances created in onCreate are only ever cancelled, never executed.
     */
    DataAsyncTask dataAsyncTask;
    OrderAsyncTask orderAsyncTask;
    TotalAsyncTask totalAsyncTask;

    /**
     * Order lines read when ISEDIT is true, keyed by OrderListZoom names; onCreate empties it for
     * a new cart and closes the screen when edit mode finds it empty.
     */
    public static ArrayList<HashMap<String, String>> editItemArray = new ArrayList<>();
    /**
     * Rows shown by the adapter, keyed by the cart's names plus key_Amount; replaced wholesale by
     * DataAsyncTask and changed in place by plus, minus and delete.
     */
    ArrayList<HashMap<String, String>> itemArray = new ArrayList<HashMap<String, String>>();
    /**
     * Key under which each row stores count times rate as formatted text.
     */
    public static String key_Amount = "Amount";
    /**
     * US symbols keep '.' as the decimal separator on any device locale, so the strings it writes
     * can be read back with Float.parseFloat; at most two decimals and no grouping, so 3 x 12.125
     * = 36.375 becomes "36.38" under the default half-even rounding.
     */
    DecimalFormat decimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Created only when DataAsyncTask finishes; callPlus, callMinus and callDelete call
     * notifyDataSetChanged on it, so they must not run before then.
     */
    Cart_List_Adapter cart_list_adapter;

    /**
     * sFinalNote is the narration sent with the order; in edit mode it first holds the saved
     * narration, which is split back into the two input fields.
     */
    String sTransportName = "", sSpecialNotes = "", sFinalNote = "";

    /**
     * Read once from the ISEDIT extra; decides the row source, whether Cart_Data is updated, and
     * what a successful order does.
     */
    boolean isEdit = false;
    /**
     * Order id sent as T_id: "0" for a new order, or the T_id of the first edited line.
     */
    String sTID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_list_activty);

        ImageView imgMenu = findViewById(R.id.imgMenu);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Cart Items List");
        layCart = findViewById(R.id.layCart);
        layCart.setVisibility(View.GONE);

        listView = findViewById(R.id.listView);
        crdOrderNow = findViewById(R.id.crdOrderNow);
        layBottom = findViewById(R.id.layBottom);
        txtIntro = findViewById(R.id.txtIntro);
        txtTotal = findViewById(R.id.txtTotal);
        edTransportName = findViewById(R.id.edTransportName);
        edSpecialNotes = findViewById(R.id.edSpecialNotes);
        txtOrderNow = findViewById(R.id.txtOrderNow);

        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        orderAsyncTask = new OrderAsyncTask();
        dataAsyncTask = new DataAsyncTask();
        totalAsyncTask = new TotalAsyncTask();

        // A missing extra gives false, and any exception also falls back to new-cart mode.
        try {
            isEdit = getIntent().getBooleanExtra("ISEDIT", false);
        } catch (Exception e) {
            isEdit = false;
        }

        // New cart: the order id is "0" and the static edit list is emptied.
        if (!isEdit) {
            sTID = "0";
            txtTitle.setText("Cart Items List");
            txtOrderNow.setText("Order Now");
            editItemArray = new ArrayList<>();
        } else {
            // Edit mode needs at least one handed-in line; with none, the screen is closed since
            // there is nothing to edit.
            if (editItemArray.size() > 0) {
                txtTitle.setText("Edit Order");
                txtOrderNow.setText("Edit Order Now");

                // Parses the narration in the same format the Order Now handler writes.
                sFinalNote = OrderList.selectedMap.get(OrderList.key_Narration);
                sTID = editItemArray.get(0).get(OrderListZoom.key_T_id);

                if (sFinalNote.contains("Transport Name :") && sFinalNote.contains("Special Notes :")) {
                    sFinalNote = sFinalNote.replace("Transport Name : ", "");
                    // Example: "Transport Name : ABC, Special Notes : Fragile" loses its prefix to
                    // become "ABC, Special Notes : Fragile" and splits into "ABC" and "Fragile";
                    // with fewer than two parts, neither field is filled.
                    String[] sArray = sFinalNote.split(", Special Notes : ");
                    if (sArray != null && sArray.length > 1) {
                        edTransportName.setText(sArray[0]);
                        edSpecialNotes.setText(sArray[1]);
                    }
                } else if (sFinalNote.contains("Transport Name :")) {
                    edTransportName.setText(sFinalNote.replace("Transport Name : ", ""));
                } else if (sFinalNote.contains("Special Notes :")) {
                    edSpecialNotes.setText(sFinalNote.replace("Special Notes : ", ""));
                }
            } else {
                finish();
            }
        }

        // Loads rows in the background; the list and the total appear when it finishes.
        callData();

        crdOrderNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The narration is rebuilt from the two fields on each tap. For example, transport
                // "XYZ" alone gives "Transport Name : XYZ", and notes alone give "Special Notes :
                // Fragile". Both give "Transport Name : XYZ, Special Notes : Fragile", and two
                // empty fields give "".
                sFinalNote = "";
                sTransportName = edTransportName.getText().toString();
                sSpecialNotes = edSpecialNotes.getText().toString();

                if (!sTransportName.equals("")) {
                    sFinalNote = "Transport Name : " + sTransportName;
                }
                if (!sSpecialNotes.equals("")) {
                    if (!sFinalNote.equals("")) {
                        sFinalNote = sFinalNote + ", Special Notes : " + sSpecialNotes;
                    } else {
                        sFinalNote = "Special Notes : " + sSpecialNotes;
                    }
                }

                // The order is posted only after the details dialog reports done; the value it
                // passes is not used, and cancelling posts nothing.
                Your_Details_Dialog.onSelectListener onSelectListener = new Your_Details_Dialog.onSelectListener() {
                    @Override
                    public void onDone(String qty) {
                        callOrder();
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                new Your_Details_Dialog(CartList_Activty.this, onSelectListener).show();
            }
        });
    }

    /**
     * Raises one row's count by one and recomputes its amount from the stored rate; for example,
     * count "4" and rate "12.5" become "5" and "62.5".
     */
    public void callPlus(final int poss) {
        HashMap<String, String> map = CartList_Activty.this.itemArray.get(poss);
        String ProductId = map.get(Product_Activity.key_ProductId);
        String sCount = CartList_Activty.this.getData0(map, Cart_Data.key_Count);
        String sRate = CartList_Activty.this.getData0(map, Product_Activity.key_Sale_rate);

        // A count that does not parse as an int, such as "2.5", is taken as 0 here, so plus gives
        // 1.
        int count = 0;
        try {
            count = Integer.parseInt(sCount);
        } catch (NumberFormatException e) {

        }

        count = count + 1;

        // Counts are capped at 100000; a tap past the cap leaves the row unchanged.
        if (count <= 100000) {

            float rate = 0;
            try {
                rate = Float.parseFloat(sRate);
            } catch (NumberFormatException e) {

            }

            float amount = count * rate;
            map.put(key_Amount, CartList_Activty.this.decimalFormat.format(amount));

            // Only the stored cart is updated with the new count; changes to an existing order
            // stay in memory until it is posted.
            if (!isEdit) {
                Cart_Data.remove(CartList_Activty.this.getApplicationContext(), ProductId, count);
            }

            // The map is changed in place, so set() stores the same object; the adapter refresh
            // and a fresh total follow.
            map.put(Cart_Data.key_Count, "" + count);
            CartList_Activty.this.itemArray.set(poss, map);
            CartList_Activty.this.cart_list_adapter.notifyDataSetChanged();

            CartList_Activty.this.callTotal();
        }
    }

    /**
     * Lowers one row's count by one; reaching 0 or below asks to delete instead, and answering No
     * leaves the count as it was, for example at 1.
     */
    public void callMinus(final int poss) {
        HashMap<String, String> map = CartList_Activty.this.itemArray.get(poss);
        String ProductId = map.get(Product_Activity.key_ProductId);
        String sCount = CartList_Activty.this.getData0(map, Cart_Data.key_Count);
        String sRate = CartList_Activty.this.getData0(map, Product_Activity.key_Sale_rate);

        int count = 0;
        try {
            count = Integer.parseInt(sCount);
        } catch (NumberFormatException e) {

        }

        count = count - 1;

        if (count <= 0) {
            callDelete(poss);
        } else {
            float rate = 0;
            try {
                rate = Float.parseFloat(sRate);
            } catch (NumberFormatException e) {

            }

            float amount = count * rate;
            map.put(key_Amount, CartList_Activty.this.decimalFormat.format(amount));

            if (!isEdit) {
                Cart_Data.remove(CartList_Activty.this.getApplicationContext(), ProductId, count);
            }

            map.put(Cart_Data.key_Count, "" + count);
            CartList_Activty.this.itemArray.set(poss, map);
            CartList_Activty.this.cart_list_adapter.notifyDataSetChanged();

            CartList_Activty.this.callTotal();
        }
    }

    /**
     * Asks for confirmation before removing the row at poss; only Yes changes anything.
     */
    public void callDelete(final int poss) {
        new AlertDialog.Builder(this)
                .setTitle("Remove from cart")
                .setMessage("Are you sure do you want to remove item from cart?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        // Only in new-cart mode is the product removed from the stored cart,
                        // passing a count of 0.
                        if (!isEdit) {
                            String ProductId = CartList_Activty.this.itemArray.get(poss).get(Product_Activity.key_ProductId);
                            Cart_Data.remove(CartList_Activty.this.getApplicationContext(), ProductId, 0);
                        }

                        // Removing shifts later rows down; if the list becomes empty, the total
                        // task shows the intro text instead of the bottom bar.
                        CartList_Activty.this.itemArray.remove(poss);
                        CartList_Activty.this.cart_list_adapter.notifyDataSetChanged();

                        callTotal();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {

                    }
                }).show();
    }

    /**
     * cancel(true) interrupts a running background step. A cancelled AsyncTask skips
     * onPostExecute, so no callback touches this finished screen; only an order being posted
     * still acts on its reply, in onCancelled, and its progress dialog closes with the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!dataAsyncTask.isCancelled()) {
            dataAsyncTask.cancel(true);
        }
        if (!orderAsyncTask.isCancelled()) {
            orderAsyncTask.cancel(true);
        }
        MyAsync.dismiss(orderAsyncTask.pd);
        if (!totalAsyncTask.isCancelled()) {
            totalAsyncTask.cancel(true);
        }
    }

    /**
     * An AsyncTask instance runs only once, so each call cancels the previous task and starts a
     * new one; a cancelled task skips onPostExecute, so an older load cannot overwrite a newer
     * one.
     */
    public void callData() {
        if (!dataAsyncTask.isCancelled()) {
            dataAsyncTask.cancel(true);
        }
        dataAsyncTask = new DataAsyncTask();
        MyAsync.callAsync(dataAsyncTask);
    }

    /**
     * Same replace-and-start pattern; cancelling a running order task sends its reply through
     * onCancelled rather than dropping it.
     */
    public void callOrder() {
        if (!orderAsyncTask.isCancelled()) {
            orderAsyncTask.cancel(true);
        }
        orderAsyncTask = new OrderAsyncTask();
        MyAsync.callAsync(orderAsyncTask);
    }

    /**
     * Restarting the total on each change means only the latest sum reaches the screen.
     */
    public void callTotal() {
        if (!totalAsyncTask.isCancelled()) {
            totalAsyncTask.cancel(true);
        }
        totalAsyncTask = new TotalAsyncTask();
        MyAsync.callAsync(totalAsyncTask);
    }

    /**
     * String concatenation turns a missing value into "null", which is then mapped to ""; a stored
     * text "NULL" in any letter case is emptied too.
     */
    public String getData(HashMap<String, String> map, String s) {
        String result = "" + map.get(s);

        if (result.toLowerCase().equals("null")) {
            result = "";
        }
        return result;
    }

    /**
     * Like getData, but gives "0" for a missing or empty value, so missing numbers are parsed and
     * sent as 0.
     */
    public String getData0(HashMap<String, String> map, String s) {
        String result = "" + map.get(s);

        if (result.toLowerCase().equals("null") || result.toLowerCase().equals("")) {
            result = "0";
        }
        return result;
    }

    /**
     * Normalises a numeric text to at most two decimals, so "12.000" becomes "12" and "2.5" stays
     * "2.5"; missing, empty or unparsable values give "0".
     */
    public String getFloat(HashMap<String, String> map, String s) {
        DecimalFormat dForm = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        String sValue = "" + map.get(s);
        if (sValue.toLowerCase().equals("null") || sValue.toLowerCase().equals("")) {
            sValue = "0";
        }
        float fValue = 0;
        try {
            fValue = Float.parseFloat(sValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        sValue = dForm.format(fValue);
        return sValue;
    }

    /**
     * Shows a modal progress dialog, posts the order off the UI thread and reports the reply.
     */
    private class OrderAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be closed by back or outside taps, so the user waits for the
            // reply.
            pd = new ProgressDialog(CartList_Activty.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Each field holds one token per row, in itemArray order, so the i-th token of every
            // field belongs to the same line.
            String ProductId, Quantity, Rate, Discrate, Amount, Qty2, AltQty;

            ProductId = Quantity = Rate = Discrate = Amount = Qty2 = AltQty = "";
            float qtyTotal = 0, amountTotal = 0;

            // Order lines are sent as '#'-separated values per field
            for (int i = 0; i < CartList_Activty.this.itemArray.size(); i++) {

                // The first row starts each field without a leading '#', and later rows append '#'
                // and their value. For example, ids 5 and 9, counts 2 and 1 and amounts "25" and
                // "12.5" give ProductId "5#9", Quantity "2#1" and Amount "25#12.5". Discrate and
                // Qty2 become "0#0", TotalQty "3" and TotalAmount "37.5".
                if (i == 0) {
                    ProductId = CartList_Activty.this.getData(CartList_Activty.this.itemArray.get(i), Product_Activity.key_ProductId);
                    Quantity = CartList_Activty.this.getData0(CartList_Activty.this.itemArray.get(i), Cart_Data.key_Count);
                    Rate = CartList_Activty.this.getData0(CartList_Activty.this.itemArray.get(i), Product_Activity.key_Sale_rate);
                    Discrate = "0";
                    Amount = CartList_Activty.this.getData0(CartList_Activty.this.itemArray.get(i), CartList_Activty.key_Amount);
                    Qty2 = "0";
                    AltQty = "";

                    float qty = 0;
                    try {
                        qty = Float.parseFloat(getData0(CartList_Activty.this.itemArray.get(i), Cart_Data.key_Count));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    qtyTotal = qtyTotal + qty;

                    float amount = 0;
                    try {
                        amount = Float.parseFloat(Amount);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    amountTotal = amountTotal + amount;

                } else {

                    ProductId = ProductId + "#" + CartList_Activty.this.getData(CartList_Activty.this.itemArray.get(i), Product_Activity.key_ProductId);
                    Quantity = Quantity + "#" + CartList_Activty.this.getData0(CartList_Activty.this.itemArray.get(i), Cart_Data.key_Count);
                    Rate = Rate + "#" + CartList_Activty.this.getData0(CartList_Activty.this.itemArray.get(i), Product_Activity.key_Sale_rate);
                    Discrate = Discrate + "#" + "0";
                    Amount = Amount + "#" + CartList_Activty.this.getData0(CartList_Activty.this.itemArray.get(i), CartList_Activty.key_Amount);
                    Qty2 = Qty2 + "#" + "0";
                    AltQty = AltQty + "#";

                    float qty = 0;
                    try {
                        qty = Float.parseFloat(getData0(CartList_Activty.this.itemArray.get(i), Cart_Data.key_Count));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    qtyTotal = qtyTotal + qty;

                    float amount = 0;
                    try {
                        amount = Float.parseFloat(getData0(CartList_Activty.this.itemArray.get(i), CartList_Activty.key_Amount));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    amountTotal = amountTotal + amount;
                }
            }

            // The same date is sent as both ModDate and Vch_date.
            String date = ConvertDate.getDateToYMD(new Date());

            List Params = new ArrayList<>();
            // Identity values come from the login session; the remaining fixed values are sent
            // unchanged for every order.
            Params.add(OB.SetData("T_id", CartList_Activty.this.sTID));
            Params.add(OB.SetData("BID", MySession.getLogin(CartList_Activty.this.getApplicationContext(), Login_Activity.key_BID)));
            Params.add(OB.SetData("UID", MySession.getLogin(CartList_Activty.this.getApplicationContext(), Login_Activity.key_UID)));
            Params.add(OB.SetData("TFyrid", MySession.getLogin(CartList_Activty.this.getApplicationContext(), Login_Activity.key_TFyrid)));
            Params.add(OB.SetData("Fyrid", MySession.getLogin(CartList_Activty.this.getApplicationContext(), Login_Activity.key_Fyrid)));
            Params.add(OB.SetData("Vch_id", "16"));
            Params.add(OB.SetData("Book_code", ""));
            Params.add(OB.SetData("Vch_no", "0"));
            Params.add(OB.SetData("ModDate", date));
            Params.add(OB.SetData("Vch_date", date));
            Params.add(OB.SetData("AccountId", MySession.getLogin(CartList_Activty.this.getApplicationContext(), Login_Activity.key_AccountId)));
            Params.add(OB.SetData("Item_ParentId", "0"));
            // Narration is the text built by the Order Now handler.
            Params.add(OB.SetData("Narration", sFinalNote));
            Params.add(OB.SetData("ProductId", ProductId));
            Params.add(OB.SetData("Quantity", Quantity));
            Params.add(OB.SetData("Rate", Rate));
            Params.add(OB.SetData("Discrate", Discrate));
            Params.add(OB.SetData("Amount", Amount));
            Params.add(OB.SetData("Qty2", Qty2));
            Params.add(OB.SetData("TotalQty", CartList_Activty.this.decimalFormat.format(qtyTotal)));
            Params.add(OB.SetData("Lr_no", ""));
            Params.add(OB.SetData("Lr_date", ""));
            Params.add(OB.SetData("TransporterId", "0"));
            Params.add(OB.SetData("TotalAmount", CartList_Activty.this.decimalFormat.format(amountTotal)));
            Params.add(OB.SetData("LT", ""));
            Params.add(OB.SetData("AT", ""));

            Log.e("Order Parameter", "Order Save-" + Params.toString());
            // Parameters go to the service as the list's string form; the reply text is kept in
            // Result for onPostExecute.
            Result = GetDataFromUrl.postData(CartList_Activty.this.getApplicationContext(), "EN", Params.toString(), "storeSaveOrder");
            Log.e("Order Save Result", "Order Save-" + Result);

            return null;
        }

        /**
         * Closes the dialog, then treats any reply containing "saved", in any letter case, as
         * success.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (Result.toLowerCase().contains("saved")) {
                if (isEdit) {
                    ToastMsg.mToastMsg(CartList_Activty.this.getApplicationContext(), "Order successfully edited.", 1);
                    // After an edit, the order list screens held in static fields are closed too;
                    // any exception there is only printed.
                    try {
                        OrderList.activity.finish();
                        OrderListZoom.activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only a new order empties the stored cart; in either case this screen then
                    // closes.
                    Cart_Data.clearAllCart(CartList_Activty.this.getApplicationContext());
                    ToastMsg.mToastMsg(CartList_Activty.this.getApplicationContext(), "Order successfully placed.", 1);
                }
                finish();
            } else {
                // On any other reply, the screen stays open with the cart unchanged so the user
                // can try again.
                ToastMsg.mToastMsg(CartList_Activty.this.getApplicationContext(), "!Oops something went wrong please try again.", 1);
            }
        }

        @Override
        protected void onCancelled() {
            // The screen closed while posting: the reply is still handled, so a placed order
            // clears the cart. A task that was never started (no pd) posted nothing.
            if (pd != null) {
                onPostExecute(null);
            }
        }
    }

    /**
     * Sums the line amounts in the background and updates the bottom bar on the UI thread.
     */
    private class TotalAsyncTask extends AsyncTask<Void, Void, Void> {

        float fTotalAmount = 0;
        ArrayList<HashMap<String, String>> items;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A copy, so plus, minus and delete can change itemArray while this sums.
            items = new ArrayList<>(CartList_Activty.this.itemArray);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            fTotalAmount = 0;
            for (int i = 0; i < items.size(); i++) {
                // Amounts that are missing or unparsable add 0.
                String sAmount = CartList_Activty.this.getData0(items.get(i), CartList_Activty.key_Amount);

                float amount = 0;
                try {
                    amount = Float.parseFloat(sAmount);
                } catch (NumberFormatException e) {

                }

                fTotalAmount = fTotalAmount + amount;
            }
            return null;
        }

        /**
         * Visibility follows the live itemArray size, while the shown sum comes from the snapshot;
         * for example, amounts "62.5" and "20" show 82.5.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (CartList_Activty.this.itemArray.size() == 0) {
                CartList_Activty.this.layBottom.setVisibility(View.GONE);
                CartList_Activty.this.txtIntro.setVisibility(View.VISIBLE);
            } else {
                CartList_Activty.this.layBottom.setVisibility(View.VISIBLE);
                CartList_Activty.this.txtIntro.setVisibility(View.GONE);

                // A zero or negative sum hides the total text but keeps the bottom bar.
                if (fTotalAmount > 0) {
                    CartList_Activty.this.txtTotal.setText("Total: \u20b9 " + CartList_Activty.this.decimalFormat.format(fTotalAmount));
                    CartList_Activty.this.txtTotal.setVisibility(View.VISIBLE);
                } else {
                    CartList_Activty.this.txtTotal.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rebuilds itemArray from its source and prices each row before the list is shown.
     */
    private class DataAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts from an empty list on the UI thread so edit mode can append to it in the
            // background.
            CartList_Activty.this.itemArray = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Copies each edited line into a new map under the cart's key names, normalising
            // quantity and sale rate through getFloat.
            if (isEdit) {
                for (int i = 0; i < editItemArray.size(); i++) {
                    HashMap<String, String> omap = editItemArray.get(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Cart_Data.key_Count, CartList_Activty.this.getFloat(omap, OrderListZoom.key_Quantity));
                    map.put(Product_Activity.key_Sale_rate, CartList_Activty.this.getFloat(omap, OrderListZoom.key_Sale_rate));
                    map.put(Product_Activity.key_ProductId, omap.get(OrderListZoom.key_ProductId));
                    map.put(Product_Activity.key_ProductName, omap.get(OrderListZoom.key_ProductName));
                    map.put(Home_Activity.key_GroupId, omap.get(OrderListZoom.key_GroupId));
                    map.put(Home_Activity.key_GroupName, omap.get(OrderListZoom.key_GroupName));
                    map.put(Sub_Category_Activity.key_Id, omap.get(OrderListZoom.key_ItemId));
                    map.put(Sub_Category_Activity.key_ItemName, omap.get(OrderListZoom.key_ItemName));
                    map.put(Product_Activity.key_ImagePath, omap.get(OrderListZoom.key_ImagePath));

                    CartList_Activty.this.itemArray.add(map);
                }
            } else {
                // In new-cart mode, the list returned by Cart_Data replaces the empty one.
                CartList_Activty.this.itemArray = Cart_Data.getArray(CartList_Activty.this.getApplicationContext());
            }

            // Amount is count times rate, both parsed as float here, so count "2.5" and rate "10"
            // give "25".
            for (int i = 0; i < CartList_Activty.this.itemArray.size(); i++) {
                HashMap<String, String> map = CartList_Activty.this.itemArray.get(i);
                String sCount = CartList_Activty.this.getData0(CartList_Activty.this.itemArray.get(i), Cart_Data.key_Count);
                String sRate = CartList_Activty.this.getData0(CartList_Activty.this.itemArray.get(i), Product_Activity.key_Sale_rate);
                float count = 0, rate = 0;

                try {
                    count = Float.parseFloat(sCount);
                } catch (NumberFormatException e) {

                }

                try {
                    rate = Float.parseFloat(sRate);
                } catch (NumberFormatException e) {

                }

                float amount = count * rate;

                map.put(key_Amount, CartList_Activty.this.decimalFormat.format(amount));

                CartList_Activty.this.itemArray.set(i, map);
            }

            return null;
        }

        /**
         * The adapter is built over the list now held in itemArray, and the total starts only
         * after the list is set.
         */
        @Override
        protected void onPostExecute(Void result) {
            cart_list_adapter = new Cart_List_Adapter(CartList_Activty.this, CartList_Activty.this.itemArray);
            cart_list_adapter.notifyDataSetChanged();
            CartList_Activty.this.listView.setAdapter(cart_list_adapter);

            CartList_Activty.this.callTotal();
        }
    }
}
