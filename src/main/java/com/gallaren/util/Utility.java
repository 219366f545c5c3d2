package com.gallaren.util;

import com.gallaren.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The input checks of the account screens (StringUtil's mobile, password and email rules, with
 * the checks and text helpers those screens add).
 */
public class Utility extends StringUtil {

    public static boolean isMobileNO(String mobile) {
        return isCell_Phone_number(mobile);
    }

    public static boolean isValidPassword(String password) {
        return isUser_Password(password);
    }

    /**
     * A verification code: exactly six digits.
     */
    public static boolean isSixDigital(String code) {
        return code != null && code.matches("^\\d{6}$");
    }

    /**
     * A nickname: 1 to 16 Chinese characters, letters, digits or underscores.
     */
    public static boolean isNickName(String nickname) {
        return nickname != null && nickname.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}$");
    }

    /**
     * A mobile number, or a fixed-line number with an optional area code ("010-12345678").
     */
    public static boolean isTelephone(String phone) {
        return phone != null && (isMobileNO(phone) || phone.matches("^(0\\d{2,3}-?)?\\d{7,8}$"));
    }

    /**
     * The text without its leading and trailing whitespace, or null for null.
     */
    public static String deleteBlank(String text) {
        return text == null ? null : text.trim();
    }

    /**
     * The text URL-encoded as UTF-8, so it can be placed in a request path.
     */
    public static String setURLEncoder(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return text;
        }
    }
}
