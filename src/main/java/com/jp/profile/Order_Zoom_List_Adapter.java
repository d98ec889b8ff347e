/*
 * Binds each item map of OrderListZoom to a row of order_zoom_list_adapter, showing its product
 * name, ordered and approved quantities and an image. Rows are recycled through a MyHolderView
 * kept in the view tag. Each image path is turned into a URL by URLString.getImagePath before
 * Picasso loads it.
 */
package com.jp.profile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jp.utils.ConvertDate;
import com.jp.utils.URLString;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Order_Zoom_List_Adapter extends BaseAdapter {
    /**
     * Shared across instances and reassigned by every constructor call.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<HashMap<String, String>> data;
    private Activity activity;

    public Order_Zoom_List_Adapter(Activity a, ArrayList<HashMap<String, String>> list) {
        activity = a;
        data = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position rather than the row's map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        MyHolderView view;
        if (convertView == null) {
            // A new row is inflated only when there is nothing to recycle; reused rows bring their
            // holder in the tag.
            convertView = inflater.inflate(R.layout.order_zoom_list_adapter, null);
            view = new MyHolderView(convertView);
            convertView.setTag(view);
        } else {
            view = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> hashMap = data.get(position);
        // A missing key becomes the text "null" here, so the item line would read "Item: null".
        String sItemName = "" + hashMap.get(OrderListZoom.key_ProductName);
        final String sQty = "" + hashMap.get(OrderListZoom.key_Quantity);
        String sApprovedQty = "" + hashMap.get(OrderListZoom.key_UF_ApQty);

        view.txtItemName.setText("Item: " + sItemName);
        view.txtTotalQty.setText(ConvertDate.convertFloat(sQty));
        view.txtApprovedQty.setText(ConvertDate.convertFloat(sApprovedQty));

        String imageURL = URLString.getImagePath(hashMap.get(OrderListZoom.key_ImagePath));
        Log.e("ImagePath", "=" + imageURL);
        // Picasso shows the logo while loading and ties the request to the ImageView, so a
        // recycled row's earlier load is replaced by this one.
        Picasso.get().load(imageURL)
                .placeholder(R.drawable.logo)
                .placeholder(R.drawable.logo).into(view.img);
        return convertView;
    }

    class MyHolderView {
        ImageView img;
        TextView txtItemName, txtTotalQty, txtApprovedQty;

        MyHolderView(View v) {
            img = v.findViewById(R.id.img);
            txtItemName = v.findViewById(R.id.txtItemName);
            txtTotalQty = v.findViewById(R.id.txtTotalQty);
            txtApprovedQty = v.findViewById(R.id.txtApprovedQty);
        }
    }
}
