/*
 * Fills a RecyclerView with one cell per category row. onCreateViewHolder inflates the cell and
 * keeps its image and text views in MyViewHolder, and onBindViewHolder writes the row's name,
 * starts the image load and attaches the tap handler. The tap writes a shared static field before
 * starting Product_Activity, so the row goes between screens without intent extras.
 */
package com.jp.profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jp.utils.MyIntent;
import com.jp.utils.URLString;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Category cells (image and name) of the chosen group; a tap remembers the category in
 * Sub_Category_Activity.selectedMap and opens its products.
 */
public class Sub_Category_List_Adapter extends RecyclerView.Adapter<Sub_Category_List_Adapter.MyViewHolder> {

    /**
     * Rows are maps keyed by Sub_Category_Activity.key_ItemName and key_ImagePath; the list is
     * kept as passed, so its size is the item count.
     */
    private ArrayList<HashMap<String, String>> data;
    Activity mActivity;

    public Sub_Category_List_Adapter(Activity mActivity, ArrayList<HashMap<String, String>> data) {
        this.mActivity = mActivity;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_category_list_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txt.setText(data.get(position).get(Sub_Category_Activity.key_ItemName));
        // URLString.getImagePath turns the row's image path into the address Picasso loads; the
        // logo shows until the picture arrives.
        Picasso.get()
                .load(URLString.getImagePath(data.get(position).get(Sub_Category_Activity.key_ImagePath)))
                .placeholder(R.drawable.logo)
                .into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is set before the activity starts, so the field already holds this row when
                // Product_Activity is created.
                Sub_Category_Activity.selectedMap = data.get(position);
                MyIntent.Goto(mActivity, Product_Activity.class);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txt;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            txt = view.findViewById(R.id.txt);
        }
    }
}
