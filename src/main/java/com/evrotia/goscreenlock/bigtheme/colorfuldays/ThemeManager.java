/*
 * Returns a new StatusChecker for the given context on every call.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.content.Context;

/**
 * Hands out the checker of the launcher host the theme is made for.
 */
public class ThemeManager {
    public static StatusChecker getStatusChecker(Context context) {
        return new StatusChecker(context);
    }
}
