package com.jp.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The client of the ERP web API at URLString.WebURL. Every call is a POST and gives back the reply
 * body as text, on an error status too, or "" when nothing came back.
 */
public class GetDataFromUrl {

    /**
     * Asks /token for a bearer token with the form-encoded map (username, password, grant_type).
     */
    public static String login(Context context, HashMap<String, String> map) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (form.length() > 0)
                    form.append("&");
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post(URLString.WebURL + "/token", form.toString(), "application/x-www-form-urlencoded", "");
    }

    /**
     * Runs an ERP procedure: type "ED" answers rows, "EN" a message. Sends the stored token.
     */
    public static String postData(Context context, String type, String params, String procedure) {
        return post(URLString.WebURL + "/api/" + type + "/" + procedure, params, "application/json", MySession.get(context, MySession.ShareToken));
    }

    /**
     * Calls the open part of the API, used before any login; the "Query" entry names the procedure.
     */
    public static String postDataTemp(Context context, String type, String params) {
        return post(URLString.WebURL + "/api/" + type, params, "application/json", "");
    }

    /**
     * Sends an SMS given by the "Message" and "MobileNumbers" entries.
     */
    public static String postDataOTP(String params) {
        return post(URLString.WebURL + "/api/sms", params, "application/json", "");
    }

    private static String post(String sUrl, String body, String contentType, String token) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(sUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
            if (!token.equals(""))
                connection.setRequestProperty("Authorization", "Bearer " + token);
            OutputStream os = connection.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();

            InputStream stream = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            return ConvertToString.convertStream(stream).trim();
        } catch (Exception e) {
            Log.e("GetDataFromUrl", sUrl + " " + e);
            return "";
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
