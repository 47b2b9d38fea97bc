/*
 * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dip at density
 * 1.5 gives 4.5 + 0.5, so 5 px.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.content.Context;

public class DensityUtils {
    /**
     * dip to pixels with the density of the context's screen, rounded.
     */
    public static int dipToPx(float dip, Context context) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
