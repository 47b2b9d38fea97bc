package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Formats a date with Android's DateFormat patterns.
 */
public class DateFormatUtil {

    public static CharSequence format(String pattern, Date date, Context context) {
        return DateFormat.format(pattern, date);
    }
}
