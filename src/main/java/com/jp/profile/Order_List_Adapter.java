/*
 * Binds each order map from OrderList to a row of order_list_adapter, reusing row views through a
 * MyHolderView stored as the view tag. Values are read with OrderList's key constants; dates pass
 * through ConvertDate.yyTOdd2 and quantities through ConvertDate.convertFloat.
 */
package com.jp.profile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jp.utils.ConvertDate;

import java.util.ArrayList;
import java.util.HashMap;

public class Order_List_Adapter extends BaseAdapter {
    /**
     * Static, so one inflater is shared by all instances and replaced by each construction.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<HashMap<String, String>> data;
    private Activity activity;

    public Order_List_Adapter(Activity a, ArrayList<HashMap<String, String>> list) {
        activity = a;
        data = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the row map; callers that need the row index the list
        // themselves, as OrderList does with dataArray.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        MyHolderView view;
        // A row is inflated only when no recycled one is given; otherwise the holder saved in the
        // tag spares repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_list_adapter, null);
            view = new MyHolderView(convertView);
            convertView.setTag(view);
        } else {
            view = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> hashMap = data.get(position);
        // Concatenating with "" turns a missing key into the text "null", which the notes check
        // below treats like an empty value.
        String sOrderId = "" + hashMap.get(OrderList.key_Vch_no);
        String sOrderDate = "" + hashMap.get(OrderList.key_Vch_date);
        String sNote = "" + hashMap.get(OrderList.key_Narration);
        String sTotalQty = "" + hashMap.get(OrderList.key_TotalQuantity);
        String sApprovedQty = "" + hashMap.get(OrderList.key_UT_UF_ApQty);

        // Rows without a narration hide the notes view, and the else branch shows it again because
        // a recycled row may have hidden it.
        if (sNote.equals("null") || sNote.equals("")) {
            view.txtNotes.setVisibility(View.GONE);
        } else {
            view.txtNotes.setText(sNote);
            view.txtNotes.setVisibility(View.VISIBLE);
        }

        view.txtOrderId.setText("OrderId: " + sOrderId);
        view.txtOrderDate.setText("Date: " + ConvertDate.yyTOdd2(sOrderDate));
        view.txtTotalQty.setText(ConvertDate.convertFloat(sTotalQty));
        view.txtApprovedQty.setText(ConvertDate.convertFloat(sApprovedQty));

        return convertView;
    }

    class MyHolderView {
        TextView txtOrderId, txtOrderDate, txtNotes, txtTotalQty, txtApprovedQty;

        MyHolderView(View v) {
            txtOrderId = v.findViewById(R.id.txtOrderId);
            txtOrderDate = v.findViewById(R.id.txtOrderDate);
            txtNotes = v.findViewById(R.id.txtNotes);
            txtTotalQty = v.findViewById(R.id.txtTotalQty);
            txtApprovedQty = v.findViewById(R.id.txtApprovedQty);
        }
    }
}
