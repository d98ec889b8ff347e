/*
 * Reads a whole input stream as UTF-8 text into one string, closes the stream, and maps null input
 * or any failure to an empty string.
 */
package com.jp.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConvertToString {

    public static String convertStream(InputStream stream) {
        if (stream == null)
            return "";
        try {
            StringBuilder inputStringBuilder = new StringBuilder();
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                String line = bufferedReader.readLine();
                while (line != null) {
                    // readLine strips line terminators, so each line is given a "\n"; "a\r\nb"
                    // becomes "a\nb\n", with a trailing newline even if the input had none.
                    inputStringBuilder.append(line).append("\n");
                    line = bufferedReader.readLine();
                }
            } finally {
                // The stream is closed even when reading fails; a failure in close also falls
                // through to the empty-string result.
                stream.close();
            }
            return inputStringBuilder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
