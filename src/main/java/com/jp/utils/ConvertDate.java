package com.jp.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConvertDate {

    public static String getDateToYMD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * "2026-12-17" or "2026-12-17T10:30:00" gives "17-12-2026"; other text comes back unchanged.
     */
    public static String yyTOdd2(String sDate) {
        try {
            SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            ymd.setLenient(false);
            Date date = ymd.parse(sDate.substring(0, 10));
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date);
        } catch (ParseException | RuntimeException e) {
            return sDate;
        }
    }

    /**
     * A quantity as text with at most two decimals and no trailing zeros: "12.000" gives "12".
     */
    public static String convertFloat(String sValue) {
        return new DecimalFormat("0.##").format(convertFloat2(sValue));
    }

    /**
     * Missing or unparsable text counts as 0.
     */
    public static float convertFloat2(String sValue) {
        try {
            return Float.parseFloat(sValue);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
