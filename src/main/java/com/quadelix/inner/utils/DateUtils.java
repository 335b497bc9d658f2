/*
 * Formats and parses dates with the US locale, so the output does not follow the device language.
 */
package com.quadelix.inner.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the plug-in.
 */
public class DateUtils {
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static Date parse(String text, String pattern) throws ParseException {
        // Creates a new formatter on each call because SimpleDateFormat is not thread-safe. Text
        // that does not match the pattern throws ParseException.
        return new SimpleDateFormat(pattern, Locale.US).parse(text);
    }

    /**
     * Today as yyyy-MM-dd: always ten characters.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
