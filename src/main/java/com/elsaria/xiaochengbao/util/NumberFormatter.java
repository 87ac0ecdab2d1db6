/*
 * Checks phone numbers and passwords, and shortens large counts for display.
 */
package com.elsaria.xiaochengbao.util;

import java.util.Locale;
import java.util.regex.Pattern;

public class NumberFormatter {
    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 6 to 20 letters or digits. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");

    public static boolean isValidPhone(String phone) {
        // The phone is trimmed before matching but the password is not, so a password with a
        // trailing space fails.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * Counts below 10,000 as they are, larger ones in 万 with one decimal: 12,345 gives "1.2万".
     */
    public static String formatNumber(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // %.1f rounds, so 19,999 gives "2.0万". Counts below 10,000, negatives included, print
        // unchanged.
        return String.format(Locale.CHINA, "%.1f万", count / 10000f);
    }
}
