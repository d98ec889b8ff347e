/*
 * Holds server procedure names, the company code and the web base URLs, and resolves local folders
 * for images. getRootPath picks a writable base folder, preferring a named folder at the external
 * storage root and falling back to app-specific or cache directories. getImageHidePath and
 * getImagePath add an image subfolder to that base and create it on demand. The remaining methods
 * build the web image URL, the verification SMS text and a random four-digit code.
 */
package com.jp.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class URLString {

    public static final String sGetProductGroup = "SQLSPA_GetProductGroup";
    public static final String sCategoryFromGroup = "SQLSPA_GetCategoryFromGroup";
    public static final String sGetProductFromCategory = "SQLSPA_GetProductFromCategory";
    public static final String strReportSetup = "SQLSPA_ReportSetup";
    public static final String strSaveAccount = "SQLSPA_SaveAccount";
    public static final String strLogin = "storeGetAccountForLogin";
    public static final String strSaveOnlineOrder = "storeSaveOrder";
    public static final String strCheckAccountUser = "A_CheckAccountUser";
    public static final String strCityList = "A_CityList";
    public static final String strStateList = "A_StateList";
    public static final String sGetOrderFromAccount = "SQLSPA_GetOrderFromAccount";

    public static final String sCompanyCode = "jpp";
    // Settings (system properties erp.url, erp.image.url) point these at another host, such as the
    // ERP stand-in on this machine; they default to the company's hosts.
    public static final String WebURL = System.getProperty("erp.url", "https://erp.sample.example");
    public static final String WebURLImage = System.getProperty("erp.image.url", "https://api.sample.example");

    /**
     * Returns the chosen folder path, or the empty string when every source fails; the path
     * helpers below check for the empty string and for the text null before appending to it.
     */
    public static String getRootPath(Context context) {
        File dir = null;
        String root = "";
        try {
            root = root + Environment.getExternalStorageDirectory().getAbsolutePath();
            root = root + "/SampleApp";
            File folder = new File(root);

            // A newly created folder is taken provisionally; the dir.exists() check further down
            // confirms it, and if mkdirs failed the fallbacks run.
            if (!folder.exists()) {
                folder.mkdirs();
                dir = folder;
            } else {
                // Probe that the existing folder is writable and readable
                String TestPath = folder.getAbsolutePath() + "/" + "test.txt";
                File testfile = new File(TestPath);
                testfile.createNewFile();
                FileInputStream fis = null;
                try {
                    if (testfile.exists()) {
                        fis = new FileInputStream(testfile);
                        fis.close();
                    }
                    dir = folder;
                } catch (FileNotFoundException ie) {
                    ie.printStackTrace();
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Fallback order when the first choice was not confirmed: on Android 9 and below, the
            // external storage root; otherwise, the app's external Downloads files dir. Then come
            // the internal cache dir and the external cache dir. The app folder name is appended
            // to whichever path is found.
            if (dir != null && dir.exists()) {
            } else {
                try {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
                        root = "" + Environment.getExternalStorageDirectory().getAbsolutePath();
                    else {
                        dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

                        if (dir != null)
                            root = "" + dir.getAbsolutePath();
                        else
                            root = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception here ends the search with the empty string, skipping the cache
                    // fallbacks.
                    return "";
                }
                if (root.equals("") || root.toLowerCase().equals("null")) {
                    dir = context.getCacheDir();

                    if (dir != null)
                        root = "" + dir.getAbsolutePath();
                }
                if (root.equals("") || root.toLowerCase().equals("null")) {
                    dir = context.getExternalCacheDir();

                    if (dir != null)
                        root = "" + dir.getAbsolutePath();
                }
                // If every fallback came back null, the empty root is returned unchanged and no
                // folder is made.
                if (root.equals("") || root.toLowerCase().equals("null")) {
                } else {
                    root = root + "/SampleApp";
                    dir = new File(root);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Adds the dot-prefixed subfolder .Image, which file browsers that follow the Unix hidden-file
     * convention do not list. An empty root is returned as is, with no folder created.
     */
    public static String getImageHidePath(Context context) {
        String DirectoryPath = getRootPath(context);
        if (!DirectoryPath.equals("") && !DirectoryPath.toLowerCase().equals("null")) {
            DirectoryPath = DirectoryPath + "/.Image";
            File dir = new File(DirectoryPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return DirectoryPath;
    }

    /**
     * Same as getImageHidePath but with a visible Image subfolder.
     */
    public static String getImagePath(Context context) {
        String DirectoryPath = getRootPath(context);
        if (!DirectoryPath.equals("") && !DirectoryPath.toLowerCase().equals("null")) {
            DirectoryPath = DirectoryPath + "/Image";
            File dir = new File(DirectoryPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return DirectoryPath;
    }

    /**
     * Image must begin with a slash; for example, "/p/a.jpg" gives WebURLImage +
     * "/erp/jpp/p/a.jpg".
     */
    public static String getImagePath(String Image) {
        return WebURLImage + "/erp/" + URLString.sCompanyCode + Image;
    }

    public static String getSMS(Context context, String sOTP) {
        return "Sample App verification code is: " + sOTP;
    }

    /**
     * Shuffles the digits 0 to 9 with SecureRandom and takes the first four, so the code always
     * has four distinct digits and may start with 0. For example, a shuffle starting 7, 0, 3, 9
     * yields "7039". There are 10 x 9 x 8 x 7 = 5040 possible codes.
     */
    public static String getCode() {
        List<Integer> numbers = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            numbers.add(i);
        }
        Collections.shuffle(numbers, new SecureRandom());

        String sCode = "";

        for (int i = 0; i < 4; i++) {
            sCode = sCode + numbers.get(i).toString();
        }
        return sCode;
    }
}
