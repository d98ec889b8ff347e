/*
 * Supplies the grid cells for a list of rows. Each cell shows one image, loaded with Picasso from
 * the URL that URLString.getImagePath builds from the row's ImagePath. Recycled cells reuse a
 * holder stored in the view tag.
 */
package com.jp.profile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jp.utils.URLString;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_Category_Adapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so every instance shares it; each constructor replaces it with the inflater of its
     * own activity.
     */
    private static LayoutInflater inflater=null;


    public Main_Category_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the row, so callers index their own list, as
        // Home_Activity does with dataArray.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View vi=view;
        MyHolderView holderView;
        // A new view is inflated only when none is given for reuse; a recycled view keeps its
        // holder in the tag, which avoids a fresh findViewById call.
        if(vi==null) {
            vi = inflater.inflate(R.layout.main_category_adapter, null);
            holderView = new MyHolderView(vi);
            vi.setTag(holderView);
        }else {
            holderView = (MyHolderView) vi.getTag();
        }
        // Prefixing with an empty string turns a missing key into the text "null" rather than a
        // null reference.
        String sImage=""+data.get(i).get(Home_Activity.key_ImagePath);
        String path=URLString.getImagePath(sImage);
        // The logo shows until the image arrives; loading into a recycled ImageView replaces
        // Picasso's earlier request for that same view.
        Picasso.get().load(path).placeholder(R.drawable.logo).placeholder(R.drawable.logo).into(holderView.img);

        return vi;
    }

    class MyHolderView {

        ImageView img;

        MyHolderView(View v) {
            img = v.findViewById(R.id.img);
        }
    }
}
