/*
 * Reduces a phone string to a comparable form. It strips a leading +86, 086 or 0086, the same
 * prefixes written reversed at the end, and every character other than digits, '#', '*' and '|'.
 */
package org.welberia.callshow.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ph utils
 */

public class PhoneNormalizer {

    public static String normalizePhone(String phone) {
        if (phone == null) {
            return null;
        }
        if (phone.startsWith("+86")) {
            // replace removes every "+86" in the string, not only the leading one.
            phone = phone.replace("+86", "");
        }
        if (phone.startsWith("086")) {
            phone = phone.substring(3, phone.length());
        }
        if (phone.startsWith("0086")) {
            phone = phone.substring(4, phone.length());
        }
        if (phone.endsWith("68+")) {
            phone = phone.substring(0, phone.length() - 3);
        }

        // The length checks limit the reversed-suffix cuts to 14- and 15-character strings.
        if (phone.endsWith("680") && phone.length() == 14) {
            phone = phone.substring(0, phone.length() - 3);
        }

        if (phone.endsWith("6800") && phone.length() == 15) {
            phone = phone.substring(0, phone.length() - 4);
        }

        Pattern p = Pattern.compile("[^0-9|#|*]");//只保留数字、#、* 和 |
        Matcher m = p.matcher(phone);
        // For example, "+86 123-4567" becomes "1234567".
        return m.replaceAll("");
    }
}
