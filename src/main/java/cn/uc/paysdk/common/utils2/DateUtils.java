/*
 * Formats and parses dates with a fresh US-locale SimpleDateFormat per call, so threads share no
 * formatter and output does not follow the device locale.
 */
package cn.uc.paysdk.common.utils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static Date parse(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(text);
    }
}
