/*
 * Formats a timestamp in milliseconds with a pattern chosen by the caller, using the default
 * locale and time zone.
 */
package com.solvefen.reader.compress;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * date formatter
 *
 */
public class DateFormatter {
    private static final String TAG = "DateFormatter";

	public static String formatDate(long times, String formatStr) {
        String dateStr = "";
        try {
            // An invalid pattern throws here; the exception is printed and an empty string is
            // returned.
            SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
            Date date = new Date(times);
            dateStr = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

}
