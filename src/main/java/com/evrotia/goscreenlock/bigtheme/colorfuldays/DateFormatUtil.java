package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
    /**
     * Formats the date with the pattern in the locale of the context's configuration.
     */
    public static CharSequence format(String pattern, Date date, Context context) {
        return new SimpleDateFormat(pattern, context.getResources().getConfiguration().locale)
                .format(date);
    }
}
