package com.jp.utils;

import java.io.IOException;

/**
 * Standard Base64 text for image bytes, done by the platform's codec.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    /**
     * Line breaks in the text are allowed; anything else that is not Base64 throws.
     */
    public static byte[] decode(String s) throws IOException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
