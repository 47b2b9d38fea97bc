/*
 * Formats a date through android.text.format.DateFormat; the context parameter is never read, so
 * callers may pass null.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public class DateFormatUtil {
    /**
     * Formats the date with Android's DateFormat pattern (k is the 0-23 hour).
     */
    public static CharSequence format(String pattern, Date date, Context context) {
        return DateFormat.format(pattern, date);
    }
}
