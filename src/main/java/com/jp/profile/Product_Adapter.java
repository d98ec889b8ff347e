/*
 * Binds the filtered product list of Product_Activity to grid cells, each showing a product's
 * image, name and stock text. A tap on the cart icon, or on the image when zoom is off, calls
 * addToCart on the host Product_Activity with the cell's position, so the adapter must be built by
 * that activity with the same list it indexes. A tap on the image with zoom on opens the product
 * image in a zoom dialog.
 */
package com.jp.profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jp.utils.GetResources;
import com.jp.utils.ImageZoom_Dialog;
import com.jp.utils.URLString;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class Product_Adapter extends RecyclerView.Adapter {

    /**
     * The list given by Product_Activity, held by reference; positions here are positions in its
     * productArray.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * Highest position animated so far by setAnimation.
     */
    int lastPosition = 0;
    Activity mActivity;

    public Product_Adapter(Activity mActivity, ArrayList<HashMap<String, String>> data) {
        this.mActivity = mActivity;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myAdapter, final int position) {
        final MyViewHolder holder = (MyViewHolder) myAdapter;

        String path = data.get(position).get(Product_Activity.key_ImagePath);
        final String ProductName = data.get(position).get(Product_Activity.key_ProductName);
        final String outInStock = data.get(position).get(Product_Activity.key_InOutStock);

        // Concatenation turns a missing IsZoom into "null", which is neither "true" nor "1", so
        // such products open the cart dialog on tap.
        final String IsZoom = "" + data.get(position).get(Product_Activity.key_IsZoom);

        holder.txt.setText(ProductName);
        holder.txtStock.setText(outInStock);

        String product_Path = URLString.getImagePath(path);
        Picasso.get()
                .load(product_Path)
                .placeholder(R.drawable.logo)
                .placeholder(R.drawable.logo)
                .into(holder.img);

        // Listeners are set again on every bind, so each captures the position of the item now
        // bound to this holder.
        holder.imgCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Product_Activity) mActivity).addToCart(position);
            }
        });
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Zoom is on for "true" in any case or for "1"; e.g. "TRUE" zooms, while "0" or
                // "false" adds to cart.
                if (IsZoom.toLowerCase().equals("true") || IsZoom.equals("1")) {
                    final ImageZoom_Dialog myDialog = new ImageZoom_Dialog(mActivity, data.get(position).get(Product_Activity.key_ImagePath), true);
                    myDialog.show();
                } else {
                    ((Product_Activity) mActivity).addToCart(position);
                }
            }
        });
        // Only the exact text "Out Stock" turns red; any other stock text, such as "In Stock", is
        // green.
        if (outInStock.equals("Out Stock")) {
            holder.txtStock.setTextColor(GetResources.getColor(mActivity,R.color.clr_Red_Clecked));
        } else {
            holder.txtStock.setTextColor(GetResources.getColor(mActivity,R.color.clr_green));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Both bounds inclusive: for 500 and 800, nextInt(301) gives 0 to 300, shifted to 500 to 800.
     */
    private int getRandomNumber(int from, int to) {
        return new Random().nextInt(to - from + 1) + from;
    }

    /**
     * Grows a view from nothing to full size about its centre, only for positions past
     * lastPosition, so scrolling back does not replay it.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(getRandomNumber(500, 800));
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    /**
     * Caches the four views of a cell so binding does no lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img, imgCart;
        TextView txt, txtStock;

        public MyViewHolder(View view) {
            super(view);

            img = view.findViewById(R.id.img);
            imgCart = view.findViewById(R.id.imgCart);
            txt = view.findViewById(R.id.txt);
            txtStock = view.findViewById(R.id.txtStock);
        }
    }
}
