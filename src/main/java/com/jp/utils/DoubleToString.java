/*
 * Formats numbers held as strings or doubles, trimming or fixing the digits after the decimal
 * point.
 */
package com.jp.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DoubleToString {
    /**
     * Only a trailing ".0" or ".00" is removed: "12.0" becomes "12", while "12.50" and "12" are
     * returned as given.
     */
    public static String removeAfterDot(String value) {
        String afterDot = value
                .substring(value.lastIndexOf(".") + 1, value.length());
        if (value.contains(".") && (afterDot.equals("0") || afterDot.equals("00"))) {
            value = value.substring(0, value.lastIndexOf("."));
        }
        return value;
    }

    public static double convertTwo(double value) {
        // US symbols make the separator a '.', so Double.valueOf can parse the result; 3.14159
        // becomes "3.14", then 3.14.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(df.format(value));

    }

    public static String convertTwo(String val) {
        double temp = 0;
        try {
            temp = Double.parseDouble(val);
        } catch (NumberFormatException e) {
            return val;
        }
        // The pattern pads to exactly two places, so "5" becomes "5.00"; text that does not parse
        // is returned unchanged.
        DecimalFormat twoDecimals = new DecimalFormat("0.00");
        return twoDecimals.format(temp);
    }

    public static long round(double a) {
        return Math.round(a);
    }

}
