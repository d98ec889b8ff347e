/*
 * Reads and writes string values in the private SharedPreferences file named Session, including a
 * login result stored as a JSON array whose first object holds the user's fields. Each method
 * takes a Context, keeps it and the preferences handle in static fields, and writes with commit,
 * which finishes before returning. getLogin parses what setLogin stored, so setLogin must run
 * first or every lookup returns the empty string. arrayList_to_json_string turns a list of string
 * maps into JSON array text.
 */
package com.jp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySession {
    public static Context mContext;
    public static SharedPreferences sharedpreferences_Session;
    public final static String PREFERENCES_Session = "Session";
    public final static String ShareLoginResult = "LoginResult";
    public final static String ShareToken = "Token";

    /**
     * Note the argument order: the value comes before the key. Any earlier value under the key is
     * overwritten.
     */
    public static void set(Context context, String Token, String key) {
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(key, Token);
        editor.commit();
    }

    public static void setLogin(Context context, String Result) {
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(ShareLoginResult, Result);
        editor.commit();
    }

    /**
     * Returns the empty string when the key is absent.
     */
    public static String get(Context context, String key) {
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String sValue = "";
        if (sharedpreferences_Session.contains(key)) {
            sValue = sharedpreferences_Session.getString(key, "");
        }
        return sValue;
    }

    /**
     * Example: with LoginResult stored as [{"Name":"A","City":null}], key Name gives A, while key
     * City gives the text null, which is then cleared to the empty string. A missing or unparsable
     * LoginResult, an empty array or an absent key throws JSONException inside the try and also
     * gives the empty string.
     */
    public static String getLogin(Context context, String key) {
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String sResult = "", sValue = "";

        if (sharedpreferences_Session.contains(ShareLoginResult)) {
            sResult = sharedpreferences_Session.getString(ShareLoginResult, "");
        }

        try {
            JSONArray newJsonarray = new JSONArray(sResult);

            JSONObject jsonObject = newJsonarray.getJSONObject(0);

            sValue = sValue + jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (sValue.toLowerCase().equals("null"))
            sValue = "";
        return sValue;
    }

    /**
     * Each map becomes one JSON object, in list order, and an empty list gives []. A null value
     * makes put remove the key, so it is left out rather than written as null.
     */
    public static String arrayList_to_json_string(ArrayList<HashMap<String, String>> arrayList_hashmap) {
        JSONArray json_array = new JSONArray();

        for (Map<String, String> map : arrayList_hashmap) {
            JSONObject json_object = new JSONObject();

            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    json_object.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            json_array.put(json_object);
        }
        return json_array.toString();
    }
}
