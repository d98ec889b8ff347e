/*
 * ListView adapter that shows cart entries, each entry a map of strings. Each row's child views
 * are looked up once, kept in a MyHolderView stored in the row's tag, and reused when the row is
 * recycled. The delete, plus and minus buttons call back into CartList_Activty with the row
 * position, so the adapter only works when its host activity is that class. Amounts that are blank
 * or zero-like are hidden, and images load through Picasso with the logo as placeholder.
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

import com.jp.utils.URLString;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Cart_List_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static field, so each new adapter replaces the inflater for all instances.
     */
    private static LayoutInflater inflater = null;

    public Cart_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the entry map; callers must index the data list themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup parent) {
        MyHolderView view = null;

        // A recycled row already has a holder in its tag; only a new row is inflated and gets a
        // holder.
        if (vi == null) {
            vi = inflater.inflate(R.layout.cart_list_adapter, null);

            view = new MyHolderView(vi);
            vi.setTag(view);

        } else {
            view = (MyHolderView) vi.getTag();

        }

        HashMap<String, String> hashMap = data.get(position);


        view.txtName.setText(hashMap.get(Product_Activity.key_ProductName));
        view.txtCat.setText(hashMap.get(Home_Activity.key_GroupName));
        view.txtSubCat.setText(hashMap.get(Sub_Category_Activity.key_ItemName));
        view.txtCountItem.setText(hashMap.get(Cart_Data.key_Count));

        // The empty-string prefix turns a missing amount into the text "null", which is why that
        // text is tested next. For example, null, "0" and "00" hide the amount, while "0.00" is
        // shown as "₹ 0.00".
        String Amount = ""+hashMap.get(CartList_Activty.key_Amount);
        if (!Amount.equals("") && !Amount.equals("0") && !Amount.equals("00") && !Amount.equals("null")){
            view.txtAmount.setText("₹ "+hashMap.get(CartList_Activty.key_Amount));
            view.txtAmount.setVisibility(View.VISIBLE);
        }else {
            view.txtAmount.setVisibility(View.GONE);
        }



        // Listeners are set again on every bind, so a recycled row reports its current position
        // and not the one it was first built for.
        view.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CartList_Activty) activity).callDelete(position);
            }
        });

        view.imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CartList_Activty) activity).callPlus(position);
            }
        });

        view.imgMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CartList_Activty) activity).callMinus(position);
            }
        });


        // The stored path is passed through URLString.getImagePath before loading, and the result
        // is logged.
        String imagePath = URLString.getImagePath(hashMap.get(Product_Activity.key_ImagePath));
        Log.e("ImagePath","="+imagePath);
        Picasso.get().load(imagePath).placeholder(R.drawable.logo).placeholder(R.drawable.logo).into(view.img);

        return vi;
    }


    class MyHolderView {
        ImageView img,imgDelete,imgMinus,imgPlus;
        TextView txtName,txtCat,txtSubCat,txtCountItem,txtAmount;

        MyHolderView(View vi) {
            img = vi.findViewById(R.id.img);
            txtAmount = vi.findViewById(R.id.txtAmount);
            txtName = vi.findViewById(R.id.txtName);
            txtCat = vi.findViewById(R.id.txtCat);
            txtSubCat = vi.findViewById(R.id.txtSubCat);
            txtCountItem = vi.findViewById(R.id.txtCountItem);
            imgPlus = vi.findViewById(R.id.imgPlus);
            imgMinus = vi.findViewById(R.id.imgMinus);
            imgDelete = vi.findViewById(R.id.imgDelete);
        }
    }
}
