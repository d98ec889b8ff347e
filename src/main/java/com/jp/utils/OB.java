/*
 * Builds small JSON objects pairing a column name with its data under the keys ColumnName and
 * ColumnData, returned either as text or as a JSONObject; SetData2 also adds fixed DataType,
 * IsRequired and IsPrimaryKey fields.
 */
package com.jp.utils;

import org.json.JSONObject;

public class OB {

    /**
     * Returns the empty string if building fails. A null ColumnData makes put drop that key, so
     * SetData("Name", null) yields only the ColumnName field.
     */
    public static String SetData(String ColumnName, String ColumnData) {
        JSONObject object = new JSONObject();
        String sData = "";
        try {
            object.put("ColumnName", ColumnName);
            object.put("ColumnData", ColumnData);

            sData = object.toString();
        } catch (Exception e) {
        }

        return sData;
    }

    public static JSONObject SetData1(String ColumnName, String ColumnData) {
        JSONObject object = new JSONObject();
        try {
            object.put("ColumnName", ColumnName);
            object.put("ColumnData", ColumnData);
        } catch (Exception e) {
        }
        return object;
    }

    /**
     * DataType is 0 and both flags are false. Unlike SetData1, a failure returns null instead of a
     * partly filled object.
     */
    public static JSONObject SetData2(String ColumnName, String ColumnData) {
        JSONObject object = new JSONObject();
        try {
            object.put("ColumnName", ColumnName);
            object.put("ColumnData", ColumnData);
            object.put("DataType", 0);
            object.put("IsRequired", false);
            object.put("IsPrimaryKey", false);
        } catch (Exception e) {
            object = null;
        }
        return object;
    }
}
