/*
 * Validation is delegated to RegValUtil. Masking keeps the first three and last four characters of
 * an 11-character string; any other length comes back unchanged, e.g. "12345" stays "12345".
 */
package com.talrivik.qusheng.common.utils;

/**
 * Mainland mobile number helpers.
 */
public class PhoneUtils {

    /** An 11-digit number starting 13x to 19x. */
    public static boolean checkMobile(String phone) {
        return RegValUtil.isPhoneNumberValid(phone);
    }

    /** Hides the middle four digits of a mobile number (138****5678); "" for null. */
    public static String phoneNoHide(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
