/*
 * URL-encodes strings as UTF-8, either as form data or as path segments.
 */
package com.selsanex.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    public static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Encodes s as a path segment: a space becomes "%20", not "+". */
    public static String htmlEncode(String s) throws UnsupportedEncodingException {
        // A literal "+" is already "%2B" after encode, so only spaces change: "Tales, Vol."
        // becomes "Tales%2C%20Vol.".
        return encode(s).replace("+", "%20");
    }
}
