/*
 * Checks typed text for any whitespace, including tabs and line breaks, or for an ideograph in the
 * range U+4E00 to U+9FA5. Null text gives false.
 */
package com.quadelix.inner.utils;

import java.util.regex.Pattern;

/**
 * Checks of what a player types.
 */
public class StringHelper {
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    private static final Pattern SPACE = Pattern.compile("\\s");

    public static boolean hasChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    public static boolean hasSpace(String text) {
        return text != null && SPACE.matcher(text).find();
    }
}
