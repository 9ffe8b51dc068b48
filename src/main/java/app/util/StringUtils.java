/*
 * String checks: a null-or-empty test, an 11-digit mobile number test, and masking that hides the
 * middle of phone numbers and of other strings.
 */
package app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StringUtils {

    /**
     * 字符串为 null 或者 空
     * @param string
     * @return
     */
    public static boolean isEmpty(CharSequence string) {
        return string == null || string.length() == 0;
    }

    /**
     * 判断是否为手机号码（11 位且匹配号码格式）
     *
     * @param phone
     * @return
     */
    public static boolean isPhoneNumber(String phone) {
        // The length test rejects null and wrong lengths before compiling the pattern.
        if (phone == null || phone.length() != 11) {
            return false;
        }
        // Requires a leading 1, then a digit from 3 to 9, then nine more digits, which makes 11 in
        // total.
        String expression = "^1[3-9]\\d{9}$";
        Pattern p = Pattern.compile(expression);
        Matcher m = p.matcher(phone);

        return m.matches();
    }

    /**
     * 字符串脱敏。
     * 1. 用户手机号码 将第 4 至 7 位替换为 ****
     *
     * @param string
     * @return
     */
    public static String maskPhone(String string) {
        // A null argument fails isPhoneNumber and then throws on length() below.
        if (!isPhoneNumber(string)) {
            // 非手机号处理
            if (string.length() < 3) {
                return string;
            } else if (string.length() < 5) {
                // For lengths 3 to 4, keeps the first and last character: "abcd" becomes "a**d".
                return string.charAt(0) + "**" + string.charAt(string.length() - 1);
            }
            // For longer strings, keeps the first two and last three characters: "abcdefg" becomes
            // "ab**efg", and "abcde" becomes "ab**cde".
            return string.substring(0, 2) + "**" + string.substring(string.length() - 3);
        }
        // Replaces characters 4 to 7: "13812345678" becomes "138****5678".
        string = string.substring(0, 3) + "****" + string.substring(7);

        return string;
    }

}
