/*
 * Checks a mainland China mobile number: exactly eleven digits, starting with 1, with a second
 * digit from 2 to 9.
 */
package com.quadelix.inner.utils;

import java.util.regex.PatternSyntaxException;

public class PhoneUtils {

    /**
     * 验证中国大陆手机号是否合法
     */
    public static boolean isChinaPhoneLegal(String phoneNumber) throws PatternSyntaxException {
        String regExp = "[1][23456789]\\d{9}";
        boolean invalidLength = 11 != phoneNumber.length();
        return !(invalidLength | !phoneNumber.matches(regExp));
    }
}
