/*
 * Both checks use String.matches, which needs the whole string to fit the pattern, and both return
 * false for null.
 */
package com.talrivik.qusheng.common.utils;

/**
 * 输入格式校验
 */
public class RegValUtil {

    /**
     * 手机号码: 11位, 1开头, 第二位3-9
     */
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 密码: 6-16位字母或数字
     */
    public static boolean ispwd(String pwd) {
        return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
    }
}
