/*
 * Keeps a shopping cart as one JSON array string in a private SharedPreferences file, each entry
 * being a map of string fields identified by its product id. Each change reads the whole list
 * through getArray, edits it in memory, turns it back into a string with arrayList_to_json_string
 * and writes it with apply, so that stored string is the only cart state. addToCart inserts or
 * replaces an entry and stamps its count, remove sets a new count or drops the entry, count shows
 * the number of entries in a TextView, and clearAllCart empties the file.
 */
package com.jp.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cart_Data {
    public static final String PREFERENCES_CartData = "CartDataSession";
    public static final String ShareCartData = "CartData";
    /**
     * Reassigned by every method before it is used, so it holds the preferences from whichever
     * context called last.
     */
    public static SharedPreferences sharedpreferences_CartData;


    /**
     * Key under which each entry's quantity is stored, as a string.
     */
    public static String key_Count = "Count";


    /**
     * Clears every key in the preferences file, not only the cart string; any exception is printed
     * and swallowed.
     */
    public static void clearAllCart(Context context){
        try {
            sharedpreferences_CartData = context.getSharedPreferences(PREFERENCES_CartData, Context.MODE_PRIVATE);
            sharedpreferences_CartData.edit().clear().apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up the product id in the stored list, and the first match wins. A match is replaced by
     * the caller's map as a whole, so fields only in the old entry are lost. For example, product
     * 7 stored with count "2" and re-added with "5" ends with count "5" and no second entry. If
     * the cart is not empty, hashMap must carry a product id, because that value is dereferenced
     * in the loop.
     */
    public static void addToCart(Context context, HashMap<String,String > hashMap,String iCount) {
        Boolean existElement = false;
        ArrayList<HashMap<String, String>> array = getArray(context);
        int position = 0;
        for (int i = 0; i < array.size(); i++) {
            if (hashMap.get(Product_Activity.key_ProductId).equals(array.get(i).get(Product_Activity.key_ProductId))) {
                position = i;
                existElement = true;
                break;
            }
        }

        // The count goes into the caller's own map before it is stored, so both the insert path
        // and the replace path save it, and the caller sees the change.
        hashMap.put(key_Count,iCount);

        if (!existElement) {
            array.add(hashMap);
        } else {
            array.set(position, hashMap);
        }

        String ShareData = arrayList_to_json_string(array);
        sharedpreferences_CartData = context.getSharedPreferences(PREFERENCES_CartData, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_CartData.edit();
        editor.putString(ShareCartData, ShareData);
        editor.apply();
    }

    /**
     * A countProduct of 0 deletes the entry; any other value replaces the count instead of
     * subtracting from it. For example, an entry at "3" with remove(id, 2) becomes "2" and is
     * returned; remove(id, 0) deletes it and returns null. The list is written back even when
     * nothing matched.
     */
    public static HashMap<String, String> remove(Context context,String ProductID,int countProduct) {
        Boolean existElement = false;
        ArrayList<HashMap<String, String>> array = getArray(context);
        int position = 0;
        HashMap<String,String> returnHash = new HashMap<String, String>();
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).get(Product_Activity.key_ProductId).equals(ProductID)) {
                position = i;
                existElement = true;
                break;
            }
        }

        if (existElement) {
            if (countProduct == 0){
                array.remove(position);
            }else {
                returnHash = array.get(position);
                returnHash.put(key_Count, ""+countProduct);
                array.set(position,returnHash);
            }
        }

        String ShareData = arrayList_to_json_string(array);
        sharedpreferences_CartData = context.getSharedPreferences(PREFERENCES_CartData, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_CartData.edit();
        editor.putString(ShareCartData, ShareData);
        editor.apply();


        // Nothing is returned when the product was not found or was removed entirely
        if (!existElement || countProduct == 0){
            return null;
        }else {
            return returnHash;
        }
    }

    /**
     * Shows how many distinct entries there are, not the sum of their counts, and hides the view
     * when the cart is empty.
     */
    public static void count(Context context,TextView txt){
        ArrayList<HashMap<String, String>> array = getArray(context);
        if (array.size() == 0){
            txt.setVisibility(View.GONE);
        }else {
            txt.setVisibility(View.VISIBLE);
            txt.setText(""+array.size());
        }

    }

    /**
     * Returns a new list parsed from the stored string. A missing key, an empty string or the
     * literal "null" gives an empty list.
     */
    public static ArrayList<HashMap<String, String>> getArray(Context context) {
        String sharedString = "";
        sharedpreferences_CartData = context.getSharedPreferences(PREFERENCES_CartData, Context.MODE_PRIVATE);
        if (sharedpreferences_CartData.contains(ShareCartData)) {
            sharedString = sharedpreferences_CartData.getString(ShareCartData, "");
        }

        ArrayList<HashMap<String, String>> initialArrayList = new ArrayList<>();

        if (!sharedString.equals("") && !sharedString.equals("null")) {
            try {

                // A JSONException stops parsing silently, and the entries already added are still
                // returned.
                JSONArray full_jsonArray = new JSONArray(sharedString);

                for (int i = 0; i < full_jsonArray.length(); i++) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    JSONObject full_jsonObject = full_jsonArray.getJSONObject(i);

                    Iterator<String> iterator = full_jsonObject.keys();
                    while (iterator.hasNext()) {
                        String currentKey = iterator.next();
                        String currentValue = (String) full_jsonObject.get(currentKey);

                        hashMap.put(currentKey, currentValue);
                    }
                    initialArrayList.add(hashMap);
                }
            } catch (JSONException e) {
            }
        }

        return initialArrayList;
    }

    /**
     * Each map becomes one JSONObject, in list order. A null value leaves its key out, because
     * org.json's put removes the key when given null.
     */
    public static String arrayList_to_json_string(ArrayList<HashMap<String, String>> arrayList){
        JSONArray full_jsonArray = new JSONArray();

        for (Map<String, String> map: arrayList){
            Set<Map.Entry<String, String> > entries = map.entrySet();
            JSONObject jsonObject = new JSONObject();
            for(Map.Entry<String, String> entry: entries) {
                String currentKey = entry.getKey();
                String currentValue = entry.getValue();
                try {
                    jsonObject.put(currentKey,currentValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            full_jsonArray.put(jsonObject);
        }


        return full_jsonArray.toString();
    }
}
