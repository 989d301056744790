/*
 * String helpers for indexed placeholders, newline removal and left padding.
 */
package com.ralnerex.bridge.n;

public class StringUtils {
    public static String format(String format, String... args) {
        // Each {i} is replaced by args[i] everywhere it appears, so [{0}] {1} with A and b gives
        // [A] b; null or empty input is returned unchanged.
        if (format == null || !(format.length() > 0)) return format;

        String key = "";
        for (int i = 0; i < args.length; i++) {
            key = "{" + i + "}";
            format = format.replace(key, args[i]);
        }
        return format;
    }

    public static String stripNewlines(String s) {
        if (s == null) return "";
        if (!(s.length() > 0)) return "";
        return s.replace("\r", "").replace("\n", "");
    }

    /**
     * Padding and then keeping the last finalLength characters gives 007 for 7 with length 3, and
     * truncates longer input from the left, so 12345 becomes 345.
     */
    public static String padLeft(String s, int finalLength, char prepadChar) {

        String padding = "";
        String prepad = prepadChar + "";
        for (int i = 0; i < finalLength; i++) {
            padding = padding + prepad;
        }
        String padded = padding + s;
        if (padded.length() - finalLength > 0)
            return padded.substring((padded.length()) - finalLength);
        else
            return padded;
    }
}
