/*
 * Replaces the five characters XML reserves with their entity references, so text can go inside
 * XML elements or attribute values.
 */
package com.telvozo.pos.util;

public class StringUtils {

    private StringUtils() {
    }

    /** Escapes the characters that XML reserves. */
    public static String encodeXML(String text) {
        if (text == null) {
            // Null passes through as null instead of failing.
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                // Every character is handled in a single pass, so entities just written are never
                // escaped twice: "a&<" becomes "a&amp;&lt;".
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
