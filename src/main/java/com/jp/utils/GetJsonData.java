package com.jp.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GetJsonData {

    /**
     * Turns a JSON array of row objects into one map a row, every value as text. Text that is not
     * a JSON array gives an empty list.
     */
    public static ArrayList<HashMap<String, String>> getData(String Result) {
        ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(Result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, jsonObject.getString(key));
                }
                dataArray.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataArray;
    }

    /**
     * The rows of the array under key in a JSON object, such as {"Table": [...]}.
     */
    public static ArrayList<HashMap<String, String>> getData(String Result, String key) {
        try {
            return getData(new JSONObject(Result).getJSONArray(key).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
