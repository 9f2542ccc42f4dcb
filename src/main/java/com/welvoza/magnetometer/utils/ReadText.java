/*
 * Reads a raw resource as text line by line and ends every line, including the last, with '\n'. A
 * read failure returns null rather than the partial text.
 */
package com.welvoza.magnetometer.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadText {

    public static String readTextFile(Context context, int ResID) {
        InputStream inputStream = context.getResources().openRawResource(ResID);

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String line;
        StringBuilder buffer = new StringBuilder();

        // Try-with-resources on the existing reader closes it, and with it the resource stream, on
        // both success and failure.
        try (bufferedReader) {
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line).append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return buffer.toString();
    }
}
