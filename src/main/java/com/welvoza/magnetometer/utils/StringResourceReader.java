/*
 * Loads a string resource and inserts line breaks keyed on punctuation. It scans the characters
 * once and keeps two flags, for a pending colon and a pending sentence end. A letter or digit
 * clears each flag, while any other character leaves it set. A colon is then followed by a newline
 * before the next non-space character. Sentence-ending punctuation gets a blank line before the
 * next space. Any pair of newlines grows to three.
 */
package com.welvoza.magnetometer.utils;

import android.content.Context;

public class StringResourceReader {

    public static String readStringWithNewLines(Context context, int stringId) {
        return addNewLines(context.getString(stringId));
    }

    private static String addNewLines(String rawText) {
        StringBuilder builder = new StringBuilder();
        // The flags persist across spaces and symbols. In "a: b" the colon is followed by a space,
        // so the newline goes after that space: "a: \nb".
        boolean previousCharIsColon = false;
        boolean previousCharIsEndPunctuation = false;

        for (int i = 0; i < rawText.length(); i++) {
            char currentChar = rawText.charAt(i);
            builder.append(currentChar);

            // Check for colon
            if (currentChar == ':') {
                previousCharIsColon = true;
            } else if (Character.isLetterOrDigit(currentChar)) {
                previousCharIsColon = false;
            }

            // Check for end punctuation
            if (currentChar == '.' || currentChar == '?' || currentChar == '!') {
                previousCharIsEndPunctuation = true;
            } else if (Character.isLetterOrDigit(currentChar)) {
                previousCharIsEndPunctuation = false;
            }

            // Add new line after colon without space
            if (previousCharIsColon && i < rawText.length() - 1 && rawText.charAt(i + 1) != ' ') {
                builder.append("\n");
                previousCharIsColon = false;
            }

            // Add double new line after end punctuation with space
            if (previousCharIsEndPunctuation && i < rawText.length() - 1 && rawText.charAt(i + 1) == ' ') {
                builder.append("\n\n");
                previousCharIsEndPunctuation = false;
            }

            // Add an extra new line after two consecutive new lines
            if (currentChar == '\n' && i < rawText.length() - 1 && rawText.charAt(i + 1) == '\n') {
                builder.append("\n");
            }
        }

        return builder.toString();
    }
}
